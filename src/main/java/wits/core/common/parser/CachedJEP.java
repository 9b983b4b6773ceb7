package wits.core.common.parser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.function.Add;
import org.nfunk.jep.function.Comparative;
import org.nfunk.jep.function.Divide;
import org.nfunk.jep.function.Logical;
import org.nfunk.jep.function.Modulus;
import org.nfunk.jep.function.Multiply;
import org.nfunk.jep.function.PostfixMathCommandI;
import org.nfunk.jep.function.Power;
import org.nfunk.jep.function.Subtract;

import wits.core.common.debug.Trace;

/**
 * A JEP parser that parses its expression once, when it is built, and then
 * evaluates it again and again with different variable bindings.<P>
 *
 * Variables are bound with <code>updateBindings</code> and unbound with
 * <code>unbindVariable</code>; <code>checkUnbound</code> binds the constant
 * value of each variable that is still unbound.  Subclasses add functions in
 * <code>addCustomFunctions</code>, and name constants and internal variables
 * by overriding <code>getConstantValue</code> and
 * <code>getInternalVariableNames</code>.
 */
public class CachedJEP extends JEP
{
    private static final String cvsid
	= "$Id: CachedJEP.java,v 1.1 2004/01/01 00:00:00 Exp $";

    /**
     * Parses the expression.  Parse errors are kept and told by
     * getErrorInfo().
     *
     * @param expression the infix expression
     */
    public CachedJEP(String expression) {
	super();
	setAllowUndeclared(true);
	addCustomFunctions();
	parseExpression(expression);
	// The parser binds every undeclared variable to 0: collect the
	// expression's variables in the order they appear and unbind them.
	LinkedHashSet names = new LinkedHashSet();
	if (getTopNode() != null)
	    collectVariableNames(getTopNode(), names);
	variableNames = Collections.unmodifiableSet(names);
	for (Iterator i = names.iterator(); i.hasNext(); )
	    removeVariable((String) i.next());
    }

    /**
     * Adds the functions the expressions may call; JEP's standard
     * functions unless overridden.
     */
    public void addCustomFunctions() {
	addStandardFunctions();
    }

    /**
     * @return the names of the variables of the expression, in the order
     * they first appear
     */
    public Set getVariableNames() {
	return variableNames;
    }

    /**
     * @return the value of the named constant, or null if it is no constant
     */
    public Object getConstantValue(String name) {
	return null;
    }

    /**
     * @return the names of the variables reserved for the program's own
     * use; none unless overridden
     */
    public Set getInternalVariableNames() {
	return Collections.EMPTY_SET;
    }

    public boolean isInternalVariable(String name) {
	return getInternalVariableNames().contains(name);
    }

    /**
     * Binds each name of the map to its value.  A null value unbinds the
     * name.
     */
    public void updateBindings(Map bindings) {
	for (Iterator i = bindings.entrySet().iterator(); i.hasNext(); ) {
	    Map.Entry entry = (Map.Entry) i.next();
	    if (entry.getValue() == null)
		unbindVariable((String) entry.getKey());
	    else
		addVariableAsObject((String) entry.getKey(), entry.getValue());
	}
    }

    /**
     * @return a copy of the current bindings, name to value
     */
    public Map getBindings() {
	return new HashMap(getSymbolTable());
    }

    public void unbindVariable(String name) {
	removeVariable(name);
    }

    /**
     * Binds every unbound variable of the expression that has a constant
     * value to it, and warns about the variables that stay unbound.
     */
    public void checkUnbound() {
	StringBuffer unbound = new StringBuffer();
	for (Iterator i = variableNames.iterator(); i.hasNext(); ) {
	    String name = (String) i.next();
	    if (getSymbolTable().get(name) != null)
		continue;
	    Object value = getConstantValue(name);
	    if (value != null)
		addVariableAsObject(name, value);
	    else
		unbound.append(' ').append(name);
	}
	if (unbound.length() > 0)
	    Trace.warning("Unbound variables:" + unbound);
    }

    /**
     * @return true if the command is one of JEP's binary operators, written
     * between its operands
     */
    public static boolean isInfixOperator(PostfixMathCommandI command) {
	return command instanceof Add || command instanceof Subtract
	    || command instanceof Multiply || command instanceof Divide
	    || command instanceof Modulus || command instanceof Power
	    || command instanceof Comparative || command instanceof Logical;
    }

    private static void collectVariableNames(Node node, Set names) {
	if (node instanceof ASTVarNode)
	    names.add(((ASTVarNode) node).getName());
	for (int i = 0; i < node.jjtGetNumChildren(); i++)
	    collectVariableNames(node.jjtGetChild(i), names);
    }

    /** the expression's variable names */
    private Set variableNames;
}
