/*
 * Replaces each #…# token in a text with a live value and evaluates the result as a formula when
 * it has math syntax. The constructor builds one helper per token family, and parse and parseInt
 * both send a token to a helper chosen by the token's first letter after '#': D for time, B for
 * battery, W for weather, P for phone, Z for the wear helper. The Pattern, Matcher and scratch
 * fields are reused across calls, so one instance should not parse on two threads at once.
 * setFakeTime, unsetFakeTime and updateLowPowerMode change helper state that later parses read.
 */
package com.ralvevan.facerrel.lib.utils.parser2.text;

import android.content.Context;
import android.content.res.Resources;

import com.ralvevan.facerrel.lib.AppConfig;
import com.ralvevan.facerrel.lib.tokens.ExpressionEvaluator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class TextParser2 {

    public static String mTempText2 = "dD";
    private String edited;
    /**
     * A token is '#', one or more word characters, then '#', such as "#DH#". Text without that
     * shape passes through untouched.
     */
    private final String SPECIAL_DENOTE_REGEX = "#\\w+#";
    Pattern pattern = Pattern.compile(SPECIAL_DENOTE_REGEX);
    /**
     * Built once on an empty input and re-aimed at each new text with reset, so no new Matcher is
     * made per call.
     */
    Matcher matcher = pattern.matcher("");

    int startLocation;
    int endLocation;
    String temp;
    char tempChar;

    private TimeHelper2 mTimeHelper;
    private BatteryInterpreter mBatteryHelper;
    private WearHelper2 mWearHelper;
    private WeatherHelper2 mWeatherHelper;
    private PhoneInterpreter mPhoneInterpreter;
    private MathParser3 mMathParser;
    private ExpressionEvaluator mFinalParser;

    public TextParser2(Context context, Resources res){
        mTimeHelper = new TimeHelper2(context);
        mBatteryHelper = new BatteryInterpreter(context);
        mWearHelper = new WearHelper2(context, res);
        mWeatherHelper = new WeatherHelper2(context);
        mPhoneInterpreter = new PhoneInterpreter(context);
        // The phone helper is given the stored config only when one exists; otherwise it is built
        // without one.
        if (AppConfig.getConfig() != null)
            mPhoneInterpreter.update(AppConfig.getConfig());
        mMathParser = new MathParser3();
        mFinalParser = new ExpressionEvaluator();
    }

    public void unsetFakeTime(){
        mTimeHelper.unsetFakeTime();
    }
    public void setFakeTime(int year, int month, int day, int hour, int min, int sec){
        mTimeHelper.setFakeTime(year, month, day, hour, min, sec);
    }

    public void updateLowPowerMode(boolean isInLowPowerMode) {
        mWearHelper.setIsLowPower(isInLowPowerMode);
    }

    /**
     * Each match is looked up in the text as first given to reset, while modKey is rebuilt by
     * replacing every copy of that token. For "#DH#:#DH#", the first match replaces both copies.
     * The second match then finds nothing left to replace.
     */
    public String parse(Context context, String modKey) {

        if (matcher == null){
            if (pattern == null){
                pattern = Pattern.compile(SPECIAL_DENOTE_REGEX);
            }
            matcher = pattern.matcher("");
        }

        matcher.reset(modKey);
                    while (matcher.find()) {
                        temp = matcher.group();

                        tempChar = temp.charAt(1);

                        // Letters other than D, B, W, P and Z leave the token in the output as
                        // written.
                        switch(tempChar) {
                            case 'D': case 'd':
                                edited = mTimeHelper.parse(temp);
                                modKey = modKey.replace(temp, edited);
                                break;
                            case 'B': case 'b':
                                edited = mBatteryHelper.parse(temp);
                                modKey = modKey.replace(temp, edited);
                                break;
                            case 'W': case 'w':
                                // A single space is the fallback if the weather helper throws
                                // JSONException, so the token never stays raw.
                                edited = " ";
                                try{
                                    edited = mWeatherHelper.parse(temp);
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                                modKey = modKey.replace(temp, edited);
                                break;
                            case 'P': case 'p':
                                edited = mPhoneInterpreter.parse(temp);
                                modKey = modKey.replace(temp, edited);
                                break;
                            case 'Z': case 'z':
                                edited = mWearHelper.parse(temp);
                                modKey = modKey.replace(temp, edited);
                                break;
                            default:
                                break;
                        }
                    }

                    //only applies math functioning if math is needed
                    for (int i = 0; i < modKey.length(); i++){
                        // Any '(' , ')' or '$' sends the whole substituted text through
                        // MathParser3 and then ExpressionEvaluator, and that result is returned.
                        // Empty text skips the loop and is returned unchanged.
                        if (modKey.contains("(") || modKey.contains(")") || modKey.contains("$")){
                            return mFinalParser.evaluate(mMathParser.parse(modKey));
                        }
                    }
            return modKey;
    }

    /**
     * Parses the text like parse() and returns its numeric value, or 0 if it is not a number.
     */
    public Float parseInt(Context context, String modKey) {

        // Uses the same substitution as parse, but a weather failure gives "--" instead of a
        // space.
        matcher.reset(modKey);
        while (matcher.find()) {
            temp = matcher.group();

            tempChar = temp.charAt(1);

            switch(tempChar) {
                case 'D': case 'd':
                    edited = mTimeHelper.parse(temp);
                    modKey = modKey.replace(temp, edited);
                    break;
                case 'B': case 'b':
                    edited = mBatteryHelper.parse(temp);
                    modKey = modKey.replace(temp, edited);
                    break;
                case 'W': case 'w':
                    edited = "--";
                    try{
                        edited = mWeatherHelper.parse(temp);
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                    modKey = modKey.replace(temp, edited);
                    break;
                case 'P': case 'p':
                    edited = mPhoneInterpreter.parse(temp);
                    modKey = modKey.replace(temp, edited);
                    break;
                case 'Z': case 'z':
                    edited = mWearHelper.parse(temp);
                    modKey = modKey.replace(temp, edited);
                    break;
                default:
                    break;
            }
        }

        //only applies math functioning if math is needed
        if (modKey.contains("(") || modKey.contains(")") || modKey.contains("$")){
            modKey = mFinalParser.evaluate(mMathParser.parse(modKey));
        }

        Float returnFloat;
        try {
            // A result that is not a number, such as "12:30" or "--", becomes 0.0.
            returnFloat = Float.parseFloat(modKey);
        } catch (NumberFormatException e) {
            returnFloat = 0.00f;
        }
        return returnFloat;
    }
}
