/*
 * Builds simulation advice for an interpreted activity from its definition's duration expression
 * and resource statements, keyed by parameter name. Each entry pairs the expression's implicit
 * mission-state-element contributor names with the driver names of a
 * JInfixExpressionDOValueComputor built over that expression with the "__arg_" prefix, and the
 * same computor supplies the value. Only resources the Mission lists as interpreted get an entry.
 * Each child this modeler makes is a new simulation state obtained from the Mission.
 */
package wits.core.uplink.sim.modeler;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import wits.core.Mission;
import wits.core.uplink.adml.ext.JInfixExpression;
import wits.core.uplink.adml.gen.ResourceStatement;
import wits.core.uplink.adml.gen.Resources;
import wits.core.uplink.sim.InterpretedActivitySimulator;
import wits.core.uplink.sim.JInfixExpressionDOValueComputor;
import wits.core.uplink.sim.SimulationScalar;
import wits.core.uplink.sim.SimulationVector;
import wits.core.uplink.wuml.ext.JActivity;

/**
 * This is an {@link ActivityModeler ActivityModeler} subclass for
 * {@link JActivity JActivity} objects that implements behavior similar to that
 * of {@link InterpretedActivitySimulator InterpretedActivitySimulator}.
 */
public class InterpretedActivityModeler extends InterpretedActivitySimulator
    implements ActivityModeler {

    private static final String cvsid = 
        "$Id: InterpretedActivityModeler.java,v 1.10 2003/07/18 01:42:50 asmith Exp $";

    //
    // Constructors
    //

    /**
     * Constructs a new instance for the given <code>JActivity</code>.
     */
    public InterpretedActivityModeler(JActivity activity) {
        super(activity);
    }

    //
    // InterpretedActivitySimulator methods
    //

    protected void parse() {
        // Exactly one child is set up: one advice map and a null config. The map is a
        // LinkedHashMap, so entries keep insertion order: "duration" first, then resources in
        // statement order.
        childAdvice = new LinkedHashMap[1];
        childAdvice[0] = new LinkedHashMap();
        childConfig = new Object[1];
        childConfig[0] = null;

        parseIntoChild(childAdvice[0]);
    }

    /**
     * Fills the given map in place. With no duration expression and no resource statements, it
     * stays empty.
     */
    protected void parseIntoChild(Map advice) {
        JInfixExpression e =
            (JInfixExpression) activityDef.getDuration();

        // Parse the duration parameter.
        if (e != null) {
            JInfixExpressionDOValueComputor parser = 
                new JInfixExpressionDOValueComputor(e, "__arg_", activity);
            advice.put("duration", 
                       new SimulationScalar.Advice(null,
                                                   e.getImplicitMSEContributorNames(),
                                                   parser.getDriverNames(),
                                                   parser));
        }

        // Parse the resource statements.
        Resources resources =
            activityDef.getResources();
        // Without resources, only the "duration" entry, if there is one, is added.
        if (resources == null) {
            return;
        }
        // Resource names outside this set are skipped, so every key other than "duration" is an
        // interpreted resource name.
        Set interpretedResourceNameSet = 
            Mission.getMission().getInterpretedResourceNameSet();
        for (Enumeration i = resources.enumerateResourceStatement();
             i.hasMoreElements();) {
            ResourceStatement r =
                (ResourceStatement) i.nextElement();
            String name;

            name = r.getResource();
            if (!interpretedResourceNameSet.contains(name)) {
                // Skip resources that are not interpreted.
                continue;
            }

            // Parse the value parameter.
            JInfixExpression value = (JInfixExpression) r.getValue();

            // Hack for the act_duration value mapping.
            if (e != null && value.getNonConstantVariableNames().contains("act_duration")) {
                // The duration expression's text replaces act_duration before the parser is built,
                // so the driver names and contributors come from the substituted expression. When
                // the activity has no duration expression, the variable is left as it is.
                value.substituteForVariable("act_duration", e.getContent());
            }

            JInfixExpressionDOValueComputor parser = 
                new JInfixExpressionDOValueComputor(value, "__arg_", activity);
            // If two statements name the same resource, put keeps the later advice, and the key
            // stays at its first insertion position.
            advice.put(name, 
                       new SimulationScalar.Advice(null,
                                                   value.getImplicitMSEContributorNames(),
                                                   parser.getDriverNames(),
                                                   parser));
        }

    }

    //
    // SimuleeSimulator methods
    //

    protected SimulationVector makeChild(Object node) {
        // Ask the Mission for a new simulation state.
        return Mission.getMission().makeSimulationState();
    }

}
