package wits.core.uplink.wuml.ext;

import java.util.Collection;
import java.util.HashMap;
import java.util.StringTokenizer;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.field.DurationField;
import wits.core.common.field.Field;
import wits.core.common.field.FloatField;
import wits.core.common.field.IntegerField;
import wits.core.common.field.StringField;
import wits.core.common.state.JMissionState;
import wits.core.common.state.MissionStateElement;
import wits.core.uplink.adml.gen.Argument;
import wits.core.uplink.adml.gen.Choices;
import wits.core.uplink.adml.gen.types.MERSubsystem;
import wits.core.uplink.field.ArgField;
import wits.core.uplink.field.ArmTargetField;
import wits.core.uplink.field.FilterSetField;
import wits.core.uplink.field.FilterSetFieldDataModel;
import wits.core.uplink.field.MastTargetField;
import wits.core.uplink.field.TargetField;
import wits.core.uplink.sim.SimulationScalar;
import wits.core.uplink.sim.SimulationVector;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.Dependency;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.plantree.ActivityPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.wuml.gen.Arg;
import wits.core.uplink.wuml.gen.types.TypeType;

/**
   This class adds extension behaviors to the generated Arg class.
*/

public class JArg extends Arg implements SimulationScalar {

  static private final String cvsid =
    "$Id: JArg.java,v 1.36 2003/11/22 21:42:00 jdoe Exp $";

  /**
     The content "name" of the element for the value of this argument.
  */
  static public final String VALUE_ELEMENT_NAME = "_value";

  /**
     The maximum number of choices allowed in an IntegerField created for a
     generated JArg.
  */
  static public final int MAX_INT_CHOICES = 5;

  /**
     All arg DO names use this prefix.
  */
  static final public String ARG_DO_PREFIX = "__arg_";

  /**
     Threshold for warnings about lossy float comparisons.
  */
  static public final double PRECISION_WARN_THRESHOLD = 1e-6;

  /**
     The element name of an arg.
  */
  static public final String ELEMENT_NAME = "_arg";

  //////////
  // Interface Content methods.

  public JArg() {
  }

  /**
     @param argDef Defines the properties of the argument.
  */
  public JArg(Argument argDef) {
    // argDef must be specified.
    if (argDef == null) {
      throw new IllegalArgumentException("null argDef");
    }
    // argDef is stored before the setters run. setType must come before setValue, because setValue
    // keeps nativeValue in sync only when a type handler exists.
    this.argDef = argDef;

    // The name must initially match argDef's.
    setName(argDef.getName());

    // The type must initially match argDef's.
    setType(TypeType.valueOf(argDef.getType().toString()));

    // The value must initially match argDef's.
    setValue(argDef.getDefault());
  }

  /**
     See super().

     Here we set the editable flag for this arg's value field.
  */
  protected void setCustomElementFlags() {
    // _name
    setElementUserFlags("_name", 1280);

    // _value, including the current editable bit.
    setElementUserFlags(VALUE_ELEMENT_NAME, 0x500 | editable);

    // _type
    setElementUserFlags("_type", 256);
  }

  //////////
  // Interface SimulationScalar methods.

  /**
     Creates this arg's DO in the plan tree node of its activity.
  */
  public DependentObject setupDOGraph() {
    // The DO graph structure must not exist at this point.
    if (argDO != null) {
      // setupDOGraph may run only once per arg until destroyDOGraph clears argDO.
      throw new IllegalArgumentException("DO graph exists");
    }

    // Make the DO. The name must be generated based on the current name of
    // the activity.
    JActivity activity = getActivity();
    // getActivity() also caches activity and activityNode, which addExternalDependencies asserts
    // on later.
    Trace.assertTrue(activity != null);
    // The DO name comes from the arg's name at this moment, so sibling lookups by DO name depend
    // on the names at graph build time.
    argDO = activity.getPlanTreeNode().
      makeDO(ARG_DO_PREFIX + getName(), null, this);

    // If known, install the value computor.
    if (advice != null) {
      argDO.setValueComputor(advice.valueComputor);
    }

    return argDO;
  }
  
  /**
     See interface for a description.

     A "light" version for JArg.
  */
  public void destroyDOGraph() {
    // Only this arg's reference is dropped, which allows setupDOGraph to be called again.
    argDO = null;
  }

  /**
     Sets the simulation advice of this arg.

     This method will alter the value computor for this JArg's ArgDO.

     @param advice the advice to use; must not be null.
  */
  public void setSimulationAdvice(SimulationScalar.Advice advice) {

    if (advice == null) {
      throw new IllegalArgumentException("null advice");
    }

    this.advice = advice;

    // If this is used after the DO graph has been built, we must adjust this
    // DO's value computor.
    if (argDO != null) {
      // After the graph is built, the new computor replaces the old one on the existing DO.
      argDO.setValueComputor(advice.valueComputor);
    }
  }

  /**
     See super's spec. Creates only the internal dependencies.
  */
  public void addInternalDependencies() {

    // Do nothing if the JArg has no advice.
    if (advice == null) return;

    // Internal contributors are sibling args under the same JArgs, looked up by DO name
    // (ARG_DO_PREFIX plus the arg name).
    JArgs parentArgs = (JArgs) getParentContent();
    DependentObject parentArgDO;

    // For all of these arguments, we are interested in establishing internal
    // dependencies in the DOGraph.
    if (advice.internalContributorNames != null) {

      for (String doName :
             (Collection<String>) advice.internalContributorNames) {
        JArg parentArg = parentArgs.getArgByDOName(doName);
        if (parentArg == null) {
          Trace.warning("arg \"" + doName + "\" not found in this activity");
        } else {
          // Establish the dependency.
          parentArgDO = parentArg.getDO();
          // Every sibling's DO must already exist, so setupDOGraph has to run on all args before
          // any internal dependencies are added. Unlike the external case, no Dependency records
          // are produced here.
          Trace.assertTrue(parentArgDO != null);
          parentArgDO.addDependent(argDO);
        }
      }
    }
  }

