package wits.core.uplink.parser;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import wits.core.Mission;
import wits.core.common.debug.Trace;
import wits.core.common.parser.CachedJEP;
import wits.core.common.preferences.WITSPreferences;
import wits.core.uplink.adml.ext.JInfixExpression;
import wits.core.uplink.adml.gen.Constant;
import wits.core.uplink.adml.gen.Constants;

/**
 * CachedJEP subclass that incorporates WITS functionality like loading
 * mission constant values from the ADML model and adding functions
 * such as targetPos().
 */
public class UplinkCachedJEP extends CachedJEP {
   private static final String cvsid = "$Id: UplinkCachedJEP.java,v 1.14 2003/05/16 20:00:03 dev1 Exp $";

   /// Reserved variable name for activity content JInfixExpression.
   public static final String CONTENT_VARIABLE_NAME = "__content";

   /// Reserved variable name for the dependent object being computed.
   public static final String DO_VARIABLE_NAME = "__dependent_object";

   /// Name of the variable expected to contain the duration of the
   /// given activity.
   public static final String DURATION_REFERENCE_NAME = "act_duration";

   /**
    * Instantiates a new UplinkCachedJEP.
    * @param theData The expression to be parsed.
    */
   public UplinkCachedJEP(String theData) {
      super(theData);
   }

   /**
    * Adds functions we want for WITS to evaluate expressions.
    */
   public void addCustomFunctions() {
      addStandardFunctions();
      addFunction("targetPos", new TargetPosJEPFunction(this) );
      addFunction("deg2Rad", new DegreesToRadiansJEPFunction() );
      addFunction("rad2Deg", new RadiansToDegreesJEPFunction() );
      addFunction("CEILING", new CEILINGJEPFunction() );
      addFunction("SELECT_ELEMENT", new SELECT_ELEMENTJEPFunction(this) );
      addFunction("MAX", new MAXJEPFunction() );
   } //addCustomFunctions


   /**
    * Constant names are the variables that have a non-null mission constant value, in
    * getVariableNames() order. A constant whose value is null is not counted. The set is built on
    * first call and kept, so later changes to the variables are not reflected.
    */
   public Set getConstantVariableNames() {
      if (unmodifiableConstantVariableNames == null) {
         final Set result = new LinkedHashSet();
         for (String varName : (Set<String>)getVariableNames()) {
            if (getConstantValue(varName) != null)
               result.add(varName);
         }
         unmodifiableConstantVariableNames =
            Collections.unmodifiableSet(result);
      }
      return unmodifiableConstantVariableNames;
   } //getConstantVariableNames


   /**
    * Non-constant names leave out both the reserved internal names and every name with a constant
    * value. Like the constant set, it is built once per instance in getVariableNames() order.
    */
   public Set getNonConstantVariableNames() {
      if (unmodifiableNonConstantVariableNames == null) {
         final Set result = new LinkedHashSet();
         for (String varName : (Set<String>)getVariableNames()) {
            if (isInternalVariable(varName))
               continue;
            if (getConstantValue(varName) != null)
               continue;
            result.add(varName);
         }
         unmodifiableNonConstantVariableNames =
            Collections.unmodifiableSet(result);
      }
      return unmodifiableNonConstantVariableNames;
   } //getNonConstantVariableNames


   /**
    * Always exactly the two reserved names, content first and dependent object second.
    */
   public Set getInternalVariableNames() {
      if (unmodifiableInternalVariableNames == null) {
         final Set result = new LinkedHashSet();
         result.add(CONTENT_VARIABLE_NAME);
         result.add(DO_VARIABLE_NAME);
         unmodifiableInternalVariableNames = Collections.unmodifiableSet(result);
      }
      return unmodifiableInternalVariableNames;
   } //getInternalVariableNames


   /**
    * Gets a mission constant value. Mission constant values are loaded from
    * the ADML model.
    */
   public Object getConstantValue(String name) {
      // constantMap is static, so every instance shares one load. It is filled under
      // constantLoadLock and set back to null by the mission-changed task, so the next lookup
      // reloads for the new mission.
      LinkedHashMap map = constantMap;
      if (map == null) {
         synchronized (constantLoadLock) {             
            // Double check just in case. A constant that refers to an earlier one is looked
            // up again by this thread while it loads, and gets the constants loaded so far.
            map = (constantMap != null) ? constantMap : loadingMap;
            if (map == null) {
               // The task removes itself after it runs once, so each load leaves exactly one reset
               // task registered.
               WITSPreferences.addMissionChangedTask(new Runnable() {
                  public void run() {
                     constantMap = null;
                     loadingMap = null;
                     WITSPreferences.removeMissionChangedTask(this);
                  }
               });
               map = loadingMap = new LinkedHashMap();
               Constants constants = Mission.getMission()
                  .getActivityDictionary().getConstants();
               int constantsLoaded = 0;

               // With no constants the map stays empty, and every lookup returns null.
               if (constants != null) {
                  for (Enumeration e = constants.enumerateConstant();
                     e.hasMoreElements(); ) {
                     Constant constant = (Constant)e.nextElement();
                     String constantName = constant.getName();
                     String units = constant.getUnits();
                     JInfixExpression value = (JInfixExpression)constant
                        .getValue();

                     Object finalValue = null;
                     // Non-string constants are evaluated against the constants loaded so far, so
                     // a constant can only refer to constants that come before it in the
                     // enumeration.
                     if (!"string".equals(units))
                        finalValue = value.getValue(map);
                     else
                        // "string" has no corresponding variable.
                        finalValue = value.getContent();

                     // We can potentially override the previous
                     // definition of a constant here ("last one wins").
                     map.put(constantName, finalValue);
                     constantsLoaded++;
                  }
               }
               constantMap = map;
               loadingMap = null;
            }
         } //sync               
      } //if !loaded                     
      Trace.assertTrue(map != null);
      return map.get(name);
   } //getConstantValue


   protected static volatile LinkedHashMap constantMap = null;
   private static Object constantLoadLock = new Object();
   /// the map being filled, seen only by the loading thread, which holds the lock
   private static LinkedHashMap loadingMap = null;

   protected Set unmodifiableConstantVariableNames = null;
   protected Set unmodifiableNonConstantVariableNames = null;
   protected Set unmodifiableInternalVariableNames = null;

} //UplinkCachedJEP
