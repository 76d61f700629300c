package com.ralvevan.facerrel.lib.utils.parser2.text;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.ralvevan.facerrel.lib.f.DisplayMode;
import com.ralvevan.facerrel.lib.f.DisplayState;
import com.ralvevan.facerrel.lib.f.MathUtils2;
import com.ralvevan.facerrel.lib.sensor.MotionSensorData;

import java.util.EmptyStackException;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;

/**
 * This Class parses and evaluates equations contained within complication text.
 * <p>
 * Syntax:
 * <p>
 * METHOD(PARAMETER_LIST);
 * <p>
 * Examples:
 * <p>
 * round(5.5);
 * round([5+5]);
 * sin([PI/2.0]);
 * sin([[PI+10.0]/2.0]);
 */
public class MathParser3 {

    /**
     * Operators.
     */
    public static final String[] OPERATORS = {"+", "-", "/", "*"};
    /**
     * Parameter Separator Character.
     */
    public static final String PARAM_SEPARATOR = ",";
    /**
     * Methods
     */
    public static final String METHOD_ROUND = "round";
    public static final String METHOD_RAND = "rand";
    public static final String METHOD_RAND_STATE = "stRand";
    public static final String METHOD_RAND_WAKE = "wakeRand";
    public static final String METHOD_RAD = "rad";
    public static final String METHOD_DEG = "deg";
    public static final String METHOD_CLAMP = "clamp";
    public static final String METHOD_ORBITX = "orbitX";
    public static final String METHOD_ORBITY = "orbitY";
    public static final String METHOD_INTERP_LINEAR = "interpLinear";
    public static final String METHOD_INTERP_ACCEL = "interpAccel";
    public static final String METHOD_INTERP_DECEL = "interpDecel";
    public static final String METHOD_INTERP_ACCELDECEL = "interpAccelDecel";
    public static final String METHOD_INTERP_ANTICIPATE = "interpAnticipate";
    public static final String METHOD_INTERP_OVERSHOOT = "interpOvershoot";
    public static final String METHOD_INTERP_ANTICIPATEOVERSHOOT = "interpAnticipateOvershoot";
    public static final String METHOD_INTERP_BOUNCE = "interpBounce";
    public static final String METHOD_INTERP_CYCLE = "interpCycle";
    public static final String METHOD_INTERP_FASTOUTLINEARIN = "interpFastOutLinearIn";
    public static final String METHOD_INTERP_FASTOUTSLOWIN = "interpFastOutSlowIn";
    public static final String METHOD_INTERP_LINEAROUTSLOWIN = "interpLinearOutSlowIn";
    public static final String METHOD_HEAVISIDE = "heaviside";
    public static final String METHOD_BOXCAR = "boxcar";
    public static final String METHOD_SQUAREWAVE = "squareWave";
    public static final String METHOD_GYRO_X = "gyroX";
    public static final String METHOD_GYRO_Y = "gyroY";
    public static final String METHOD_ACCEL_X = "accelerometerX";
    public static final String METHOD_ACCEL_Y = "accelerometerY";
    public static final String METHOD_GYRO_ACCEL_X = "gyroRawX";
    public static final String METHOD_GYRO_ACCEL_Y = "gyroRawY";
    public static final String METHOD_ACCEL_ACCEL_X = "accelerometerRawX";
    public static final String METHOD_ACCEL_ACCEL_Y = "accelerometerRawY";
    /**
     * Method List
     */
    public static final String[] METHOD_LIST = {METHOD_ROUND, METHOD_RAND, METHOD_RAND_STATE, METHOD_RAND_WAKE, METHOD_RAD, METHOD_DEG, METHOD_CLAMP, METHOD_ORBITX, METHOD_ORBITY, METHOD_INTERP_LINEAR,
            METHOD_INTERP_ACCEL, METHOD_INTERP_DECEL, METHOD_INTERP_ACCELDECEL, METHOD_INTERP_ANTICIPATE,
            METHOD_INTERP_OVERSHOOT, METHOD_INTERP_ANTICIPATEOVERSHOOT, METHOD_INTERP_BOUNCE,
            METHOD_INTERP_CYCLE, METHOD_INTERP_FASTOUTLINEARIN, METHOD_INTERP_FASTOUTSLOWIN,
            METHOD_INTERP_LINEAROUTSLOWIN, METHOD_HEAVISIDE, METHOD_BOXCAR, METHOD_SQUAREWAVE,
            METHOD_GYRO_X, METHOD_GYRO_Y, METHOD_ACCEL_X, METHOD_ACCEL_Y, METHOD_GYRO_ACCEL_X,
            METHOD_GYRO_ACCEL_Y, METHOD_ACCEL_ACCEL_X, METHOD_ACCEL_ACCEL_Y,
            "abs", "sin", "cos", "tan",  "asin", "acos", "atan", "sinh", "cosh", "tanh", "ceil",
            "floor", "log", "log2", "log10", "sqrt", "cbrt", "exp", "expm1"};
    /**
     * State Randomness
     */
    private static double lastRandomForStateRand = Math.random();
    private static double lastRandomForWakeRand = Math.random();
    private static DisplayMode lastStateMode = null;
    /**
     * Text.
     */
    public static String mText2 = "M4K3r";
    /**
     * Round
     */
    private static Function round = new Function(METHOD_ROUND) {
        @Override
        public double apply(double... args) {
            // Math.round returns a long, which is widened back to double.
            return Math.round(args[0]);
        }
    };
    /** Function to generate a random number: [round(rand(n1, n2));] */
    private static Function rand = new Function(METHOD_RAND, 2) {
        @Override
        public double apply(double... args) {
            double result = 0D;

            // The bounds may come in either order. n2 is the lower one, and the result is rounded
            // so it is an integer in [low, high]. For example, rand(10, 2) gives round(2 + 8*r),
            // with r in [0,1).
            if (args.length >= 2) {
                double n1 = (args[1] >= args[0] ? args[1] : args[0]);
                double n2 = (args[1] >= args[0] ? args[0] : args[1]);
                double range = Math.abs(n1-n2) * Math.random();
                result = Math.round(n2 + range);
            }

            return result;
        }
    };
    private static final Function stateRand = new Function(METHOD_RAND_STATE, 2) {
        @Override
        public double apply(double... args) {
            synchronized (MathParser3.class) {
                boolean changed = true;

                // The value is re-rolled only when the watchface mode differs from the one seen on
                // the last call. Every stRand in every expression shares one roll, so they all
                // move together on each mode change.
                final DisplayMode currentState = DisplayState.getMode();

                // Check equality:
                if (currentState == lastStateMode) {
                    changed = false;
                }

                // Save our current state:
                lastStateMode = currentState;

                // Regenerate if there was a change:
                if (changed) {
                    lastRandomForStateRand = Math.random();
                }

                double result = 0D;

                if (args.length >= 2) {
                    double n1 = (args[1] >= args[0] ? args[1] : args[0]);
                    double n2 = (args[1] >= args[0] ? args[0] : args[1]);
                    // The stored roll is fixed until the next mode change, so for the same bounds
                    // the output stays stable between changes.
                    double range = Math.abs(n1-n2) * lastRandomForStateRand;
                    result = Math.round(n2 + range);
                }

                return result;
            }
        }
    };
    private static final Function wakeRand = new Function(METHOD_RAND_WAKE, 2) {
        @Override
        public double apply(double... args) {

            // We must be synchronized to active-time operations:
            synchronized (MathParser3.class) {

                // Calculate a random value in-range:
                double result = 0D;

                if (args.length >= 2) {
                    double n1 = (args[1] >= args[0] ? args[1] : args[0]);
                    double n2 = (args[1] >= args[0] ? args[0] : args[1]);
                    double range = Math.abs(n1 - n2);

                    // Obtain the lock:
                    synchronized (MathParser3.class) {
                        // lastRandomForWakeRand is re-rolled only in onDeviceWake. Until then, the
                        // same bounds always give the same value.
                        result = Math.round(n2 + (range * lastRandomForWakeRand));
                    }
                }

                return result;
            }
        }
    };
    /**
     * Radians
     */
    private static Function rad = new Function(METHOD_RAD) {
        @Override
        public double apply(double... args) {
            return Math.toRadians(args[0]);
        }
    };
    /**
     * Degrees
     */
    private static Function deg = new Function(METHOD_DEG) {
        @Override
        public double apply(double... args) {
            return Math.toDegrees(args[0]);
        }
    };
    /**
     * Clamp to [min, max].
     */
    private static Function clamp = new Function(METHOD_CLAMP, 3) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 3)) {
                double currentValue = args[0];
                double a = args[1];
                double b = args[2];
                return MathUtils2.clamp(currentValue, a, b);
            }

            return 0D;
        }
    };
    /**
     * OrbitX
     */
    private static Function orbitX = new Function(METHOD_ORBITX, 2) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 2)) {

                // Get the current angle and the radius to orbit:
                double theta = args[0];
                double radius = args[1];

                // Convert to cartesian coordinates:
                double x = radius * Math.cos(theta);

                // Return the result:
                return x;

            }

            return 0D;
        }
    };
    /**
     * OrbitY
     */
    private static Function orbitY = new Function(METHOD_ORBITY, 2) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 2)) {

                // Get the current angle and the radius to orbit:
                double theta = args[0];
                double radius = args[1];

                // Convert to cartesian coordinates:
                double y = radius * Math.sin(theta);

                // Return the result:
                return y;

            }

            return 0D;
        }
    };
    /**
     * Linear Interpolator.
     */
    private static Function interpLinear = new Function(METHOD_INTERP_LINEAR, 3) {
        // Interpolators with no parameter are built once and shared across calls.
        private final Interpolator interpolator = new LinearInterpolator();

        @Override
        public double apply(double... args) {
            return calculateInterpolation(interpolator, args);
        }
    };
    /**
     * Accelerate Interpolator.
     */
    private static Function interpAccel = new Function(METHOD_INTERP_ACCEL, 4) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 4)) {
                // args[3] is the curve's factor or tension, narrowed to float. A new interpolator
                // is built on every call, because the factor varies per expression.
                final Interpolator interpolator = new AccelerateInterpolator((float) args[3]);
                return calculateInterpolation(interpolator, args);
            }

            return 0D;
        }
    };
    /**
     * Decelerate Interpolator.
     */
    private static Function interpDecel = new Function(METHOD_INTERP_DECEL, 4) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 4)) {
                final Interpolator interpolator = new DecelerateInterpolator((float) args[3]);
                return calculateInterpolation(interpolator, args);
            }

            return 0D;
        }
    };
    /**
     * Accelerate/Decelerate Interpolator.
     */
    private static Function interpAccelDecel = new Function(METHOD_INTERP_ACCELDECEL, 3) {
        private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        @Override
        public double apply(double... args) {
            return calculateInterpolation(interpolator, args);
        }
    };
    /**
     * Anticipate Interpolator.
     */
    private static Function interpAnticipate = new Function(METHOD_INTERP_ANTICIPATE, 4) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 4)) {
                final Interpolator interpolator = new AnticipateInterpolator((float) args[3]);
                return calculateInterpolation(interpolator, args);
            }

            return 0D;
        }
    };
    /**
     * Overshoot Interpolator.
     */
    private static Function interpOvershoot = new Function(METHOD_INTERP_OVERSHOOT, 4) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 4)) {
                final Interpolator interpolator = new OvershootInterpolator((float) args[3]);
                return calculateInterpolation(interpolator, args);
            }

            return 0D;
        }
    };
    /**
     * Anticipate/Overshoot Interpolator.
     */
    private static Function interpAnticipateOvershoot = new Function(METHOD_INTERP_ANTICIPATEOVERSHOOT, 4) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 4)) {
                final Interpolator interpolator = new AnticipateOvershootInterpolator((float) args[3]);
                return calculateInterpolation(interpolator, args);
            }

            return 0D;
        }
    };
    /**
     * Bounce Interpolator.
     */
    private static Function interpBounce = new Function(METHOD_INTERP_BOUNCE, 3) {
        private final Interpolator interpolator = new BounceInterpolator();

        @Override
        public double apply(double... args) {
            return calculateInterpolation(interpolator, args);
        }
    };
    /**
     * Cycle Interpolator.
     */
    private static Function interpCycle = new Function(METHOD_INTERP_CYCLE, 4) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 4)) {
                final Interpolator interpolator = new CycleInterpolator((float) args[3]);
                return calculateInterpolation(interpolator, args);
            }

            return 0D;
        }
    };
    /**
     * Fast Out Linear In Interpolator.
     */
    private static Function interpFastOutLinearIn = new Function(METHOD_INTERP_FASTOUTLINEARIN, 3) {
        private final Interpolator interpolator = new FastOutLinearInInterpolator();

        @Override
        public double apply(double... args) {
            return calculateInterpolation(interpolator, args);
        }
    };
    /**
     * Fast Out Slow In Interpolator.
     */
    private static Function interpFastOutSlowIn = new Function(METHOD_INTERP_FASTOUTSLOWIN, 3) {
        private final Interpolator interpolator = new FastOutSlowInInterpolator();

        @Override
        public double apply(double... args) {
            return calculateInterpolation(interpolator, args);
        }
    };
    /**
     * Linear Out Slow In Interpolator.
     */
    private static Function interpLinearOutSlowIn = new Function(METHOD_INTERP_LINEAROUTSLOWIN, 3) {
        private final Interpolator interpolator = new LinearOutSlowInInterpolator();

        @Override
        public double apply(double... args) {
            return calculateInterpolation(interpolator, args);
        }
    };
    /**
     * Heaviside Step Function.
     */
    private static Function heaviside= new Function(METHOD_HEAVISIDE) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 1)) {
                final double a = args[0];
                return heaviside(a);
            }

            return 0D;
        }
    };
    /**
     * Boxcar Function.
     */
    private static Function boxcar = new Function(METHOD_BOXCAR, 3) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 3)) {
                final double x = args[0];
                final double a = args[1];
                final double b = args[2];

                // The result is 1 strictly between a and b, 0.5 at either edge, and 0 outside. If
                // a > b, the result is negative inside.
                return (heaviside(x - a) - heaviside(x - b));
            }

            return 0D;
        }
    };
    /**
     * Square Wave Function
     */
    private static Function squareWave = new Function(METHOD_SQUAREWAVE, 4) {
        @Override
        public double apply(double... args) {
            if ((args != null) && (args.length >= 4)) {
                final double y = args[0];
                final double a = args[1];
                final double w = args[2];
                final double xOffset = args[3];
                // The result is a times the sign of a sine with period w, shifted by xOffset. It
                // gives ±a, or 0 exactly at the zero crossings. If w is 0, the division gives NaN
                // or infinity, so the sign comes out as NaN or 0.
                return (a * Math.signum(Math.sin((2D * Math.PI * (y - xOffset)) / w)));
            }

            return 0D;
        }
    };
    /**
     * Gyro X-Rotation.
     */
    private static Function gyroX = new Function(METHOD_GYRO_X, 0) {
        @Override
        public double apply(double... args) {
            final MotionSensorData motionSensor = MotionSensorData.getInstance(null);
            // If no sensor instance exists, the result is 0. The argument 4 or 1 selects the
            // sensor source and is passed straight to MotionSensorData.
            return ((motionSensor != null) ? motionSensor.getX(4) : 0D);
        }
    };
    /**
     * Gyro Y-Rotation.
     */
    private static Function gyroY = new Function(METHOD_GYRO_Y, 0) {
        @Override
        public double apply(double... args) {
            final MotionSensorData motionSensor = MotionSensorData.getInstance(null);
            return ((motionSensor != null) ? motionSensor.getY(4) : 0D);
        }
    };
    /**
     * Gyro X-Acceleration.
     */
    private static Function gyroAccelX = new Function(METHOD_GYRO_ACCEL_X, 0) {
        @Override
        public double apply(double... args) {
            final MotionSensorData motionSensor = MotionSensorData.getInstance(null);
            return ((motionSensor != null) ? motionSensor.getXAccel(4) : 0D);
        }
    };
    /**
     * Gyro Y-Acceleration.
     */
    private static Function gyroAccelY = new Function(METHOD_GYRO_ACCEL_Y, 0) {
        @Override
        public double apply(double... args) {
            final MotionSensorData motionSensor = MotionSensorData.getInstance(null);
            return ((motionSensor != null) ? motionSensor.getYAccel(4) : 0D);
        }
    };
    /**
     * Accelerometer X-Rotation.
     */
    private static Function accelerometerX = new Function(METHOD_ACCEL_X, 0) {
        @Override
        public double apply(double... args) {
            final MotionSensorData motionSensor = MotionSensorData.getInstance(null);
            return ((motionSensor != null) ? motionSensor.getX(1) : 0D);
        }
    };
    /**
     * Accelerator Y-Rotation.
     */
    private static Function accelerometerY = new Function(METHOD_ACCEL_Y, 0) {
        @Override
        public double apply(double... args) {
            final MotionSensorData motionSensor = MotionSensorData.getInstance(null);
            return ((motionSensor != null) ? motionSensor.getY(1) : 0D);
        }
    };
    /**
     * Accelerometer X-Acceleration.
     */
    private static Function accelerometerAccelX = new Function(METHOD_ACCEL_ACCEL_X, 0) {
        @Override
        public double apply(double... args) {
            final MotionSensorData motionSensor = MotionSensorData.getInstance(null);
            return ((motionSensor != null) ? motionSensor.getXAccel(1) : 0D);
        }
    };
    /**
     * Accelerometer Y-Acceleration.
     */
    private static Function accelerometerAccelY = new Function(METHOD_ACCEL_ACCEL_Y, 0) {
        @Override
        public double apply(double... args) {
            final MotionSensorData motionSensor = MotionSensorData.getInstance(null);
            return ((motionSensor != null) ? motionSensor.getYAccel(1) : 0D);
        }
    };

    /**
     * Functions registered after the ones above, replacing those of the same name.
     */
    private final Function[] extraFunctions;

    public MathParser3(Function... extraFunctions) {
        this.extraFunctions = extraFunctions;
    }

    /**
     * Parses and evaluates complication text.
     *
     * @param text
     */
    public String parse(String text) {
        // Methods are resolved first, so their bracketed parameters are evaluated inside
        // parseMethods. parseEquations then reduces any bracketed arithmetic that is left.
        text = parseMethods(text);
        text = parseEquations(text);
        return text;
    }

    /**
     * Finds the last instance of a known method in 'text' and replaces it with the evaluated result
     * of its parameters. This repeats until no further methods can be processed.
     *
     * @param text
     * @return
     */
    protected String parseMethods(String text) {

        // Ensure text is valid:
        if ((text == null) || (text.trim().length() <= 0)) {
            // Null or blank input gives null, not an empty string.
            return null;
        }

        // Trim and return text, if there are no equations:
        text = text.trim();
        if (text.length() <= 0) {
            return text;
        }

        // Walk backwards from the end of the string looking for instances of methods, stop once
        // no method could be processed:
        boolean processedMethods;
        do {
            processedMethods = false;

            // Check for method from the back of the string:
            int methodStartIndex = -1;
            int methodEndIndex = -1;

            // Find method start:
            for (final String method : METHOD_LIST) {

                // Try to find the start of the method:
                int index = text.lastIndexOf(method);
                // lastIndexOf is taken for every name and the greatest index wins, so the
                // rightmost call is handled first and inner calls are reduced before the calls
                // that contain them. When a shorter name lies inside a longer one, such as "sin"
                // inside "asin", the longer name that covers it is taken below.
                if (index > methodStartIndex) {
                    methodStartIndex = index;
                }
            }
            int coveringStartIndex = methodStartIndex;
            for (final String method : METHOD_LIST) {
                for (int j = Math.max(0, methodStartIndex - method.length() + 1); j < coveringStartIndex; j++) {
                    if (text.startsWith(method, j)) {
                        coveringStartIndex = j;
                        break;
                    }
                }
            }
            methodStartIndex = coveringStartIndex;

            // If no known name occurs, the loop ends and the remaining text is left for
            // parseEquations.
            if (methodStartIndex >= 0) {

                // Trim to method start:
                String method = text.substring(methodStartIndex);

                // Find the parameter opening and the method end:
                int paramStartIndex = -1;
                // Round and square brackets share one depth counter, so "[" may close with ")" and
                // the reverse. paramStartIndex keeps only the first opening at depth zero.
                int depth = 0;
                for (int i = 0; i < method.length(); i++) {

                    // Count parentheses depth:
                    if ((method.charAt(i) == '(') || (method.charAt(i) == '[')) {

                        // Remember the outermost opening:
                        if (depth == 0) {
                            paramStartIndex = i;
                        }
                        depth++;
                    } else if ((method.charAt(i) == ')') || (method.charAt(i) == ']')) {
                        depth--;

                        // Check for matching depth:
                        if (depth == 0) {
                            // This marks the first closing bracket that brings the depth back to
                            // zero, which ends this call's parameter list. If the brackets never
                            // balance, the index stays -1, the call is skipped and the outer loop
                            // stops.
                            methodEndIndex = i;
                            break;
                        }
                    }
                }

                // We only care about parameters if we have an end index:
                if (methodEndIndex >= 0) {
                    processedMethods = true;

                    // Build a list of parameters:
                    final StringBuilder builder = new StringBuilder();
                    // Everything between the matched name and the first bracket is copied as is.
                    // Usually that is just the method name.
                    builder.append(method.substring(0, paramStartIndex));
                    builder.append("(");

                    // Parse parameters:
                    final String params = method.substring(paramStartIndex + 1, methodEndIndex);
                    // Commas are split with no bracket awareness. A comma inside a nested
                    // bracketed parameter would cut that parameter in two.
                    final String[] listParams = params.split(PARAM_SEPARATOR);
                    for (int index = 0; index < listParams.length; index++) {

                        if (index > 0) {
                            builder.append(PARAM_SEPARATOR);
                        }

                        // An empty or blank parameter comes back null and is dropped. Its
                        // separator is still written, so "clamp(1,,3)" becomes "clamp(1,,3)" for
                        // exp4j, which then fails and yields "0".
                        final String parsedChunk = parseEquations(listParams[index]);
                        if (parsedChunk != null) {
                            builder.append(parsedChunk);
                        }
                    }

                    // Conclude the list with a parenthesis:
                    builder.append(")");

                    // Evaluate the method call:
                    String formattedText = eval(builder.toString());

                    // Update the formatted text with the processed method:
                    text = text.substring(0, methodStartIndex) + formattedText +
                            method.substring(methodEndIndex + 1);
                }
            }

        } while (processedMethods);

        return text;
    }

    /**
     * Finds the last opening bracket in 'text' and replaces the bracketed equation with its
     * evaluated result. This is recursive and will return only after all equations have been
     * parsed.
     *
     * @param text
     * @return
     */
    protected String parseEquations(String text) {

        // Ensure text is valid:
        if ((text == null) || (text.trim().length() <= 0)) {
            return null;
        }

        // Trim and return text, if there are no equations:
        text = text.trim();
        if (text.length() <= 0) {
            return text;
        }

        // Walk backwards from the end of the string looking for equations:
        int equationStartIndex;
        do {

            // Find equation start:
            equationStartIndex = Math.max(text.lastIndexOf("("), text.lastIndexOf("["));

            // Parse everything after the opening first:
            if ((equationStartIndex >= 0) && (equationStartIndex < (text.length() - 1))) {
                // The text after the bracket is reduced on its own by recursion. The bracket
                // itself is removed here, and the evaluated suffix is joined back on.
                text = text.substring(0, equationStartIndex) +
                        parseEquations(text.substring(equationStartIndex + 1));
            } else {

                // Attempt to find an equation-ending index:
                int equationEndIndex = text.indexOf(")");
                int indexB = text.indexOf("]");

                if (equationEndIndex < 0) {
                    equationEndIndex = indexB;
                } else if (indexB >= 0 && indexB < equationEndIndex) {
                    equationEndIndex = indexB;
                }

                // Evaluate everything up to the closing index:
                if (equationEndIndex >= 0) {
                    String formattedText = eval(text.substring(0, equationEndIndex));
                    // The closing bracket itself is dropped. The check against the length is
                    // always true here, because the end index comes from indexOf.
                    text = formattedText + (equationEndIndex < text.length() ? text.substring(equationEndIndex + 1) : "");
                } else {

                    // Nothing left to close:
                    break;
                }
            }

        } while (equationStartIndex >= 0);

        return text;
    }

    /**
     * Re-rolls the random value used by wakeRand and resets the motion sensor.
     */
    public static synchronized void onDeviceWake() {
        // This runs under the same class lock as stRand and wakeRand, so a reader never sees a
        // roll from halfway through a wake.
        lastRandomForWakeRand = Math.random();

        // Reset motion sensor:
        final MotionSensorData motionSensor = MotionSensorData.getInstance(null);
        if (motionSensor != null) {
            motionSensor.reset();
        }
    }

    /**
     * Computes an interpolation factor based on an Interpolator, a linear input value x, and two
     * points, a and b. The normalized input is clamped to [0, 1].
     *
     * @return
     */
    protected static double calculateInterpolation(Interpolator interpolator, double... args) {
        // Fewer than 3 arguments, or a null interpolator, gives 0.
        if ((interpolator != null) && (args != null) && (args.length >= 3)) {
            final double x = args[0];
            // The endpoints may come in either order. If they are equal, the input is 0. For
            // example, x=5, a=0, b=10 gives 0.5, which is passed through the interpolator's curve.
            final double a = Math.min(args[1], args[2]);
            final double b = Math.max(args[1], args[2]);

            // The result is the interpolator's output for the normalized position, not a value
            // between a and b. Overshooting curves may return values outside [0, 1].
            return interpolator.getInterpolation(((b - a) != 0 ? (float) MathUtils2.clamp((x - a) / (b - a), 0D, 1D) : 0F));
        }

        return 0D;
    }

    /**
     * Transforms a value (x) into the Heaviside value:
     *
     *      { 0, for x < 0
     * H(x) = { 1/2, for x = 0
     *      { 1, for x > 0
     */
    protected static double heaviside(final double x) {
        // Math.signum gives -1, 0 or 1, which maps to 0, 0.5 or 1.
        return (0.5D * (1D + Math.signum(x)));
    }

    /** Primitive string-eval implementation that utilizes "exp4j". */
    private String eval(String input){

        String result = "0";

        try{
            Expression parsed = new ExpressionBuilder(input)
                    .variables("pi", "e")
                    .functions(round, rand, stateRand, wakeRand, rad, deg, clamp,
                            orbitX, orbitY, interpLinear, interpAccel, interpDecel,
                            interpAccelDecel, interpAnticipate, interpOvershoot,
                            interpAnticipateOvershoot, interpBounce, interpCycle,
                            interpFastOutLinearIn, interpFastOutSlowIn, interpLinearOutSlowIn,
                            heaviside, boxcar, squareWave, gyroX, gyroY, accelerometerX,
                            accelerometerY, gyroAccelX, gyroAccelY, accelerometerAccelX,
                            accelerometerAccelY)
                    .functions(extraFunctions)
                    .build()
                    .setVariable("pi", Math.PI)
                    .setVariable("e", Math.E);

            result = parsed.evaluate() + "";

            // This turns whole-number doubles into integer text, so 10.0 becomes "10" and can be
            // spliced back into the text. Other values keep Java's Double.toString form, which may
            // use exponent notation such as "1.0E10".
            if (result.endsWith(".0")) {
                result = result.substring(0, result.length() - 2);
            }

        }catch (IllegalArgumentException i){

            // Invalid expressions evaluate to zero:
            result = "0";
        } catch (EmptyStackException e) {
            e.printStackTrace();
            result = "0";
        } catch (ArithmeticException a) {
            result = "0";
        }

        return result;

    }
}