  /**
     See super's spec. Adds only the external dependencies.
     @param dependencyArrayList a collection to which must be added a new
     Dependency object for each dependency established from an internal arg to
     an a priori state (west or north).
     @return the number of external dependencies added.
  */
  public int addExternalDependencies(int whichPerspectives, 
                                     Collection dependencyArrayList) {
    // The DO graph structure must exist at this point.
    Trace.assertTrue(argDO != null);

    // Do nothing if the JArg has no advice.
    if (advice == null) return 0;

    // Do nothing if neither perspective bit is turned on.
    if ((whichPerspectives & 2) == 0 &&
        (whichPerspectives & 1) == 0) {
      // Either perspective bit enables both the west and the north passes. The two bits are not
      // checked separately.
      return 0;
    }

    // Get the parent activity args, and the JArg will surely have an
    // activity instance.
    Trace.assertTrue(activity != null);
    // Both are filled by getActivity(), which setupDOGraph calls.
    Trace.assertTrue(activityNode != null);

    // Must be an expansion activity.
    if (activityNode.isTopLevelActivityNode()) {
      // A top-level activity has no parent activity whose args or siblings could contribute.
      Trace.warning("addExternalDependencies() called on a JArg in a " +
                    "top-level Activity, aborting");
      return 0;
    }

    // Get parent activity, and then its args.
    ActivityPlanTreeNode apn =
      (ActivityPlanTreeNode) activityNode.getParent();
    Trace.assertTrue(apn != null);
    JActivity parentActivity = apn.getActivity();
    Trace.assertTrue(parentActivity != null);
    JArgs parentArgs = (JArgs) parentActivity.getArgs();
    if (parentArgs == null) {
      Trace.warning("no parent args found in JArg.addExternalDependencies" +
                    "(arg \"" + getName() + "\" in activity \"" + activity +
                    "\", child of \"" + parentActivity + "\"), aborting");
      return 0;
    }

    // Find the north recursive sibling of this activity.
    PlanTreeNode prevNorthSiblingNode =
      activityNode.getSiblingRecursively(PlanTreeNode.NORTH);
    // A north recursive sibling and its last mission state are required even when only west
    // contributors are named. Without them no dependencies are added at all.
    if (prevNorthSiblingNode == null) {
      Trace.warning("no north recursive sibling found for activity in " +
                    "JArg.addExternalDependencies (arg \"" + getName() + "\"" +
                    " in activity \"" + activity +"\", child of \"" +
                    parentActivity + "\"), aborting");
      return 0;
    }

    // Previous activity's mission state must exist.
    JMissionState previousState = prevNorthSiblingNode.getLastMissionState();
    if (previousState == null) {
      Trace.warning("no prior mission state found for activity in " +
                    "JArg.addExternalDependencies (arg \"" + getName() + "\"" +
                    " in activity \"" + activity +"\", child of \"" +
                    parentActivity + "\"), aborting");
      return 0;
    }

    // Some counters.
    int numWestDependencies = 0;
    int numNorthDependencies = 0;

    JArg parentArg;
    DependentObject parentArgDO;

    // West contributors.
    if (advice.westContributorNames != null) {

      // West contributors are args of the parent activity, found by DO name.
      for (String doName : (Collection<String>) advice.westContributorNames) {
        parentArg = parentArgs.getArgByDOName(doName);
        if (parentArg == null) {
          Trace.warning("argument \"" + getName() + "\" in expansion " +
                        "activity \"" + activity + "\" with parent \"" +
                        parentActivity + "\" depends on unavailable " +
                        "parent arg \"" + doName + "\", skipping");
        } else {
          // Establish the dependency.
          parentArgDO = parentArg.getDO();
          Trace.assertTrue(parentArgDO != null);
          parentArgDO.addDependent(argDO);
          numWestDependencies++;

          // Add dependency info for the viewer.
          if (dependencyArrayList != null) {
            // Dependency takes the dependent DO first and the contributor second.
            dependencyArrayList.add(new Dependency(argDO, parentArgDO));
          }
        }
      }
    }

    // North contributors.
    if (advice.northContributorNames != null) {

      // Connect each named MSE of the previous mission state to this arg's
      // DO.
      for (String mseName :
             (Collection<String>) advice.northContributorNames) {

        // Get the corresponding MSE declared in northContributorNames and
        // connect it to this arg.
        MissionStateElement parentMSE =
          previousState.getMissionStateElementByName(mseName);
        // North contributors are elements of the previous sibling's last mission state, found by
        // name.
        if (parentMSE == null) {
          Trace.warning("argument \"" + getName() + "\" in expansion " +
                        "activity \"" + activity + "\" with parent \"" +
                        parentActivity + "\" depends on unavailable " +
                        "previous MSE \"" + mseName + "\", skipping");
        } else {
          // Establish the dependency.
          parentArgDO = parentMSE.getDO();
          Trace.assertTrue(parentArgDO != null);
          parentArgDO.addDependent(argDO);
          numNorthDependencies++;

          // Add dependency info for the viewer.
          if (dependencyArrayList != null) {
            dependencyArrayList.add(new Dependency(argDO, parentArgDO));
          }
        }
      }
    }
    
    // Names that were not found are skipped with a warning and are not counted.
    return numWestDependencies + numNorthDependencies;
  }

  //////////
  // Other non-interface methods.

  /**
     Sets the element value and keeps the native value in sync with it. If
     the DO graph exists and this arg's DO is a root, a propagation is
     queued.
  */
  public void setValue(String value) {
    // Detect transitions, null or otherwise.
    if (value == getValue() ||
        (value != null && value.equals(getValue()))) {
      // don't do anything
    } else {
      // commit it to content
      super.setValue(value);

      // keep nativeValue in sync.
      if (typeHandler != null) {

        // set nativeValue to correct derived value
        nativeValue = typeHandler.parse(value);

        // Notify the DOGraph ...
        if (argDO != null && argDO.isRoot()) {
          // if the graph already exists
          DOGraph doGraph = argDO.getDOGraph();
          // Propagation is queued only for a root DO, whose value is set here rather than computed
          // from contributors. An unchanged value, including null to null, returns earlier without
          // touching content, nativeValue or the graph.
          if (doGraph != null) {
            doGraph.queuePropagation(argDO);
          }
        }
      }
    }
  }

  /**
     Sets this JArg's native value, and also modifies its <value> element's
     String representation.
  */
  public void setNativeValue(Object value) {

    // Unlike setValue, this path never queues a DO graph propagation.
    if (typeHandler != null) {
      // Commit the correct derived value.
      nativeValue = typeHandler.coerceToNativeType(value);
    } else {
      nativeValue = value;
    }

    // Modifies the JArg content graph in this activity.
    super.setValue(typeHandler != null ?
                   typeHandler.nativeValueToElementValue(nativeValue) :
                   (nativeValue == null ? "" : nativeValue.toString()));
  }

  /**
     Force coercion of value to this arg's native type. The exact way in which
     value is coerced depends upon value's runtime type and this arg's
     declared ADML type. In some cases (e.g. decimal -> integer) the
     coercion may entail a loss of precision.
     @param value an instance of anything.
     @return an object matching this arg's native type.
  */
  public Object coerceToNativeType(Object value) {

    // A valid type handler must have already been set by calling setType().
    if (typeHandler == null) {
      // The no-argument constructor leaves typeHandler null until setType is called.
      throw new IllegalStateException("setType() has not been called");
    }

    return typeHandler.coerceToNativeType(value);
  }

  /**
     Sets the type of this argument and also sets the nativeValue according
     to the correct Java type matching the passed TypeType instance.
     @param type the ADML type of this argument.
  */
  public void setType(TypeType type) {

    // We must obtain the appropriate handler before calling the super
    // class's setType.
    switch (type.getType()) {

    // The handler must be in place before super.setType and before the value is re-parsed below.
    // Codes 4, 8 and any other code get the generic string handler.
    case 0: 
      typeHandler = new IntegerTypeHandler();
      break;

    case 1:
      typeHandler = new FloatTypeHandler();
      break;

    case 2:
      typeHandler = new StringTypeHandler();
      break;

    case 3:
      typeHandler = new DurationTypeHandler();
      break;

    case 5:
      typeHandler = new MastTargetTypeHandler();
      break;

    case 6:
      typeHandler = new TargetTypeHandler();
      break;

    case 7:
      typeHandler = new ArmTargetTypeHandler();
      break;

    case 9:
      typeHandler = new FilterSetTypeHandler();
      break;

    default: 
      // unknown type, use the generic handler.
      typeHandler = new TypeHandler();
    }

    // set the type after setting up the type handler
    super.setType(type);

    // assign a native value corresponding to this adml type
    setNativeValue(typeHandler.parse(getValue()));
  }

  /**
     Set the editable flag for this argument's value.
  */
  public void setEditable(boolean value) {
    // editable is either 2048 (0x800) or 0. It is ORed with 0x500 into the _value flags, and _name
    // carries the same 0x500 base (1280).
    editable = value ? 2048 : 0;
    // The flags are reapplied at once, so the change takes effect without waiting for another flag
    // refresh.
    setCustomElementFlags();
  }
  
