/*
 * Interpreted activity simulator that reads its activity def's expansion into two parallel child
 * lists: the def of each child activity, and a map of argument advice for that child. parse fills
 * childConfig and childAdvice with one entry per expanded activity at the same index, and
 * makeChild turns a def into the child's simulation vector through the mission. Each argument
 * expression becomes a scalar advice whose value is computed from that infix expression.
 */
package wits.core.uplink.sim.expander;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import wits.core.Mission;
import wits.core.common.debug.Trace;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.adml.ext.JInfixExpression;
import wits.core.uplink.adml.gen.Activities;
import wits.core.uplink.adml.gen.Activity;
import wits.core.uplink.adml.gen.Expansion;
import wits.core.uplink.adml.gen.ExpansionArgument;
import wits.core.uplink.adml.gen.ExpansionArguments;
import wits.core.uplink.sim.InterpretedActivitySimulator;
import wits.core.uplink.sim.JInfixExpressionDOValueComputor;
import wits.core.uplink.sim.SimulationScalar;
import wits.core.uplink.sim.SimulationVector;
import wits.core.uplink.wuml.ext.JActivity;

public class InterpretedActivityExpander
    extends InterpretedActivitySimulator
    implements ActivityExpander
{
    private static final String cvsid = "$Id: InterpretedActivityExpander.java,v 1.8 2003/06/23 23:31:13 jnorris Exp $";

    public InterpretedActivityExpander(JActivity activity)
    {
        super(activity);
    }

    /**
     * construct the childConfig and childAdvice arrays from the expansion of the activity def
     */
    protected void parse()
    {
        // Start from empty arrays, so a def without an expansion or an activity list leaves both
        // arrays empty rather than null.
        this.childAdvice = new LinkedHashMap[0];
        this.childConfig = new JActivityDef[0];

        Expansion expansion = this.activityDef.getExpansion();
        if(expansion == null || expansion.getExpansionChoice() == null) return; // if this is not an expandable activity Def, then we don't have much to do here.

        Activities activities = expansion.getExpansionChoice().getActivities();
        if (activities == null)
        {
            return;
        }

        // The parent's duration, if any, is substituted into child arguments that mention
        // act_duration.
        JInfixExpression duration = (JInfixExpression)this.activityDef.getDuration();

        List childAdvice = new LinkedList();
        List childConfig = new LinkedList();
        for (Enumeration e = activities.enumerateActivity(); e.hasMoreElements();)
        {
            // look up the child activity def, then add it to the childConfig list
            Activity activity = (Activity)e.nextElement();
            // Children are resolved by IDREF in the mission's activity dictionary.
            JActivityDef activityDef = Mission.getMission().getActivityDictionary(null).getActivityDef(
                    activity.getIDREF());
            Trace.assertTrue(activityDef != null);
            childConfig.add(activityDef);

            // construct the __arg_ argument Advice
            LinkedHashMap argAdvice = new LinkedHashMap();
            // The map is added before any arguments are read, so a child with no expansion
            // arguments still gets an empty map and the two lists stay index aligned.
            childAdvice.add(argAdvice);
            // -- parse activity arguments.
            ExpansionArguments eas = activity.getExpansionArguments();
            if(eas == null){
                continue;
            }

            for (Enumeration e2 = eas.enumerateExpansionArgument(); e2.hasMoreElements();)
            {
                ExpansionArgument arg = (ExpansionArgument)e2.nextElement();
                String argName = arg.getName();
                JInfixExpression argExpr = (JInfixExpression)arg.getValue();

                // if the argument expr contains act_duration, substitute it with
                // the actual act_duration contained in this activity def.
                if (duration != null && argExpr.getNonConstantVariableNames().contains("act_duration"))
                {
                    // For example, an argument expression that refers to act_duration then uses
                    // this def's duration content in its place.
                    argExpr.substituteForVariable("act_duration", duration.getContent());
                }

                JInfixExpressionDOValueComputor wValueCompute = new JInfixExpressionDOValueComputor(argExpr, "__arg_",
                        this.activity);

                // Keyed by the prefixed name, so an argument named rate is stored under
                // __arg_rate; a repeated argument name replaces the earlier advice.
                argAdvice.put("__arg_" + argName,
                        new SimulationScalar.Advice(null, argExpr.getImplicitMSEContributorNames(), wValueCompute
                                .getDriverNames(), wValueCompute));

            }
        }

        Trace.assertTrue(childAdvice.size() == childConfig.size());
        
        // The zero-length arrays only give toArray its element type; it allocates new arrays sized
        // to the lists.
        this.childAdvice = (LinkedHashMap[])childAdvice.toArray(this.childAdvice);

        this.childConfig = (JActivityDef[])childConfig.toArray(this.childConfig);

    }

    protected SimulationVector makeChild(Object arg)
    {
        Trace.assertTrue(arg instanceof JActivityDef);
        JActivityDef activityDef = (JActivityDef)arg;

        return Mission.getMission().makeSimulationActivity(activityDef);
    }
}
