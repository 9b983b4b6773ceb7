/*
 * Each MissionStateElement is a named, typed value whose storage lives in its owning
 * JMissionState: reads and writes go through that mission state, keyed by the element's name. A
 * TypeHandler is picked from TYPE_HANDLERS by the element's exact native class. It coerces
 * incoming values to that type, chooses how the value is stored, and may supply a TypeState of
 * reusable buffers. For simulation, setupDOGraph must run first; it builds the element's
 * DependentObject from the plan tree node. Then addInternalDependencies and
 * addExternalDependencies add edges from sibling elements, activity arguments or the previous
 * mission state's elements, using the contributor names in the Advice. Every contributor's own
 * DependentObject must already exist, or the assertions fail.
 */
package wits.core.common.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Tuple3f;
import javax.vecmath.Tuple4d;
import javax.vecmath.Tuple4f;

import wits.core.common.debug.Trace;
import wits.core.common.math.Points;
import wits.core.common.math.Quaternions;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.sim.CopyDOValueComputor;
import wits.core.uplink.sim.SimulationScalar;
import wits.core.uplink.sim.SimulationVector;
import wits.core.uplink.sim.dobj.DOValueComputor;
import wits.core.uplink.sim.dobj.Dependency;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.plantree.ActivityPlanTreeNode;
import wits.core.uplink.sim.plantree.MissionStatePlanTreeNode;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JArgs;