  /**
     Sets the ADML definition of this arg; its name and type must match this
     arg's.
  */
  void setArgDef(Argument value) {
    // argDef must be specified.
    if (value == null) {
      throw new IllegalArgumentException("null argDef");
    }

    // The name must match.
    if (value.getName() == null ||
        value.getName().equals(getName()) == false) {
      // Names are compared as strings, and a null name never matches.
      throw new IllegalArgumentException("argDef name doesn't match arg name");
    }

    // The type must match.
    if (value.getType() == null || getType() == null ||
        value.getType().toString().equals(getType().toString()) == false) {
      // Types are compared by their toString() forms.
      throw new IllegalArgumentException(
        "argDef type doesn't match arg type");
    }

    argDef = value;
  }

  //////////
  // Interface SimulationScalar method implementations.

  public Field getField() {
    // A new ArgField is created on every call.
    return new ArgField(this);
  }

  public JActivity getActivity() {
    // The cache depends on activityNode. When the activity has no plan tree node, the lookup runs
    // again on every call.
    if (activityNode == null) {
      JArgs parentArgs = (JArgs) getParentContent();
      Trace.assertTrue(parentArgs != null);
      // The arg's parent is a JArgs, and that JArgs's parent is the activity.
      activity = (JActivity) parentArgs.getParentContent();
      Trace.assertTrue(activity != null);
      activityNode = (ActivityPlanTreeNode) activity.getPlanTreeNode();

      // sanity check.
      if (activityNode == null) {
        Trace.warning("null activity node");
      }
    }

    return activity;
  }
  
  public DependentObject getDO() {
    return argDO;
  }

  public Object getNativeValue() {
    return nativeValue;
  }

  /**
     @return the activity of this arg.
  */
  public SimulationVector getSimulationVector() {
    return getActivity();
  }

  //////////
  // Non-interface methods.

  /**
     @return the Argument ADML definition in effect, if any; otherwise, null.
  */
  public Argument getArgDef() {
    return argDef;
  }

  //////////
  // Overrides of super's methods on this instance.

  public String getElementName() {
    return ELEMENT_NAME;
  }

  public Object elementValueToFieldValue(String elementName, 
                                         Object contentValue) {
    if (VALUE_ELEMENT_NAME.equals(elementName) == false) {
      // Defer to super.
      return super.elementValueToFieldValue(elementName, contentValue);
    }

    // argDef must have been set
    Trace.assertTrue(argDef != null);
    Trace.assertTrue(typeHandler != null);

    // Only _value goes through the type handler. Other elements use the content defaults.
    return typeHandler.elementValueToFieldValue((String) contentValue);
  }

  public Object fieldValueToElementValue(String elementName,
                                         Object fieldValue) {
    if (VALUE_ELEMENT_NAME.equals(elementName) == false) {
      // Defer to super.
      return super.fieldValueToElementValue(elementName, fieldValue);
    }

    return typeHandler.fieldValueToElementValue(fieldValue);
  }

  public Field getFieldForElement(String elementName) {
    if (VALUE_ELEMENT_NAME.equals(elementName) == false) {
      // Defer to super.
      return super.getFieldForElement(elementName);
    }

    // argDef must have been set
    Trace.assertTrue(argDef != null);
    Trace.assertTrue(typeHandler != null);

    return typeHandler.makeField();
  }

  protected Field contentGetFieldForElement(String elementName) {
    // This gives the base TypeHandler.makeField the content's own field for _value. Calling
    // getFieldForElement from there would come back into typeHandler.makeField without end.
    return super.getFieldForElement(elementName);
  }

  public Object clone() {
    JArg copy = (JArg) super.clone();

    // A cloned JArg gets the same argDef - if set.
    if (this.argDef != null) {
      // setArgDef re-runs the name and type checks against the copy.
      copy.setArgDef(this.argDef);
    }
        
    return copy;
  }

  /**
     A String representation of this instance for display purposes. 
  */
  public String toString() {
    // The name is also what JArg.this shows in the handlers' warning messages.
    return getName();
  }

  //////////
  // Object variables.

  /**
     This represents the editable bit to be set for this arg's value element.
  */
  protected int editable = 2048;

  /**
     The dependent object modelling this arg's node within the planning
     dependency graph.
  */
  protected DependentObject argDO = null;

  /**
     ADML definition of this arg.
  */
  protected Argument argDef = null;

  /**
     Copy of the arg's value in native type.
  */
  protected Object nativeValue = null;

  /**
     Simulation advice of this arg; null until set.
  */
  protected SimulationScalar.Advice advice = null;

  //////////
  // Object inner classes.

  /**
     An instance of this class performs type-dependent operations on JArg's
     value slot, including parsing and formatting.
  */
  protected class TypeHandler {

    Object parse(String elementValue) {
      // The generic native type is String, and a null element parses to "".
      return (elementValue == null) ? getDefaultNativeValue() : elementValue;
    }

    Object elementValueToFieldValue(String elementValue) {
      return parse(elementValue);
    }

    String fieldValueToElementValue(Object fieldValue) {
      return fieldValue == null ? "" : fieldValue.toString();
    }

    /**
       Returns the element String representation of a native value.
       @param nativeValue a value in this arg's native type.
    */
    String nativeValueToElementValue(Object nativeValue) {
      return nativeValue == null ? "" : nativeValue.toString();
    }

    /**
       Attempts to return an Object with a fuzzy view of what to set the
       internal dependency structure. For non-numeric values, the value
       returned is just the elementValue.
    */
    Object parseCoarsely(String elementValue) {
      return elementValue;
    }

    Field makeField() {
      // The generic field is the content's own field, taken without going through JArg's override.
      return JArg.this.contentGetFieldForElement(VALUE_ELEMENT_NAME);
    }

    boolean isNativeType(Object value) {
      return (value instanceof String);
    }

    boolean isAllowedType(Object value) {
      // By default, every type is allowed.
      return true;
    }

    Object coerceToNativeType(Object value) {
      // If this object is known to be of this arg's type, then simply
      // return it.
      if (isNativeType(value)) {
        return value;
      }

      // Otherwise convert it to a String.
      return (value == null) ? getDefaultNativeValue() : value.toString();
    }

    Object getDefaultNativeValue() {
      return "";
    }

    Object getDefaultCoarseValue() {
      return "";
    }
  }

  protected class StringTypeHandler extends TypeHandler {
      Field makeField() {
        // If this is a closed list with values, then use them.
        Choices choices = JArg.this.argDef.getChoices();
        // argDef must be set. A non-empty choice list makes the field a closed list.
        if (choices != null) {
          String[] choiceStrings = choices.getChoice();
          if (choiceStrings != null && choiceStrings.length > 0) {
            return new StringField(choiceStrings, true);
          }
        }

        // It's a free form string, with no explicit values.
        return new StringField();
      }
    }

  protected class NumericTypeHandler extends TypeHandler {

    /**
     * The native value is a Double. Unparseable text becomes 0.0 with a warning instead of
     * throwing.
     */
    Object parse(String elementValue) {
      return parseCoarsely(elementValue);
    }

    Object parseCoarsely(String elementValue) {
      if (elementValue == null) {
        return getDefaultCoarseValue();
      }

      try {
        return new Double(elementValue);
      } catch (NumberFormatException e) {
        Trace.warning("error parsing argument \"" + JArg.this + 
                      "\" with value \"" + elementValue +
                      "\" as a number, using default \"" +
                      getDefaultCoarseValue() + "\"");
        return getDefaultCoarseValue();
      }
    }

