package wits.core.uplink.sim;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.uplink.adml.ext.JInfixExpression;
import wits.core.uplink.parser.UplinkCachedJEP;
import wits.core.uplink.sim.dobj.DependentObject;

/**
 * GenericDOValueComputor that computes a scalar value by evaluating a
 * JInfixExpression, using the expression's non-constant variables
 * as drivers.
 */
public class JInfixExpressionDOValueComputor extends GenericDOValueComputor {
   private static final String cvsid = "$Id: JInfixExpressionDOValueComputor.java,v 1.8 2003/05/16 20:00:04 dev1 Exp $";

   //// Public constructor/methods ////////////////////////////////////////////

   /**
    * @param expr the JInfixExpression to be encapsulated by the newly
    * constructed JInfixExpressionDOValueComputor.
    * @param simPrefix the simulation context prefix of the simulation
    * class being constructed with which this JInfixExpressionDOValueComputor
    * is to be associated.
    * @param content optional content bound to the __content
    * variable (null if not needed)
    */
   public JInfixExpressionDOValueComputor(JInfixExpression expr,
                                          String simPrefix, Content content) {
      // Driver names are the expression's non-constant variables with simPrefix prepended, in the
      // same order. For example, prefix "arm." and variable "x" give the driver "arm.x".
      super(addPrefix(simPrefix,
                      expr.getNonConstantVariableNames()),
            new JIEFunction(expr, content));
      // Expression names must match driver names 1:1, since
      // the JIEFunction will be binding ordered driver values
      // to ordered driver names, which we take to be the variables
      // of expr.
      ((JIEFunction)function).setDriverName(driverName);
      ((JIEFunction)function).setDriverNamePrefix(simPrefix);
   } //JInfixExpressionDOValueComputor


   /// @return An unmodifiable collection of expression dependencies,
   /// prefixed by simPrefix. ORDERED.
   public Collection getDriverNames() {
      // The view is built over the driverName array once and keeps its order.
      if (unmodifiableDriverNames == null) {
         unmodifiableDriverNames = Collections.unmodifiableCollection
            (Arrays.asList(driverName));
      }
      return unmodifiableDriverNames;
   } //getDriverNames
   

   //// Inner classes /////////////////////////////////////////////////////////

   public static class JIEFunction implements GenericDOValueComputor.Function {

      JIEFunction(JInfixExpression expr, Content content) {
         if (expr == null)
            throw new IllegalArgumentException("null expr");
         // A null content only warns. It is still bound, so functions that read the content
         // variable get null.
         if (content == null)
            Trace.warning("null content in JIEFunction");
         this.expr = expr;

         // Set up map used later for expression evaluation.
         for (String s : (Set<String>)expr.getConstantVariableNames()) {
            // Constant values are copied into the bindings once, at construction, so a later
            // constant reload does not reach this map.
            bindings.put(s, expr.getConstantValue(s));
         }
          // Bind full content for "targetPos("...")" JEP function.
         bindings.put(UplinkCachedJEP.CONTENT_VARIABLE_NAME, content);
      } //JIEFunction

      
      void setDriverName(String[] driverName) {
         this.driverName = driverName;
      } //setDriverName


      void setDriverNamePrefix(String driverNamePrefix) {
         this.driverNamePrefix = driverNamePrefix;
         driverNamePrefixLength =
            (driverNamePrefix != null ? driverNamePrefix.length() : 0);
      } //setDriverNamePrefix


      /**
       * The i-th non-constant variable must correspond to driverName[i], and that driver name must
       * be exactly the prefix plus the variable name. The bindings map is reused across calls.
       */
      public Object compute(LinkedHashMap driverValueMap, DependentObject dObj) {
         // Match up driverValueMap names with expr nonConstantVariables.
         int i = 0;
         for (String driverNameFragment :
                 (Set<String>)expr.getNonConstantVariableNames()) {

            // Confirm expr.getNonConstantVariableNames().
            Trace.assertTrue(i < driverName.length);
            // driverName[i] must end with variable name.
            Trace.assertTrue(driverName[i].endsWith(driverNameFragment));
            // Prefix plus variable name must make up the whole driver name.
            Trace.assertTrue(driverName[i].length() ==
                             driverNameFragment.length()+driverNamePrefixLength);

            // Fill in variable value.
            final Object varValue =
               driverValueMap.get(driverName[i]);
            // A null driver value leaves the earlier binding in place, so the variable keeps its
            // last non-null value, or stays unbound if it never had one.
            if (varValue != null)
               bindings.put(driverNameFragment, varValue);
            i++;
         }//for each driver

         // Bind DO to the reserved variable name "__dependent_object".         
         bindings.put(UplinkCachedJEP.DO_VARIABLE_NAME, dObj);

         // Evaluate expression.
         return expr.getValue(bindings);
      } //compute
      
      protected JInfixExpression expr;

      /**
       * Bindings used to evaluate the expression. Consists of
       * all static bindings set up during construction and some
       * dynamic bindings set up at runtime.
       */
      protected Map bindings = new HashMap();
      protected String[] driverName;
      protected String driverNamePrefix;
      protected int driverNamePrefixLength;
   } //inner class JIEFunction

   protected Collection unmodifiableDriverNames = null;

} //JInfixExpressionDOValueComputor
