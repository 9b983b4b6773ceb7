package wits.core.uplink.adml.ext;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTStart;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.ParserVisitor;
import org.nfunk.jep.SimpleNode;
import org.nfunk.jep.function.PostfixMathCommandI;

import wits.core.Mission;
import wits.core.common.debug.Trace;
import wits.core.common.parser.CachedJEP;
import wits.core.uplink.adml.gen.InfixExpression;
import wits.core.uplink.parser.UplinkCachedJEP;

/**
* The object-oriented representation of a mission manager JEP
* expression.  This expression differs from the generated version
* for JEP specific functionality.
*/
public class JInfixExpression extends InfixExpression  {
    private static final String cvsid =
        "$Id: JInfixExpression.java,v 1.17 2003/09/17 08:33:47 jdoe Exp $";

    public JInfixExpression() {
        super();
    }

    /**
    * Replaces all instances of the given variable with the given
    * parenthesized expression.
    */
    public synchronized void substituteForVariable(final String variable, final String expr) {
        if (variable == null || expr == null) {
            throw new IllegalArgumentException("null argument");
        }
        // The text is rebuilt from the cached parse tree rather than by string replacement, so
        // only whole variable nodes are matched.
        UplinkCachedJEP ctmp = getJEP();

        final StringBuffer expression = new StringBuffer();

        // Every operand gets its own parentheses so the inserted text keeps its precedence.
        // Example: replacing x by "a+b" in "x*y" gives "(((a+b))*(y))".
        ParserVisitor pv = new ParserVisitor() {

            public Object visit(ASTConstant node, Object data) {
                StringBuffer tmp = (StringBuffer) data;
                Object val = node.getValue();
                // String constants get their double quotes back so the rebuilt text parses to the
                // same constant.
                if (val instanceof String)
                    tmp.append("\"");
                tmp.append(val.toString());
                if (val instanceof String)
                    tmp.append("\"");
                return data;
            }

            public Object visit(ASTFunNode node, Object data) {
                StringBuffer tmp = (StringBuffer) data;
                PostfixMathCommandI pfmc = node.getPFMC();
                String nodeName = node.getName();
                // JEP quotes operator names ("+") but not function names (sin); both are
                // handled in the quoted form below.
                if (nodeName.charAt(0) != '"') nodeName = "\"" + nodeName + "\"";
                // Treat binary infix operators (e.g., +, -, etc.) differently
                // from other operators (e.g., min, max, etc.) which use
                // functional notation (i.e., f(...)).

                Trace.assertTrue(nodeName.length() >= 3);
                // The output drops the surrounding double quotes.
                Trace.assertTrue(nodeName.charAt(0) == '"');
                Trace.assertTrue(nodeName.charAt(nodeName.length() -1) == '"');
                if (!CachedJEP.isInfixOperator(pfmc)) {
                    tmp.append("(");
                    if (nodeName.length() == 3 &&
                            nodeName.charAt(0) == '"' &&
                            nodeName.charAt(nodeName.length() - 1) == '"') {
                        tmp.append(nodeName.charAt((1)));
                    } else {
                        // Use functional notation.
                        for (int i = 1; i < nodeName.length() - 1; ++i) {
                            tmp.append(nodeName.charAt(i));
                        }
                    }
                    // Functional form comes out as "(name(arg1,arg2))"; with no children it is
                    // "(name())".
                    tmp.append("(");
                    int children = node.jjtGetNumChildren();
                    for (int i = 0; i < children - 1; ++i) {
                        node.jjtGetChild(i).jjtAccept(this, tmp);
                        tmp.append(",");
                    }
                    if (children > 0) {
                        node.jjtGetChild(children - 1).jjtAccept(this, tmp);
                    }
                    tmp.append("))");
                }  else { // Infix operator.
                    // Infix form needs exactly two children and a one-character operator name.
                    Trace.assertTrue(node.jjtGetNumChildren() ==  2);
                    Trace.assertTrue(nodeName.length() == 3);
                    tmp.append("((");
                    node.jjtGetChild(0).jjtAccept(this, tmp);
                    tmp.append(")");
                    tmp.append(nodeName.charAt(1));
                    tmp.append("(");
                    node.jjtGetChild(1).jjtAccept(this, tmp);
                    tmp.append("))");
                }
                return data;
            }


            public Object visit(ASTStart node, Object data) {
                Trace.warning("should not get here");
                return data;
            }

            // Only an exact name match is replaced; other variables are copied unchanged.
            public Object visit(ASTVarNode node, Object data) {
                StringBuffer tmp = (StringBuffer) data;
                String name = node.getName();
                if (variable.equals(name)) {
                    tmp.append("(");
                    tmp.append(expr);
                    tmp.append(")");
                } else {
                    tmp.append(name);
                }
                return data;
            }

            public Object visit(SimpleNode node, Object data) {
                Trace.warning("should not get here");
                return data;
            }
        };

        // The top node is visited directly, so the ASTStart handler is not expected to run.
        ctmp.getTopNode().jjtAccept(pv, expression);
        this.setContent(expression.toString());

        // ctmp still holds the old parser; its bindings are copied onto the new one so values set
        // before the rewrite survive it.
        Map varBindings = ctmp.getBindings();
        jep =  new UplinkCachedJEP(getContent());
        if (varBindings != null)
            jep.updateBindings(varBindings);
    }
    /**
    * Returns true if this JInfixExpression or one of its subexpressions
    * contains the given function name.
    *
    * @param functionName the function name.
    * @return true if this JInfixExpression or one of its subexpressions
    * contains the given function name.
    */
    public synchronized boolean containsFunction(final String functionName) {
        // Stops descending below a matching function but still visits that node's siblings.
        ParserVisitor pv = new ParserVisitor() {

            public Object visit(ASTConstant node, Object data) {
                return data;
            }

            public Object visit(ASTFunNode node, Object data) {
                String nodeName = node.getName();
                if (functionName.equals(nodeName)) {
                    boolean[] flag = (boolean[]) data;
                    flag[0] = true;
                } else {
                    node.childrenAccept(this, data);
                }
                return data;
            }

            public Object visit(ASTStart node, Object data) {
                Trace.warning("should not get here");
                return data;
            }

            public Object visit(ASTVarNode node, Object data) {
                return data;
            }

            public Object visit(SimpleNode node, Object data) {
                Trace.warning("should not get here");
                return data;
            }
        };
        // A one-element array acts as a mutable flag passed through the visitor's data argument.
        boolean[] flag = new boolean[1];
        flag[0] = false;

        getJEP().getTopNode().jjtAccept(pv, flag);
        return flag[0];
    }