    /**
       @return a Float representing s, or null if s is null or if s cannot
       be converted into a Float or if s is the empty String.
    */
    protected Float parseBound(String s) {
      if (s == null) {
        return null;
      } else {
        try {
          // "" throws NumberFormatException like any other non-number, so an empty bound reads as
          // null, that is, unbounded.
          return new Float(s);
        } catch (NumberFormatException e) {
          Trace.warning("error parsing bound \"" + s + "\" of argument \"" +
                        JArg.this + "\" as a number, " + 
                        "continuing with bound = null");
          return null;
        }
      }
    }

    protected Integer round(double value) {
      // The (int) cast truncates toward zero instead of rounding: 2.7 gives 2 and -2.7 gives -2.
      // Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE. NaN becomes 0.
      Integer rounded = new Integer((int) value);
      // A warning is issued only when a fractional part is dropped. 3.0 gives 3 with no warning.
      if (value != rounded.intValue()) {
        Trace.warning("loss of precision rounding value or bound of " +
                      "argument \"" + JArg.this + "\" with value \"" +
                      value + "\" to integer: " + rounded);
      }
      return rounded;
    }
    
    boolean isNativeType(Object value) {
      // A null value represents PS null here ...
      return (value == null) || (value instanceof Double);
    }

    boolean isAllowedType(Object value) {
      // PS null is allowed ...
      return (value == null) || (value instanceof Number);
    }

    Object coerceToNativeType(Object value) {
      // If this object is known to be of this arg's type, then simply
      // return it.
      if (isNativeType(value)) {
        return value;
      }

      // If type is not known or known to be invalid, then attempt to convert
      // it to a number. If not allowed to do so, then return 0.0.
      if (value == null || isAllowedType(value) == false) {

        // Issue a warning.
        Trace.warning("coercing disallowed type (" + 
                      (value == null ? "null" : value.getClass().toString()) +
                      ") with value \"" + value + "\" to " +
                      getDefaultNativeValue());

        return getDefaultNativeValue();
      }

      // This must be an instance of some Number subclass, so interpret it as
      // a double. See isAllowedType() ...
      return new Double(((Number) value).doubleValue());
    }

    Object getDefaultCoarseValue() {
      return new Double(0.0);
    }

    Object getDefaultNativeValue() {
      return new Double(0.0);
    }
  }

  protected class IntegerTypeHandler extends NumericTypeHandler {
    /**
     * parseCoarsely always returns a Double, because its default is 0.0, so the cast holds. "7.9"
     * is stored as 7 with a precision warning.
     */
    Object parse(String elementValue) {
      // The value may be non-integer, but this is exactly why we ensure an
      // integral value being stored in content.
      return round(((Double) parseCoarsely(elementValue)).doubleValue());
    }

    Field makeField() {
      Trace.assertTrue(JArg.this.argDef != null);

      Float minFlt = parseBound(JArg.this.argDef.getMin());
      Float maxFlt = parseBound(JArg.this.argDef.getMax());
      // Bounds are parsed as Float and then truncated like values, so a maximum of "4.9" becomes
      // 4.
      Integer min = (minFlt == null) ? null : round(minFlt.floatValue());
      Integer max = (maxFlt == null) ? null : round(maxFlt.floatValue());

      // If this is a closed list with values, then use them.
      Choices choices = JArg.this.argDef.getChoices();
      if (choices != null) {
        String[] choiceStrings = choices.getChoice();
        if (choiceStrings != null && choiceStrings.length > 0) {  
          Integer[] choiceInts = new Integer[choiceStrings.length];
          for (int i = 0; i < choiceInts.length; i++) {
            // Choices must be integer literals. "1.5" throws NumberFormatException here instead of
            // being truncated.
            choiceInts[i] = new Integer(choiceStrings[i]);
          }
          return new IntegerField(min, max, choiceInts, true);
        }
      }
        
      // If there is no defined range, then just show a free-form field.
      if (min == null || max == null) {
        return new IntegerField(min, max, new Integer(1));
      }

      // If the range is small enough, then list every value in it.
      int numPossChoicesMinusOne = max.intValue() - min.intValue();
      // The difference max - min is one less than the number of values in the range. Differences
      // below MAX_INT_CHOICES list every value: min 2 and max 6 give {2, 3, 4, 5, 6}. Min 2 and
      // max 7 give a free-form field.
      if (numPossChoicesMinusOne < MAX_INT_CHOICES) {
        int i, j;

        j = 0;

        Integer[] intChoices = new Integer[numPossChoicesMinusOne+1];
        for (i = min.intValue(); i <= max.intValue(); j++, i++) {
          intChoices[j] = new Integer(i);
        }
        return new IntegerField(min, max, intChoices, true);
      } else {
        // free-form field within the range
        return new IntegerField(min, max, new Integer(1));
      }
    }

    /**
     * The native type is Integer. Other Numbers are truncated by round(), so 3.9 becomes 3 with a
     * warning.
     */
    boolean isNativeType(Object value) {
      // A null value represents PS null here ...
      return (value == null) || (value instanceof Integer);
    }

    Object coerceToNativeType(Object value) {
      // If this object is known to be of this arg's type, then simply
      // return it.
      if (isNativeType(value)) {
        return value;
      }

      // If type is not known or known to be invalid, then attempt to convert
      // it to a number. If not allowed to do so, then return 0.
      if (value == null || isAllowedType(value) == false) {

        // Issue a warning.
        Trace.warning("coercing disallowed type (" + 
                      (value == null ? "null" : value.getClass().toString()) +
                      ") with value \"" + value + "\" to " +
                      getDefaultNativeValue());

        return getDefaultNativeValue();
      }

      // This must be an instance of some Number subclass, so round it to an
      // integer. See isAllowedType() ...
      return round(((Number) value).doubleValue());
    }

    Object getDefaultNativeValue() {
      return new Integer(0);
    }
  }

  protected class FloatTypeHandler extends NumericTypeHandler {
    /**
     * The native value stays a Double, as inherited. Only the field value is narrowed to Float.
     */
    Object elementValueToFieldValue(String elementValue) {
      return new Float(((Double) parse(elementValue)).floatValue());
    }

    Field makeField() {
      Trace.assertTrue(JArg.this.argDef != null);

      Float min = parseBound(JArg.this.argDef.getMin());
      Float max = parseBound(JArg.this.argDef.getMax());

      // If this is a closed list with values, then use them.
      Choices choices = JArg.this.argDef.getChoices();
      if (choices != null) {
        String[] choiceStrings = choices.getChoice();
        if (choiceStrings != null && choiceStrings.length > 0) {  
          Float[] choiceFloats = new Float[choiceStrings.length];
          for (int i = 0; i < choiceFloats.length; i++) {
            // Choices must parse as floats, otherwise NumberFormatException is thrown.
            choiceFloats[i] = new Float(choiceStrings[i]);
          }
          return new FloatField(min, max, choiceFloats, true);
        }
      }
        
      // No defined values.
      return new FloatField(min, max, null);
    }
  }

  protected class TargetTypeHandler extends TypeHandler {

    /**
     * The element value is a target ID, resolved against the session's shared features. A null ID
     * gives a null target.
     */
    Object elementValueToFieldValue(String elementValue) {
      JFeatures features =
        getActivity().getJWUML().getJSession().getSharedFeatures();
      JTarget jTarget = null;
      if (elementValue != null) {
        jTarget = features.getTargetById(elementValue);
      }
      return jTarget;
    }

    String fieldValueToElementValue(Object fieldValue) {
      // A null target gives a null element value, not "".
      return fieldValue == null ? null : ((JTarget) fieldValue).getId();
    }

    Field makeField() {
      JFeatures features =
        getActivity().getJWUML().getJSession().getSharedFeatures();
      return new TargetField(features);
    }
  }

