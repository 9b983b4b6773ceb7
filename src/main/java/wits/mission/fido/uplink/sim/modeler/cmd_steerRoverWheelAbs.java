/*
 * Models a steering command that sets one rover steering wheel to an absolute angle and leaves the
 * others unchanged. The static block builds one advice map keyed by six steering-wheel state
 * names. Each entry pairs the motor-number and angle arguments with a WheelAngleFunction for that
 * wheel, and init hands this shared array to the inherited childAdvice.
 */
package wits.mission.fido.uplink.sim.modeler;

import java.util.LinkedHashMap;

import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.modeler.FixedActivityModeler;
import wits.core.uplink.sim.modeler.GenericMSEAdvice;
import wits.core.uplink.wuml.ext.JActivity;
import wits.mission.fido.common.state.FIDOJMissionState;

public class cmd_steerRoverWheelAbs
    extends FixedActivityModeler {
    private static final String cvsid =
        "$Id: cmd_steerRoverWheelAbs.java,v 1.1 2003/05/02 18:55:04 user1 Exp $";

    public cmd_steerRoverWheelAbs(JActivity jActivity) {
        super(jActivity);
    }

    public void init() {
        childAdvice = CHILD_ADVICE;
    }

    protected static final LinkedHashMap[] CHILD_ADVICE = new LinkedHashMap[1];

    public static final String AN_ANGLE = "__arg_AngleToTurn";

    public static final String AN_MOTOR_NUMBER = "__arg_MotorNumber";

    static {
        CHILD_ADVICE[0] = new LinkedHashMap();
        // The loop index is the wheel number that the function later compares with the
        // motor-number argument, so only motor numbers 0 to 5 select a wheel.
        for (int i = 0; i < 6; i++) {
            CHILD_ADVICE[0].put(
                FIDOJMissionState.RN_STEERING_WHEEL[i],
                new GenericMSEAdvice(
                    null,
                    FIDOJMissionState.RN_STEERING_WHEEL[i],
                    new String[] { AN_MOTOR_NUMBER, AN_ANGLE },
                    new WheelAngleFunction(i)));
        }
    }

    protected static class WheelAngleFunction
        implements GenericDOValueComputor.Function {
        private int num;

        WheelAngleFunction(int num) {
            this.num = num;
        }

        public Object compute(
            LinkedHashMap state,
            DependentObject contextObject) {

            Double oldVal =
                (Double) state.get(FIDOJMissionState.RN_STEERING_WHEEL[num]);
            int wheel = ((Integer) state.get(AN_MOTOR_NUMBER)).intValue();
            double angle =
                Math.toRadians(
                    ((Double) state.get(AN_ANGLE)).doubleValue());

            // Only the addressed wheel takes the new angle, converted from degrees (90 becomes
            // about 1.5708); every other wheel keeps its prior value. A missing motor number or
            // angle throws on unboxing.
            if (num == wheel)
                return new Double(angle);
            return oldVal;
        }
    }

}
