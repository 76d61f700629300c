/*
 * Wraps a SolidData cache of tag values and turns layer expression strings into display strings or
 * floats. The constructor builds SolidData from the layer array and calls update() at once, so the
 * tags it registered hold fresh values. After that, callers call update() to refresh the values
 * and parse or parseInt to read them. Both reading methods share one scan: each "#...#" substring
 * that SolidData knows is swapped for its cached value, and the text goes to the math parsers only
 * when it holds a parenthesis or '$'. Time, turbo, low-power and phone settings are passed
 * straight through to SolidData.
 */
package com.ralvevan.facerrel.lib.utils.LowMemParser;

import android.content.Context;
import android.content.res.Resources;

import com.ralvevan.facerrel.lib.tokens.ExpressionEvaluator;
import com.ralvevan.facerrel.lib.utils.parser2.text.MathParser3;
import com.ralvevan.facerrel.lib.utils.parser2.text.TimeController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves "#...#" tags in layer expressions against values cached in SolidData, then runs the
 * result through MathParser3 and ExpressionEvaluator when it holds "(", ")" or "$".
 */
public class LowMemoryParser {
    /**
     * Null only when the SolidData constructor threw JSONException. unsetFakeTime,
     * setLowPowerMode, updateTime and the turbo methods use it without a null check, so they need
     * a successful construction.
     */
    private SolidData mSolidData;
    public static String tempAlt = "NE";
    /**
     * Holds the most recent "#...#" substring found by the scan in parse or parseInt; both methods
     * write to this same field.
     */
    private String temp;
    private MathParser3 mMathParser;
    private ExpressionEvaluator mFinalParser;
    /**
     * A smooth setting recorded while mSolidData is null; parse applies it and clears the flag
     * before scanning.
     */
    private boolean mShouldSet = false;
    private boolean mIsSmooth = false;

    public void unsetFakeTime() {
        mSolidData.unsetFakeTime();
    }

    public void setLowPowerMode(boolean isLowPower) {
        mSolidData.setLowPowerMode(isLowPower);
    }

    public void setFakeTime(int year, int month, int day, int hour, int minute, int second) {
        if (mSolidData != null) {
            mSolidData.setFakeTime(year, month, day, hour, minute, second);
        }
    }

    public void setPhoneData(JSONObject phoneData) {
        if (mSolidData != null) {
            mSolidData.setPhoneData(phoneData);
        }
    }

    public void updateTime() {
        // Replaces SolidData's helper objects but leaves the cached tag values as they are;
        // update() is what recomputes them.
        mSolidData.reload();
    }

    public void update() {
        if (mSolidData != null) {
            mSolidData.updateData();
        }
    }

    public void setSmooth(boolean bool) {
        if (mSolidData != null) {
            mSolidData.setSmooth(bool);
        } else {
            mShouldSet = true;
            mIsSmooth = bool;
        }
    }

    /**
     * The update() right after construction matters: SolidData registers every tag with an empty
     * value, so without it the first parse would substitute "" for each tag.
     */
    public LowMemoryParser(Context mContext, Resources res, JSONArray mLayerData) {
        try {
            mSolidData = new SolidData(mLayerData, res, mContext);
            update();

            if (mShouldSet) {
                mSolidData.setSmooth(mIsSmooth);
                mShouldSet = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created after the try block, so they exist even when SolidData failed and parseInt can
        // still evaluate text.
        mMathParser = new MathParser3();
        mFinalParser = new ExpressionEvaluator();
    }

    /**
     * Returns "err" when SolidData is missing or s is null. Otherwise it returns the substituted
     * string, or the evaluated result when evaluation applies. For example, if "#a#" is cached as
     * "10", then "(#a#+1)" becomes "(10+1)" and is evaluated, while "#a# pts" just becomes "10
     * pts".
     */
    public String parse(String s) {
        if (mSolidData != null) {
            if (mShouldSet) {
                mSolidData.setSmooth(mIsSmooth);
                mShouldSet = false;
            }

            if (s != null) {
                // The bound is length-1 because a final '#' cannot open a tag. String.replace
                // swaps every occurrence of the tag at once, and the loop keeps going over the
                // shortened string. Tags that SolidData does not know stay in the text unchanged.
                for (int i = 0; i < s.length() - 1; i++) {
                    if (s.charAt(i) == '#') {
                        for (int i2 = i + 1; i2 < s.length(); i2++) {
                            if (s.charAt(i2) == '#') {
                                temp = s.substring(i, i2 + 1);
                                break;
                            }
                        }
                        if (mSolidData.hasKey(temp)) {
                            s = s.replace(temp, mSolidData.get(temp));
                        }
                    }
                }

                // Text with no '(' , ')' or '$' is returned as it is. If evaluation throws
                // NumberFormatException, the caller gets the substituted but unevaluated string.
                if (s.contains("(") || s.contains(")") || s.contains("$")) {
                    try {
                        return mFinalParser.evaluate(mMathParser.parse(s));
                    } catch (NumberFormatException e) {
                        return s;
                    }
                } else {
                    return s;
                }
            }
        }
        return "err";
    }

    /**
     * Does the same substitution and evaluation as parse, then converts the text with
     * Float.parseFloat. It returns 0.0f for null input, when evaluation fails, or when the final
     * text is not numeric. For example, a tag cached as "42" gives 42.0f and one cached as "abc"
     * gives 0.0f. A null mSolidData only skips the substitution.
     */
    public Float parseInt(String s) {
        Float toRet = 0.0f;
        if (s != null) {
            for (int i = 0; i < s.length() - 1; i++) {
                if (s.charAt(i) == '#') {
                    for (int i2 = i + 1; i2 < s.length(); i2++) {
                        if (s.charAt(i2) == '#') {
                            temp = s.substring(i, i2 + 1);
                            break;
                        }
                    }
                    if (mSolidData != null && mSolidData.hasKey(temp)) {
                        s = s.replace(temp, mSolidData.get(temp));
                    }
                }
            }

            // Evaluation replaces s itself, so the float conversion below reads the evaluator's
            // output.
            if (s.contains("(") || s.contains(")") || s.contains("$")) {
                try {
                    s = mFinalParser.evaluate(mMathParser.parse(s));
                } catch (NumberFormatException e) {
                    return toRet;
                }
            }
            try {
                toRet = Float.parseFloat(s);
            } catch (NumberFormatException e) {
            }
        }
        return toRet;
    }

    /**
     * The turbo and reveal methods go through SolidData to its time helper.
     */
    public void startTurboMode() {
        mSolidData.startTurboMode();
    }

    public void cancelTurboMode() {
        mSolidData.cancelTurboMode();
    }

    public void playReveal() {
        mSolidData.playReveal();
    }

    public void increaseTurbo() {
        mSolidData.increaseTurbo();
    }

    public TimeController.Mode getTurboMode() {
        return mSolidData.getTurboMode();
    }
}