  protected class ArmTargetTypeHandler extends TargetTypeHandler {
    /**
     * This handler converts values the same way as TargetTypeHandler; only the field differs.
     */
    Field makeField() {

      JFeatures features =
        getActivity().getJWUML().getJSession().getSharedFeatures();
      return new ArmTargetField(features);
    }
  }

  /**
     Type handler and conversion between PS element value, internal value, and
     field value. The element value is a comma separate string representing
     the fields in a MastTargetFieldDataModel, and the field value is a
     MastTargetFieldDataModel instance.
     
     <p>Here is the structure of an element value: (mode, target ID, target
     name, ref frame, az, el, unused, ivp).
  */
  public class MastTargetTypeHandler extends TypeHandler {

    /**
       Specifies how many element values are defined for this content value.
    */
    public final static int NUM_ELEMENTS = 8;

    /**
       Index of the pointing type field ("TARGET", "AZEL", or "IVP").
    */
    public final static int INDEX_POINTING_TYPE = 0;

    /**
       Index of the target ID field.
    */
    public final static int INDEX_TARGET_ID = 1;

    /**
       Index of the target name field. Always ignored.
    */
    public final static int INDEX_TARGET_NAME = 2;

    /**
       Index of the pointing frame field.
    */
    public final static int INDEX_FRAME = 3;

    /**
       Index of the azimuth field.
    */
    public final static int INDEX_AZ = 4;

    /**
       Index of the elevation field.
    */
    public final static int INDEX_EL = 5;

    /**
       Index of an unused field.
    */
    public final static int INDEX_UNUSED = 6;

    /**
       Index of the IVP string.
    */
    public final static int INDEX_IVP = 7;

    /**
       "NA" means not applicable; used by PS for some elements values.
    */
    public final static String NA_VALUE = "NA";

    /**
       Pointing type when the pointing is a named target.
    */
    public final static String POINTING_TYPE_TARGET = "TARGET";

    /**
       Pointing type when the pointing is an az/el pair.
    */
    public final static String POINTING_TYPE_AZEL = "AZEL";

    /**
       Pointing type when the pointing is an IVP.
    */
    public final static String POINTING_TYPE_IVP = "IVP";

    // Composition of type handlers for the various MastTarget subfields.
    protected TargetTypeHandler targetHandler = new TargetTypeHandler();
    protected TypeHandler frameHandler = new TypeHandler();
    /**
     * Az and el parse as numbers. A non-numeric field such as "NA" becomes 0.0 with a warning.
     */
    protected FloatTypeHandler azelHandler = new FloatTypeHandler();
    protected TypeHandler ivpHandler = new TypeHandler();

    /**
       @return the MastTargetFieldDataModel containing the fields described
       in elementValue, or an empty data model if elementValue is null or empty.
       @param elementValue a comma-delimited String.
    */
    Object elementValueToFieldValue(String elementValue) {

      MastTargetField.MastTargetFieldDataModel mastTargetDataModel;

      // A null or empty value gives a default data model and is never an error. A plan saves an
      // unset target as an empty element, which reads back as "".
      if (elementValue == null || elementValue.length() == 0) {

        // Create an "empty" MastTarget data model.
        mastTargetDataModel = new MastTargetField.MastTargetFieldDataModel();
      } else if (elementValue instanceof String) {

        String s = elementValue;

        // Parse elementValue.
        StringTokenizer tok = new StringTokenizer(s, ",");

        // There must be exactly NUM_ELEMENTS in s.
        if (tok.countTokens() != NUM_ELEMENTS) {
          // StringTokenizer drops empty tokens, so a value with an empty field such as "AZEL,,..."
          // counts fewer than NUM_ELEMENTS tokens and is rejected.
          throw new IllegalArgumentException("elementValue must have " +
                                             NUM_ELEMENTS + " elements, but" +
                                             tok.countTokens() +
                                             " provided.");
        }

        // Put each field in the String[].
        String[] fields = new String[NUM_ELEMENTS];
        for (int i = 0; i < NUM_ELEMENTS; i++) {
          fields[i] = tok.nextToken().trim();
        }

        // Create class instance.
        mastTargetDataModel = new MastTargetField.MastTargetFieldDataModel();

        // Populate the data model.

        // Mode: 0 = target, 1 = az/el, 2 = IVP.
        if (fields[INDEX_POINTING_TYPE].equals(POINTING_TYPE_TARGET)) {
          // An unrecognized pointing type leaves mode at the data model's default.
          mastTargetDataModel.mode = 0;
        } else if (fields[INDEX_POINTING_TYPE].equals(POINTING_TYPE_AZEL)) {
          mastTargetDataModel.mode = 1;
        } else if (fields[INDEX_POINTING_TYPE].equals(POINTING_TYPE_IVP)) {
          mastTargetDataModel.mode = 2;
        }

        // Target ID and name. We only need to store the target ID portion.
        mastTargetDataModel.target = (JTarget)
          targetHandler.elementValueToFieldValue(fields[INDEX_TARGET_ID]);

        // Frame. Always set to the first frame in target mode.
        if (mastTargetDataModel.mode == 0) {
          // When reading, target mode always gets the first FRAMES entry. When writing, the
          // mission's target frame ID is used instead, so the frame text does not survive a round
          // trip.
          mastTargetDataModel.frame = MastTargetField.FRAMES[0];
        } else {
          mastTargetDataModel.frame = (String)
            frameHandler.elementValueToFieldValue(fields[INDEX_FRAME]);
        }

        // Azimuth.
        mastTargetDataModel.az = (Float)
          azelHandler.elementValueToFieldValue(fields[INDEX_AZ]);

        // Elevation.
        mastTargetDataModel.el = (Float)
          azelHandler.elementValueToFieldValue(fields[INDEX_EL]);

        // IVP name.
        mastTargetDataModel.ivp = (String)
          ivpHandler.elementValueToFieldValue(fields[INDEX_IVP]);

      } else {

        // Bad type.
        String errMsg = "elementValue of type " +
          elementValue.getClass().getName() + " not allowed.";
        throw new IllegalArgumentException(errMsg);
      }

      return mastTargetDataModel;
    }

    /**
       @return a non-null, String representation of fieldValue, which must be
       an instanceof MastTargetFieldDataModel.        
       @param fieldValue a MastTargetFieldDataModel.
    */
    String fieldValueToElementValue(Object fieldValue) {
      if (fieldValue == null) {
        // Unlike the base handler, a null field value is an error here.
        throw new IllegalArgumentException("null fieldValue not allowed");
      }

      // Cast as MastTargetFieldDataModel for convenience.
      MastTargetField.MastTargetFieldDataModel mastTargetDataModel = 
        (MastTargetField.MastTargetFieldDataModel) fieldValue;

      // Write out the comma separated string value one column at a time.
      StringBuffer sb = new StringBuffer();

      // Write out the pointing type.
      if (mastTargetDataModel.mode == 0) {
        // A mode outside 0 to 2 writes an empty pointing type.
        sb.append(POINTING_TYPE_TARGET);
      } else if (mastTargetDataModel.mode == 1) {
        sb.append(POINTING_TYPE_AZEL);
      } else if (mastTargetDataModel.mode == 2) {
        sb.append(POINTING_TYPE_IVP);
      }
      sb.append(',');

      // Target ID and name. If the target is null, then write NA_VALUE for
      // the target name.
      sb.append(targetHandler.fieldValueToElementValue(mastTargetDataModel.
                                                       target));
      sb.append(',');
      // The target name is output only. It is ignored when parsed back.
      sb.append((mastTargetDataModel.target == null) ?
                NA_VALUE : mastTargetDataModel.target.getName());
      sb.append(',');

      // Target frame. In target mode, the mission's target frame is used.
      if (mastTargetDataModel.mode == 0) {
        sb.append(Mission.getMission().getTargetFrameID().toString());
      } else {
        sb.append(frameHandler.fieldValueToElementValue
                  (mastTargetDataModel.frame));
      }
      sb.append(',');

      // Azimuth. PS wants zero, not null.
      String az_str =
        azelHandler.fieldValueToElementValue(mastTargetDataModel.az);
      // The base handler turns a null az into "", which is written as "0" so that the field count
      // stays at eight.
      if (az_str == null || az_str.length() == 0) {
        az_str = "0";
      }
      sb.append(az_str);
      sb.append(',');

      // Elevation. PS wants zero, not null.
      String el_str =
        azelHandler.fieldValueToElementValue(mastTargetDataModel.el);
      if (el_str == null || el_str.length() == 0) {
        el_str = "0";
      }
      sb.append(el_str);
      sb.append(',');

      // Unused element. Write 0.
      sb.append("0");
      sb.append(',');

      // IVP string.
      sb.append(ivpHandler.fieldValueToElementValue(mastTargetDataModel.ivp));

      Trace.debug("fieldValueToElementValue returning " + sb.toString());

      return sb.toString();
    }