public
class MissionStateElement
implements SimulationScalar
{
    private static final String cvsid = "$Id: MissionStateElement.java,v 1.15 2003/11/22 21:41:59 devuser Exp $";

    //
    // instance variables
    //

    protected JMissionState missionState;
    /**
     * Key under which the value is stored in the mission state; also what toString returns.
     */
    protected String name;
    /**
     * Shared, type-wide handler fixed at construction; every element of the same native class uses
     * the same instance.
     */
    protected TypeHandler typeHandler;
    /**
     * Per-element scratch buffers from makeTypeState. Only the Quat4d and Point3d handlers
     * override makeTypeState, so this is null for the Double, Integer, String and double[]
     * handlers.
     */
    protected TypeState typeState;
    /**
     * Null until setupDOGraph runs and again after destroyDOGraph; addExternalDependencies asserts
     * it is set.
     */
    protected DependentObject mseDO =   null;
    /**
     * Stays null until setSimulationAdvice; while null, no contributor edges are added and
     * setupDOGraph falls back to a copy computor or none.
     */
    protected SimulationScalar.Advice advice =  null;

    //
    // Implementation
    //

    public MissionStateElement(
        JMissionState missionState,
        String name,
        Class nativeType
    ) {
        // A null initial value makes the four-argument constructor write the handler's default.
        this(missionState, name, nativeType, null);
    }

    public MissionStateElement(
        JMissionState missionState,
        String name,
        Class nativeType,
        Object initialValue
    ) {
        if (missionState == null || name == null || nativeType == null)
            throw new IllegalArgumentException("null argument");

        this.missionState = missionState;
        this.name = name;
        // The lookup uses the exact Class as the key, so Float.class or Number.class find no
        // handler and are rejected below even though Number values can be coerced.
        this.typeHandler = (TypeHandler)TYPE_HANDLERS.get(nativeType);

        if (this.typeHandler == null)
        {
            throw new IllegalArgumentException(
                "unhandled type " + nativeType);
        }

        // Must come before setNativeValue, because the Quat4d and Point3d handlers read
        // typeState.setBuf when writing.
        this.typeState = typeHandler.makeTypeState();

        if (initialValue == null) {
            initialValue = typeHandler.defaultValue;
        }
        // The initial value is coerced and written into the mission state right away, so a new
        // element always stores a value under its name.
        setNativeValue(initialValue);
    }

    public MissionStateElement(
        JMissionState missionState,
        String name
    ) {
        // The two-argument form makes a Double element, caching the Class object in doubleClass
        // the first time.
        this(
            missionState,
            name,
            (doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass);
    }

    /**
     * The computor is chosen in order: the advice's computor if advice is set; otherwise a
     * CopyDOValueComputor for this name when the mission state is not the initial one; otherwise
     * null. A second call throws unless destroyDOGraph ran in between.
     */
    public DependentObject setupDOGraph() {
        if (mseDO != null)
            throw new IllegalArgumentException("DO graph exists");

        DOValueComputor vc = null;
        if (advice != null)
            vc = advice.valueComputor;
        else if (!missionState.isInitialMissionState())
            vc = new CopyDOValueComputor(name);
        mseDO =
            missionState.getPlanTreeNode().makeDO(
                name, vc, this);
        if (missionState.isInitialMissionState())
            mseDO.setAllowsDependents(false);
        return mseDO;
    }

    /**
     * Only clears this element's reference; it does not undo the addDependent calls made on other
     * nodes by the add*Deps methods.
     */
    public void destroyDOGraph() {
        mseDO = null;
    }

    public Object coerceToNativeType(Object value) {
        return typeHandler.coerceToNativeType(value);
    }

    /**
     * Coerces before storing, so an Integer 3 stored into a Double element becomes 3.0, and an
     * unrecognized value stores the handler default.
     */
    public void setNativeValue(Object value) {
        typeHandler
            .setNativeValue(
                missionState,
                name,
                typeHandler.coerceToNativeType(value),
                typeState);
    }

    /**
     * Links sibling elements named in advice.internalContributorNames to this element; no
     * Dependency records are collected here, because depsList is passed as null.
     */
    public void addInternalDependencies() {
        MissionStatePlanTreeNode pn =
            (MissionStatePlanTreeNode)missionState.getPlanTreeNode();
        Trace.assertTrue(pn != null);
        if (advice != null && advice.internalContributorNames != null) {
            addMSEDeps(advice.internalContributorNames, null, pn);
        }
    }

    /**
     * dcMask selects contributor kinds: bit 2 adds activity arguments and bit 1 adds
     * previous-state elements. For example, 3 adds both and returns the summed edge count, while 0
     * returns 0. The initial mission state returns 0 before advice is even looked at. Every edge
     * made is also appended to depsList as Dependency(mseDO, source) when depsList is non-null.
     */
    public int addExternalDependencies(int dcMask, Collection depsList) {
        Trace.assertTrue(mseDO != null);
        if (missionState.isInitialMissionState())
            return 0;

        MissionStatePlanTreeNode pn =
            (MissionStatePlanTreeNode)missionState.getPlanTreeNode();
        Trace.assertTrue(pn != null);
        int depCount = 0;
        if (advice != null) {
            // bit 2: west (activity argument) contributors
            if ((dcMask & 2) != 0 &&
                advice.westContributorNames != null)
            {
                depCount += addArgDeps(advice.westContributorNames, depsList, pn);
            }

            // bit 1: north (previous mission state) contributors
            if ((dcMask & 1) != 0 &&
                advice.northContributorNames != null)
            {
                depCount += addPrevMSEDeps(advice.northContributorNames, depsList, pn);
            }
        }
        return depCount;
    }

    /**
     * Works from the activity owning the parent plan node. A missing parent or missing args yields
     * 0, and unknown argument names are warned about and skipped, so the count can be below
     * argNames.size().
     */
    protected int addArgDeps(Collection/*<String>*/ argNames, Collection depsList, MissionStatePlanTreeNode pn) {
        Trace.assertTrue(argNames != null);
        ActivityPlanTreeNode apn =
            (ActivityPlanTreeNode)pn.getParent();
        if (apn == null)
            return 0;
        JActivity activity = apn.getActivity();
        Trace.assertTrue(activity != null);
        JArgs args = (JArgs)activity.getArgs();
        if (args == null)
            return 0;
        int depCount = 0;
        Iterator i = argNames.iterator();
        while (i.hasNext()) {
            String argName = (String)i.next();
            SimulationScalar argValue = activity.getSimulationScalar(argName);
            if (argValue == null) {
                Trace.warning("MSE \"" + name + "\" in model for activity \"" +
                    activity + "\" depends on unavailable arg \"" + argName + "\"");
                continue;
            }
            DependentObject argDO = argValue.getDO();
            Trace.assertTrue(argDO != null);
            argDO.addDependent(mseDO);
            ++depCount;
            if (depsList != null) {
                depsList.add(new Dependency(mseDO, argDO));
            }
        }
        return depCount;
    }

    /**
     * A missing previous sibling is accepted only for the initial mission state node, which
     * returns 0; any other node throws IllegalStateException. Names not found in the prior state
     * are warned about and skipped.
     */
    protected int addPrevMSEDeps(Collection/*<String>*/ msNames, Collection depsList, MissionStatePlanTreeNode pn) {
        MissionStatePlanTreeNode prevPN =
            pn.getPrevMissionStateSibling();
        if (prevPN == null) {
            if (pn.isInitialMissionStateNode())
                return 0; // skip if initial mission state
            throw new IllegalStateException("no previous mission state");
        }
        JMissionState prevMS =
            prevPN.getMissionState();
        Trace.assertTrue(prevMS != null);
        
        int depCount = 0;
        Iterator i = msNames.iterator();
        while (i.hasNext()) {
            String prevMseName = (String)i.next();
            MissionStateElement prevMSE =
                prevMS.getMissionStateElementByName(prevMseName);
            if (prevMSE == null) {
                Trace.warning(
                    "MSE \"" + prevMseName + "\" not found in prior MS");
                continue;
            }
            DependentObject prevMseDO = prevMSE.getDO();
            Trace.assertTrue(prevMseDO != null);
            prevMseDO.addDependent(mseDO);
            ++depCount;
            if (depsList != null) {
                depsList.add(new Dependency(mseDO, prevMseDO));
            }
        }
        return depCount;
    }

    /**
     * The loop's local mseDO shadows the field, which is why the dependent side is written as
     * this.mseDO. Each edge runs from a sibling element of the same mission state to this element.
     */
    protected int addMSEDeps(Collection msNames, Collection depsList, MissionStatePlanTreeNode pn) {
        int depCount = 0;
        Iterator i = msNames.iterator();
        while (i.hasNext()) {
            String msName = (String)i.next();
            MissionStateElement mse =
                missionState.getMissionStateElementByName(msName);
            if (mse == null) {
                Trace.warning(
                    "MSE \"" + msName + "\" not found in this MS");
                continue;
            }
            DependentObject mseDO = mse.getDO();
            Trace.assertTrue(mseDO != null);
            mseDO.addDependent(this.mseDO);
            ++depCount;
            if (depsList != null) {
                depsList.add(new Dependency(this.mseDO, mseDO));
            }
        }
        return depCount;
    }

    /**
     * Works before or after setupDOGraph: if the DO already exists, its computor is swapped
     * immediately. Null is rejected, so advice cannot be cleared once given.
     */
    public void setSimulationAdvice(Advice advice) {
        if (advice == null)
            throw new IllegalArgumentException("null advice");
        this.advice = advice;
        if (mseDO != null)
            mseDO.setValueComputor(advice.valueComputor);
    }

    //
    // SimulationScalar interface
    //

    public SimulationVector getSimulationVector() {
        // The owning mission state serves as the vector this scalar belongs to.
        return getMissionState();
    }

    public Object getDefaultValue() {
        return typeHandler.defaultValue;
    }

    /**
     * Delegates to the handler; the tuple handlers pass their reusable getBuf and the default
     * value to the mission state's getter.
     */
    public Object getNativeValue() {
        return typeHandler.getNativeValue(missionState, name, typeState);
    }

    public DependentObject getDO() {
        return mseDO;
    }

    public String getName() {
        return name;
    }

    public JMissionState getMissionState() {
        return missionState;
    }

    //
    // Object overrides
    //

    public String toString() {
        return name;
    }

    //
    // utilities
    //

    static Class doubleClass;
    /**
     * These cached Class objects are filled lazily by the null-check-then-assign idiom used in the
     * constructor and in the static initializer.
     */
    static Class integerClass;
    static Class stringClass;
    static Class quat4dClass;
    static Class point3dClass;
    static Class doubleArrayClass;

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so this
     * can be called inside a static initializer and a constructor argument.
     */
    static Class classForName(String name) {
        try {
            Class c = Class.forName(name);
            return c;
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    //
    // inner classes
    //

    protected static
    class TypeState {
        TypeState() {}
        /**
         * setBuf is scratch handed to the mission state when writing; getBuf is the object handed
         * to it when reading.
         */
        TypeState(Object setBuf, Object getBuf) {
            this.setBuf = setBuf;
            this.getBuf = getBuf;
        }
        Object setBuf = null;
        Object getBuf = null;
    }

    protected abstract static
    class TypeHandler {
        /**
         * One instance per handler, returned both by coercion fallbacks and by getDefaultValue.
         */
        final Object defaultValue;

        TypeHandler(Object defaultValue) {
            this.defaultValue = defaultValue;
        }
        abstract Object coerceToNativeType(Object value);
        /**
         * Null means the handler needs no per-element buffers.
         */
        TypeState makeTypeState() { return null; }

        /**
         * The base storage passes the value to setObject; getNativeValue passes defaultValue to
         * getObject along with the name.
         */
        void setNativeValue(JMissionState ms, String name, Object value, TypeState typeState) {
            ms.setObject(name, value);
        }

        Object getNativeValue(JMissionState ms, String name, TypeState typeState) {
            return ms.getObject(name, defaultValue);
        }
    }

    //
    // static data
    //

    protected static Map TYPE_HANDLERS = new HashMap();

    static {
        // Any Number is widened or narrowed via doubleValue, for example Integer 5 becomes 5.0;
        // non-numbers such as the String "1", and null, become 0.0.
        TYPE_HANDLERS.put((doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass,
            // Doubles
            new TypeHandler(new Double(0)) {
                Object coerceToNativeType(Object value) {
                    if (value instanceof Double)
                        return value;
                    else if (value instanceof Number)
                        return new Double(((Number)value).doubleValue());
                    return defaultValue;
                }
            }
        );

        // intValue truncates, so Double 2.9 becomes 2; anything that is not a Number becomes 0.
        TYPE_HANDLERS.put((integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass,
            // Integers
            new TypeHandler(new Integer(0)) {
                Object coerceToNativeType(Object value) {
                    if (value instanceof Integer)
                        return value;
                    else if (value instanceof Number)
                        return new Integer(((Number)value).intValue());
                    return defaultValue;
                }
            }
        );

        TYPE_HANDLERS.put((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
            // Strings
            new TypeHandler("") {
                // Any non-null object is converted with toString, so Integer 7 becomes "7"; null
                // becomes the empty-string default.
                Object coerceToNativeType(Object value) {
                    if (value instanceof String)
                        return value;
                    return (value != null) ? value.toString() : defaultValue;
                }
            }
        );

        TYPE_HANDLERS.put((quat4dClass == null) ? (quat4dClass = classForName("javax.vecmath.Quat4d")) : quat4dClass,
            // Quaternions
            new TypeHandler(new Quat4d(Quaternions.IDENTITY)) {
                // Accepts a Quat4d as is, any Tuple4d or Tuple4f, or a double[], float[] or
                // Number[] of exactly four components in Quat4d constructor order. A three-element
                // array, or any other input, falls through to the identity default.
                Object coerceToNativeType(Object value) {
                    if (value instanceof Quat4d)
                        return value;
                    else if (value instanceof Tuple4d)
                        return new Quat4d((Tuple4d)value);
                    else if (value instanceof Tuple4f)
                        return new Quat4d((Tuple4f)value);
                    else if ((value instanceof double[]) &&
                        ((double[])value).length == 4)
                    {
                        return new Quat4d((double[])value);
                    } else if ((value instanceof float[]) &&
                               ((float[])value).length == 4)
                    {
                        return new Quat4d(
                            (double)((float[])value)[0],
                            (double)((float[])value)[1],
                            (double)((float[])value)[2],
                            (double)((float[])value)[3]);
                    } else if ((value instanceof Number[]) &&
                               ((Number[])value).length == 4)
                    {
                        return new Quat4d(
                            ((Number[])value)[0].doubleValue(),
                            ((Number[])value)[1].doubleValue(),
                            ((Number[])value)[2].doubleValue(),
                            ((Number[])value)[3].doubleValue());
                    }
                    return defaultValue;
                }

                TypeState makeTypeState() {
                    // Allocated once per element: a four-double array for writes and a Quat4d for
                    // reads.
                    return new TypeState(new double[4], new Quat4d());
                }

                void setNativeValue(JMissionState ms, String name, Object value, TypeState typeState) {
                    ms.setTuple4d(
                        name,
                        (Quat4d)value,
                        (double[])typeState.setBuf);
                }

                Object getNativeValue(JMissionState ms, String name, TypeState typeState) {
                    return ms.getTuple4d(
                        name, (Quat4d)typeState.getBuf, (Quat4d)defaultValue);
                }
            }
        );

        TYPE_HANDLERS.put((point3dClass == null) ? (point3dClass =
            classForName("javax.vecmath.Point3d")) :
            point3dClass,
            // Points
            new TypeHandler(new Point3d(Points.ORIGIN)) {
                // Same pattern as the quaternion handler but with three components: a float[] of
                // {1,2,3} becomes Point3d(1.0, 2.0, 3.0), while a length-4 array falls back to the
                // origin default.
                Object coerceToNativeType(Object value) {
                    if (value instanceof Point3d)
                        return value;
                    else if (value instanceof Tuple3d)
                        return new Point3d((Tuple3d)value);
                    else if (value instanceof Tuple3f)
                        return new Point3d((Tuple3f)value);
                    else if ((value instanceof double[]) &&
                        ((double[])value).length == 3)
                    {
                        return new Point3d((double[])value);
                    } else if ((value instanceof float[]) &&
                               ((float[])value).length == 3)
                    {
                        return new Point3d(
                            (double)((float[])value)[0],
                            (double)((float[])value)[1],
                            (double)((float[])value)[2]);
                    } else if ((value instanceof Number[]) &&
                               ((Number[])value).length == 3)
                    {
                        return new Point3d(
                            ((Number[])value)[0].doubleValue(),
                            ((Number[])value)[1].doubleValue(),
                            ((Number[])value)[2].doubleValue());
                    }
                    return defaultValue;
                }

                TypeState makeTypeState() {
                    return new TypeState(new double[3], new Point3d());
                }

                void setNativeValue(JMissionState ms, String name, Object value, TypeState typeState) {
                    ms.setTuple3d(
                        name,
                        (Point3d)value,
                        (double[])typeState.setBuf);
                }

                Object getNativeValue(JMissionState ms, String name, TypeState typeState) {
                    return ms.getTuple3d(
                        name, (Point3d)typeState.getBuf, (Point3d)defaultValue);
                }
            }
        );

        // "[D" is the JVM class name for double[].
        TYPE_HANDLERS.put((doubleArrayClass == null) ? (doubleArrayClass = classForName("[D")) : doubleArrayClass,
            // doubleArrays
            new TypeHandler(new double[0]) {
                Object coerceToNativeType(Object value) {
                    // Only a real double[] is kept; a float[] or Number[] is replaced by the
                    // empty-array default.
                    return (value instanceof double[]) ? value : defaultValue;
                }
                // Unlike the other handlers, storage goes through the mission state's settings
                // map, cast to JSettingMap, rather than through setObject.
                void setNativeValue(JMissionState ms, String name, Object value, TypeState typeState) {
                    ((JSettingMap)ms.getSettings()).setSettingValue(name, (double[])value);
                }

                Object getNativeValue(JMissionState ms, String name, TypeState typeState) {
                    return ((JSettingMap)ms.getSettings()).getSettingValue(name);
                }
            }
        );
    }
}