    /**
    * If this expression contains a function that implicitly depends
    * on a set of MSEs then this method returns the list of MSEs. For
    * example, this method returns the list of all frame defining
    * resource names is this expression contains the targetPos function.
    * Returns null if no implicit MSEs.
    *
    * @return list of MSE names.
    */
    public List getImplicitMSEContributorNames() {
        // Returns null, not an empty list, when targetPos is absent, so callers must check for
        // null; the list from Arrays.asList is fixed-size.
        if (containsFunction("targetPos")) {
            return Arrays.asList(Mission.getMission().getFrameDefiningResourceNames());
        } else {
            return null;
        }
    }
    /**
    * Evaluates this expression with the given variable bindings.
    * Unbound variables are checked before evaluation; on an evaluation
    * error a warning is logged and null is returned.
    */
    public synchronized Object getValue(Map variables) {
        // Bindings go into the shared cached parser, which is why this method is synchronized and
        // clears them again before returning.
        UplinkCachedJEP ctmp = getJEP();
        ctmp.updateBindings(variables);
        ctmp.checkUnbound();

        Object val = ctmp.getValueAsObject();

        // A null value marks an evaluation error; it is still returned, after the cleanup below.
        if (val == null) { // error
            String contentTmp = getContent();
            // Example: a 100-character expression is logged as its first 60 characters followed by
            // "...".
            if (contentTmp.length() > DUMP_EXPR_CHOP_THRESHOLD)
                contentTmp = contentTmp.substring(0, DUMP_EXPR_CHOP_THRESHOLD)+"...";
            Trace.warning("JEP reports error: " + ctmp.getErrorInfo()
                                  + " on JInfixExpression \""
                                  + contentTmp + "\"");
        }
        /*
          NB: since the cached JEP object is reused, all non-constant
          and 'internal' variable bindings are removed from the JEP
          before returning.
        */
        Set nonConstantVarNames = ctmp.getNonConstantVariableNames();
        // Constant bindings are kept; only non-constant and internal ones are removed, so the next
        // call starts without stale values.
        Iterator it = nonConstantVarNames.iterator();
        while (it.hasNext()) {
            String name_ = (String)it.next();
            ctmp.unbindVariable(name_);
        }

        Set internalVars = ctmp.getInternalVariableNames();
        Iterator it2 = internalVars.iterator();
        while (it2.hasNext()) {
            String name_ = (String)it2.next();
            ctmp.unbindVariable(name_);
        }

        return val;
    }

    /** Returns the value of the given constant. */
    public Object getConstantValue(String variable) {
        return getJEP().getConstantValue(variable);
    }

    /** Returns a <code>Set</code> of variable names used in this JInfixExpression. */
    public Set getVariableNames() {
        return getJEP().getVariableNames();
    }

    /** Return a <code>Set</code> of all non-constant variable names used in this JInfixExpression. */
    public Set getNonConstantVariableNames() {
        return getJEP().getNonConstantVariableNames();
    }

    /** Return a <code>Set</code> of all constant variable names used in this JInfixExpression. */
    public Set getConstantVariableNames() {
        return getJEP().getConstantVariableNames();
    }

    /** Return the UplinkCachedJEP used by this JInfixExpression.
    */
    public synchronized UplinkCachedJEP getJEP() {
        // Built lazily from the current content; substituteForVariable replaces it with a parser
        // for the rewritten text.
        if (jep == null) {
            jep = new UplinkCachedJEP(getContent());
        }
        return jep;
    }

    /** Return true if the given variable is an internal variable. */
    public boolean isInternalVariable(String variable) {
        return getJEP().isInternalVariable(variable);
    }

    protected UplinkCachedJEP jep = null;

    /**
    * Return the expression as a string.
    * Never truncates.
    */
    public String toString() {
        return getContent();
    }

    /**
     * Maximum number of expression characters shown in evaluation warnings.
     */
    public static final int DUMP_EXPR_CHOP_THRESHOLD = 60;

    protected Set variableNames = null;


}