    /**
       Returns a MastTargetField instance.
    */
    Field makeField() {

      // Get a hold of the JFeatures object.
      Content root = JArg.this.getRootContent();
      // The features come from the root content, which must be a JWUML, rather than through
      // getActivity().
      Trace.assertTrue(root != null);
      Trace.assertTrue(root instanceof JWUML);
      JFeatures features = ((JWUML) root).getJSession().getSharedFeatures();

      return new MastTargetField(features);
    }
  }

  protected class FilterSetTypeHandler extends TypeHandler {
    /**
       Specifies how many header elements are defined.
    */
    public final static int NUM_HEADER_ELEMENTS = 1;

    /**
       Index of the number of images.
    */
    public final static int INDEX_NUM_IMAGES = 0;

    /**
       Specifies how many value elements comprise one image.
    */
    public final static int NUM_VALUES_PER_IMAGE = 10;

    // Offsets within a set of values describing an image.
    public final static int OFFSET_LCAMERA = 0;
    public final static int OFFSET_LFILTER = 1;
    public final static int OFFSET_RCAMERA = 2;
    public final static int OFFSET_RFILTER = 3;
    public final static int OFFSET_DOWNSMP = 4;
    public final static int OFFSET_PIXX = 5;
    public final static int OFFSET_PIXSCAL = 6;
    public final static int OFFSET_COMP = 7;
    public final static int OFFSET_BPP = 8;
    public final static int OFFSET_DOWNLINK_PRI = 9;

    /**
       The max number of filters.
     */
    public final static int NUM_ELEMENT_VALUE_FILTERS = 16;

    /**
       An array indexed by PanCam filter number.
    */
    public final String[] PAN_FILTER_NUM_TO_ELEMENT_VALUE =
      {"PANL1", "PANL2", "PANL3", "PANL4", "PANL5", "PANL6", "PANL7", "PANL8",
       "PANR1", "PANR2", "PANR3", "PANR4", "PANR5", "PANR6", "PANR7", "PANR8"};

    /**
       An array indexed by MI filter number.
    */
    public final String[] MI_FILTER_NUM_TO_ELEMENT_VALUE =
      {"MIOPEN", "MICLSD"};

    /**
       An array indexed by standard camera filter number.
     */
    public final String[] STANDARD_FILTER_NUM_TO_ELEMENT_VALUE =
      {"PANL1", "PANR1"};

    /**
       Special value to indicate a filter (or the entire image) is unused.
    */
    public final static String FILTER_NA = "NA";

    /**
       Special value to indicate the image is turned off in the PS file.
    */
    public final static String CAMERA_NONE = "NONE";
    public final static String CAMERA_LPAN = "LPAN";
    public final static String CAMERA_RPAN = "RPAN";
    public final static String CAMERA_LNAV = "LNAV";
    public final static String CAMERA_RNAV = "RNAV";
    public final static String CAMERA_FLHAZ = "FLHAZ";
    public final static String CAMERA_FRHAZ = "FRHAZ";
    public final static String CAMERA_RLHAZ = "RLHAZ";
    public final static String CAMERA_RRHAZ = "RRHAZ";
    public final static String CAMERA_MI = "MI";

    /**
       Special value to indicate no downsampling.
    */
    public final static String DOWNSMP_NONE = "NONE";
    public final static String DOWNSMP_SWMEAN = "SWMEAN";

    /**
       Special value to indicate no pixel scaling.
    */
    public final static String PIXSCAL_NONE = "NONE";
    public final static String PIXSCAL_LUT1 = "LUT1";

    /**
       Special values for compression.
     */
    public final static String COMP_LOCO = "LOCO";
    public final static String COMP_TRUE = "TRUE";

    /**
       This String should be appended to a FilterSet to pad it so that it
       has the correct number of filters.
    */
    public final String FILTER_SET_PAD =
      ",NONE,NA,NONE,NA,NONE,1,LUT1,TRUE,1,High";

    /**
       A HashMap for mapping from element value filter number strings into
       Integer filter number objects.
     */
    protected HashMap elementValueToFilterNum = new HashMap();

    /**
        True when instrument is the MI camera.
    */
    protected boolean isMI = false;

    /**
       Left camera.
    */
    protected String leftCamera;

    /**
       Right camera.
    */
    protected String rightCamera;

    /**
       An array whose indices correspond to filter number and whose values
       are the corresponding filter number element value.
    */
    protected String[] filterNumToElementValue;

    /**
       True if init() has been called.
     */
    protected boolean inited;

    /**
       The instrument of the activity of this filter set.
    */
    protected MERSubsystem instrument; 

    protected int numFilters;

    // Type handlers for sub fields.
    protected FloatTypeHandler floatHandler = new FloatTypeHandler();
    protected IntegerTypeHandler integerHandler = new IntegerTypeHandler();

    protected FilterSetTypeHandler() {
    }

    /**
       Initializes the instrument dependent data on first use, since it
       requires the activity definition.
     */
    private void init() {
      // The filter tables depend on the activity definition's instrument, so they are built on
      // first use and then kept. inited stops the name-to-number map from being filled twice.
      if (!inited) {
        // Get the instrument enum for this filter set.
        instrument = JArg.this.getActivity().getActivityDef().getInstrument();
        
        // Set arrays based on instrument.
        if (instrument.toString().equals("pancam")) {
          // "pancam" is the only instrument with NUM_ELEMENT_VALUE_FILTERS (16) filters. Every
          // other instrument has 2.
          numFilters = NUM_ELEMENT_VALUE_FILTERS;
          filterNumToElementValue = PAN_FILTER_NUM_TO_ELEMENT_VALUE;
          leftCamera = CAMERA_LPAN;
          rightCamera = CAMERA_RPAN;
        } else {
          numFilters = 2;
          if (instrument.toString().equals("MI")) {
            filterNumToElementValue = MI_FILTER_NUM_TO_ELEMENT_VALUE;
            leftCamera = CAMERA_NONE;
            rightCamera = CAMERA_MI;
            isMI = true;
          } else {
            // Instruments other than "navcam" and "hazcams" keep the standard filter names but
            // leave both camera names null.
            filterNumToElementValue = STANDARD_FILTER_NUM_TO_ELEMENT_VALUE;
            if (instrument.toString().equals("navcam")) {  
              leftCamera = CAMERA_LNAV;
              rightCamera = CAMERA_RNAV;
            } else if (instrument.toString().equals("hazcams")) { 
              // Hazcam activities whose type contains "FRONT" use the front pair. All others use
              // the rear pair.
              if (JArg.this.getActivity().getType().indexOf("FRONT") != -1) {
                leftCamera = CAMERA_FLHAZ;
                rightCamera = CAMERA_FRHAZ;
              } else {
                leftCamera = CAMERA_RLHAZ;
                rightCamera = CAMERA_RRHAZ;
              }
            }
          }
        }

        // Setup mapping from element value filter String to Integer.
        for (int i = 0; i < filterNumToElementValue.length; i++) {
          elementValueToFilterNum.put(filterNumToElementValue[i],
                                      new Integer(i));
        }
        inited = true;
      }
    }


    /**
       @return a FilterSetFieldDataModel containing the values described by the
       String elementValue.
       @param elementValue a comma-delimited String.
    */
    Object elementValueToFieldValue(String elementValue) {

      FilterSetFieldDataModel filterSetDataModel;

      if (!(elementValue instanceof String)) {
        // Bad type.
        String errMsg = "elementValue of type " +
          elementValue.getClass().getName() + " not allowed.";
        throw new IllegalArgumentException(errMsg);
      }

      // init() must run before parsing, because numFilters sizes the field array.
      init();

      // Parse elementValue.
      StringTokenizer tok = new StringTokenizer(elementValue, ",");

      // There must be some multiples of NUM_VALUES_PER_IMAGE in elementValue.
      if ((tok.countTokens() - 1) % NUM_VALUES_PER_IMAGE != 0) {
        // This only checks that the tokens after the header come in whole groups of ten. It does
        // not check that there are enough of them for numFilters.
        throw new IllegalArgumentException("elementValue has " +
                                           (tok.countTokens() - 1) +
                                           " image elements, which is not a " +
                                           " multiple of " +
                                           NUM_VALUES_PER_IMAGE);
      }

      // Put each field in the String[].
      String[] fields = new String[NUM_VALUES_PER_IMAGE * numFilters + 1];
      // Exactly NUM_VALUES_PER_IMAGE * numFilters + 1 tokens are consumed: 161 for pancam and 21
      // for the two-filter instruments. Extra tokens, such as the padding that
      // fieldValueToElementValue always writes up to 16 images, are ignored. Fewer tokens make
      // nextToken throw. The header count in fields[0] is never read.
      for (int i = 0; i < (fields.length); i++) {
        fields[i] = tok.nextToken().trim();
      }

      // Create data model instance.
      filterSetDataModel = new FilterSetFieldDataModel(numFilters);

      // Populate the data model.

      // Set filter info.
      for (int i = 1; i < fields.length; i += NUM_VALUES_PER_IMAGE) {
        // Each image group holds two camera/filter slots, and this loop visits both: the left
        // camera at offset 0, then the right at offset 2, since the step is OFFSET_RCAMERA. The
        // filter always sits in the field just after its camera. A slot whose filter is FILTER_NA
        // is skipped. When both slots carry filters, both filters get the same downsampling,
        // compression and priority from their shared group.
        for (int cameraField = i + OFFSET_LCAMERA;
             cameraField <= (i+OFFSET_RCAMERA);
             cameraField += OFFSET_RCAMERA) {
          // Filter set index.
          if (!fields[cameraField+1].equals(FILTER_NA)) {
            Integer filterNumInteger = (Integer)
              elementValueToFilterNum.get(fields[cameraField+1]);
            if (filterNumInteger == null ) {
              Trace.error("filterNumInteger null with filter = " +
                          fields[cameraField+1]);
              continue;
            }
            int filterNum = filterNumInteger.intValue();
            // Selected flag.
            filterSetDataModel.setSelected(filterNum,
                                           new Boolean(!fields[cameraField].
                                                       equals(CAMERA_NONE)));
            // Downsampling. Only the X pixel value is used.
            if (fields[i+OFFSET_DOWNSMP].equals(DOWNSMP_NONE)) {
              // DOWNSMP "NONE" always reads as factor 1. Any other mode takes the factor from the
              // X pixel field, which must parse as an integer.
              filterSetDataModel.setDownsampling(filterNum, new Integer(1));
            } else {
              filterSetDataModel.setDownsampling(filterNum, 
                            Integer.valueOf(fields[i+OFFSET_PIXX]));
            }
            // Compression is affected by companding.
            if (!fields[i+OFFSET_PIXSCAL].equals(PIXSCAL_NONE)) {
              // Companding.
              float compressionRatio =
                      (float) (8.0 / (Double.valueOf(fields[i+OFFSET_BPP]).
                                  doubleValue())); 
              // With companding (PIXSCAL not NONE) the ratio is 8 bits over BPP: "LUT1" with BPP
              // "2" gives 4.0. A BPP that is not a number throws NumberFormatException.
              filterSetDataModel.setCompressionRatio(filterNum,
                                                     new Float(compressionRatio));
              filterSetDataModel.setCompanding(filterNum, Boolean.TRUE);
            } else {
              //No companding
              float compressionRatio =
                      (float) (12.0 / (Double.valueOf(fields[i+OFFSET_BPP]).
                                  doubleValue())); 
              // Without companding the ratio is 12 bits over BPP: "NONE" with BPP "3" gives 4.0.
              filterSetDataModel.setCompressionRatio(filterNum,
                                                     new Float(compressionRatio));
              filterSetDataModel.setCompanding(filterNum, Boolean.FALSE);        
            }
            // Downlink priority.
            filterSetDataModel.setDownlinkPriority(filterNum,
                                                   fields[i+OFFSET_DOWNLINK_PRI]);
          }
        }
      }

      return filterSetDataModel;
    }

    /**
       @return a non-null, String representation of fieldValue, which must be
       an instanceof FilterSetFieldDataModel.        
       @param fieldValue a FilterSetFieldDataModel.
    */
    String fieldValueToElementValue(Object fieldValue) {
      if (fieldValue == null) {
        throw new IllegalArgumentException("null fieldValue not allowed");
      }

      // init() must run before writing, because numFilters, the camera names and isMI set the
      // layout.
      init();

      // Cast as FilterSetFieldDataModel for convenience.
      FilterSetFieldDataModel filterSetDataModel = 
                                          (FilterSetFieldDataModel) fieldValue;

      // Write out the comma separated string value one column at a time.
      // First write out the selected images, then follow that with
      // the unselected filters, padded to the max.

      int numImages = 0;
      int maxImages = 0;
      boolean[] isFilterProcessed = new boolean[numFilters];
      for (int i = 0; i < isFilterProcessed.length; i++) {
        isFilterProcessed[i] = false;
      }
      StringBuffer maxSb = new StringBuffer();
      StringBuffer unselectedSb= new StringBuffer();

      int currentFilter = 0;
      while (currentFilter < numFilters) {
        if (!isFilterProcessed[currentFilter]) {
          String[] valueArray = new String[NUM_VALUES_PER_IMAGE];
          int pairedCameraOffset = -1;
          int pairedFilterOffset = -1;
          String tempCamera = null;
          String pairedCamera = null;
          int tempCameraOffset = -1;
          // Determine which side filter lives on (left or right), and assign
          // the offset appropriately.  In MI case, filter becomes primary
          // independent of side.
          if (filterSetDataModel.isLeftFilter(currentFilter) && !isMI) {
            // The filter goes on its own side's camera and any partner goes on the other side. For
            // MI the filter is always on the right camera (CAMERA_MI) and the left camera stays
            // NONE.
            tempCamera = leftCamera;
            pairedCamera = rightCamera;
            tempCameraOffset = OFFSET_LCAMERA;
            pairedCameraOffset = OFFSET_RCAMERA;
            pairedFilterOffset = OFFSET_RFILTER;
          } else {
            tempCamera = rightCamera;
            pairedCamera = leftCamera;
            tempCameraOffset = OFFSET_RCAMERA;
            pairedCameraOffset = OFFSET_LCAMERA;
            pairedFilterOffset = OFFSET_LFILTER;
          }
          // Fill in the PS filter string element value.
          valueArray[tempCameraOffset+1] =
                            filterNumToElementValue[currentFilter];
          // Handle downsampling.  Do not attempt to make a distinction
          // between X and Y downsampling.
          if (filterSetDataModel.getDownsampling(currentFilter).intValue() == 1) {
            valueArray[OFFSET_DOWNSMP] = DOWNSMP_NONE;
          } else {
            valueArray[OFFSET_DOWNSMP] = DOWNSMP_SWMEAN;
          }
          valueArray[OFFSET_PIXX] =
                integerHandler.fieldValueToElementValue(
                         filterSetDataModel.getDownsampling(currentFilter));
          // Handle compression ratio.  Set compression to LOCO for
          // 1:1 ratio (lossless) and TRUE for any other value (lossy).
          if (filterSetDataModel.getCompressionRatio(currentFilter).intValue() == 1) {
            // intValue() truncates, so any ratio from 1.0 up to but not including 2.0 is written
            // as LOCO. The BPP below still divides by the unrounded ratio, so 1.5 gives 8 / 1.5 =
            // 5.333....
            valueArray[OFFSET_COMP] = COMP_LOCO;
          } else {
            valueArray[OFFSET_COMP] = COMP_TRUE;
          }
          // Handle companding and bpp.  If the user selected companding,
          // then use LUT1 and 8 bits; otherwise use NONE and 12 bits, each
          // divided by the compression ratio.
          if (filterSetDataModel.getCompanding(currentFilter)) {
            // BPP is the inverse of the ratio rule used when reading: a companded ratio of 4 gives
            // 8 / 4 = 2.0, and reading "LUT1" with "2.0" gives back 8 / 2.0 = 4.0.
            valueArray[OFFSET_PIXSCAL] = PIXSCAL_LUT1; 
            valueArray[OFFSET_BPP] = floatHandler.fieldValueToElementValue(
                                    new Float(8 /
                               filterSetDataModel.getCompressionRatio(
                                                       currentFilter).doubleValue()));
          } else {
            valueArray[OFFSET_PIXSCAL] = PIXSCAL_NONE;
            valueArray[OFFSET_BPP] = floatHandler.fieldValueToElementValue(
                                    new Float(12 /
                               filterSetDataModel.getCompressionRatio(
                                                       currentFilter).doubleValue()));
          }
          // Handle downlink priority.
          valueArray[OFFSET_DOWNLINK_PRI] = 
                   filterSetDataModel.getDownlinkPriority(currentFilter);

          // Turn off pair filter and camera while updating.
          valueArray[pairedCameraOffset] = CAMERA_NONE;
          // Both paired slots start as NONE/NA, so an unpaired image turns its other camera off.
          valueArray[pairedFilterOffset] = FILTER_NA;

          // Handle the selected filters.
          if (filterSetDataModel.getSelected(currentFilter)) {
            // Selected.  Assign camera with selected offset.
            valueArray[tempCameraOffset] = tempCamera;
            // Now test for paired filter.
            if (!isMI) {
              // A selected filter takes the first later, unprocessed filter that is pairable and
              // also selected, and puts it on the opposite camera. The image is written with the
              // current filter's settings only; the partner's own downsampling, compression and
              // priority are not written. Unselected filters are never paired. MI filters are
              // never paired.
              int scanFilter = currentFilter + 1;
              while (scanFilter < numFilters) {
                if (!isFilterProcessed[scanFilter]) {
                  // Pair with the first unprocessed, pairable and selected
                  // filter.
                  if (filterSetDataModel.areFiltersPairable(
                                               currentFilter, scanFilter) &&
                             filterSetDataModel.getSelected(scanFilter)) {
                    // The partner is marked processed, so the outer loop will not emit a second
                    // image for it.
                    valueArray[pairedCameraOffset] = pairedCamera;
                    valueArray[pairedFilterOffset] = filterNumToElementValue[
                                                                      scanFilter];
                    // Flag filter pair as done.
                    isFilterProcessed[scanFilter] = true;
                    break;
                  }
                }
                scanFilter++;
              }
            }
            // Filter array initialized. Place array of values in max string.
            addArrayToStringBuffer(valueArray, maxSb);
            // Bump max counts.
            maxImages++;
            numImages++;
          } else {
            // Not selected.  Set camera with unselected offset to NONE.
            valueArray[tempCameraOffset] = CAMERA_NONE;
            // Filter array initialized. Place array of values in unselected
            // string.
            addArrayToStringBuffer(valueArray, unselectedSb);
            // Bump max count.
            numImages++;
          }
          // Done with this filter.
          isFilterProcessed[currentFilter] = true;
        }

        // Bump scan filter counter.
        currentFilter++;
      }

      // Add maxImages to the beginning of maxSb, then append the unselected
      // string to maxSb, followed by any padding required.
      maxSb.insert(0, String.valueOf(maxImages));
      // Selected images come first, then unselected ones. The header counts only the selected
      // images (maxImages), while numImages counts both kinds and drives the padding.
      maxSb.append(unselectedSb);
      // The output is always padded to NUM_ELEMENT_VALUE_FILTERS images, whatever numFilters is.
      // For example, on navcam two selected, pairable filters give one image, so 15 pads are
      // added: header "1" plus 16 groups of ten, 161 tokens in all.
      if (numImages < NUM_ELEMENT_VALUE_FILTERS) {
        int count = numImages;
        while (count < NUM_ELEMENT_VALUE_FILTERS) {
          maxSb.append(FILTER_SET_PAD);
          count++;
        }
      }
      return maxSb.toString();
    }

    private void addArrayToStringBuffer(String[] valueArray, StringBuffer sb) {
      for (int i = 0; i < valueArray.length; i++) {
         sb.append(',');
         sb.append(valueArray[i]);
      }
    }

    /**
       Returns a FilterSetField instance.
    */
    Field makeField() {
      init();
      // argDef must be set and must carry choices, because both are dereferenced here.
      return new FilterSetField(instrument,
                                JArg.this.getArgDef().getChoices().getChoice());
    }
  }

  protected class DurationTypeHandler extends IntegerTypeHandler {
    /**
     * The native value is an Integer count of seconds, and a null element gives 0.
     */
    Object parse(String elementValue) {
      return (elementValue == null) ? getDefaultNativeValue() :
        (new Integer(DurationField.getDurationInSeconds(elementValue)));
    }

    Object elementValueToFieldValue(String elementValue) {
      return DurationField.
        getDurationInHHMMSSWithColons(DurationField.
                                      getDurationInSeconds(elementValue));
    }

    /**
     * Writing a native value always uses the colon form produced by DurationField.
     */
    String nativeValueToElementValue(Object nativeValue) {
      return DurationField.getDurationInHHMMSSWithColons((Integer)nativeValue);
    }

    Field makeField() {
      return new DurationField();
    }
  }

  /**
   * typeHandler is null only until setType runs, and it is replaced on every setType call.
   */
  protected TypeHandler typeHandler = null;

  // The plan tree node of our associated activity.
  protected ActivityPlanTreeNode activityNode = null;

  /**
   * activity and activityNode are filled lazily by getActivity().
   */
  protected JActivity activity = null;
}
