/*
 * Turns a face string into display text. Each #...# token known to a TemplateValues is replaced by
 * its current value. The result goes through an expression parser and evaluator when it contains
 * '(', ')' or '$'. The constructor builds the values from the element definitions and resolves
 * them once, and refresh must be called before later reads see new values. resolveFloat does the
 * same work and converts the text to a number, while the lifecycle and JSON calls pass through to
 * the values.
 */
package com.ralvevan.facerrel.lib.f.a;

import android.content.Context;
import android.content.res.Resources;

import com.ralvevan.facerrel.lib.tokens.ExpressionEvaluator;
import com.ralvevan.facerrel.lib.tokens.ExpressionParser;
import com.ralvevan.facerrel.lib.tokens.TurboState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceTemplate
{
    private TemplateValues values;

    /**
     * Scratch field shared by the token scans in resolve and resolveFloat, and it keeps its
     * content between calls.
     */
    private String lastToken;

    private ExpressionParser parser;
    private ExpressionEvaluator evaluator;

    /**
     * Set by setEnabled while values is null. The constructor and resolve hand the stored flag to
     * values and clear it.
     */
    private boolean pendingApply = false;
    private boolean pendingFlagValue = false;

    public static String defaultValue = "NE";

    public void updateFromJson(JSONObject json) {
        if (values != null) {
            values.loadJson(json);
        }
    }

    public void refresh() {
        if(this.values != null) {
            values.resolveTokens();
        }
    }

    public void setEnabled(boolean flag){
        if(values != null){
            values.setPending(flag);
        } else {
            pendingApply = true;
            pendingFlagValue = flag;
        }
    }

    /**
     * The values are built before the parser and evaluator. On JSONException values stays null, so
     * resolve returns "err", the lifecycle methods do nothing and getElement throws.
     */
    public FaceTemplate(Context context, Resources resources, JSONArray array) {
        try {
            values = new TemplateValues(array, resources, context);
            refresh();
            if(pendingApply){
                values.setPending(pendingFlagValue);
                pendingApply = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parser = new ExpressionParser();
        evaluator = new ExpressionEvaluator();
    }

    public String resolve(String value) {
        if (values != null) {
            if(pendingApply){
                values.setPending(pendingFlagValue);
                pendingApply = false;
            }
            if (value != null){
                String resolved;

                int counter = 0;

                // Scans from the left, with a '#' and the next '#' bounding a token that is
                // replaced everywhere before the scan moves on. The length is read again each pass
                // because replacement changes it. With "#DH#:#Dm#" resolving to "09" and "05", the
                // result is "09:05". An unknown token stays in place, and its closing '#' is then
                // tried as an opening one.
                while (counter < value.length() - 1) {
                    char current = value.charAt(counter);


                    if (current == '#') {
                        int inner_counter = 1 + counter;
                        while (inner_counter < value.length()) {
                            char inner_current = value.charAt(inner_counter);

                            if (inner_current == '#') {

                                lastToken = value.substring(counter, inner_counter + 1);
                                break;
                            }

                            inner_counter++;
                        }

                        if (values.hasToken(lastToken)) {
                            value = value.replace(lastToken, values.getToken(lastToken));
                        }
                    }

                    counter++;
                }

                // Only text with parentheses or '$' is evaluated, so plain substituted text such
                // as "09:05" is returned as it is.
                if (value.contains("(") || value.contains(")") || value.contains("$")){
                    try{
                        value = evaluator.evaluate(parser.parse(value));
                    } catch(NumberFormatException e){
                        //Keep the unevaluated value.
                    }
                }

                resolved = value;
                return resolved;
            }
        }

        // Returned when construction left values null, or when value itself is null.
        return "err";
    }

    /**
     * Does the same substitution and evaluation as resolve, but without the pending-flag step, and
     * tokens stay as written when values is null. The text is then parsed as a float: "85" gives
     * 85.0, while null or non-numeric text such as "09:05" gives 0.
     */
    public Float resolveFloat(String value){
        Float resolved;

        if (value != null){
            int counter = 0;

            while (counter < value.length() - 1) {
                char current = value.charAt(counter);


                if (current == '#') {
                    int inner_counter = 1 + counter;
                    while (inner_counter < value.length()) {
                        char inner_current = value.charAt(inner_counter);

                        if (inner_current == '#') {

                            lastToken = value.substring(counter, inner_counter + 1);
                            break;
                        }

                        inner_counter++;
                    }

                    if (values != null && values.hasToken(lastToken)) {
                        value = value.replace(lastToken, values.getToken(lastToken));
                    }
                }

                counter++;
            }

            if (value.contains("(") || value.contains(")") || value.contains("$")){
                try{
                    value = evaluator.evaluate(parser.parse(value));
                } catch(NumberFormatException e){
                    //The unevaluated value fails to parse below and yields 0.
                }
            }

            try {
                resolved = Float.parseFloat(value);
            }
            catch (NumberFormatException ex){
                resolved = 0.0f;
            }
        } else {
            resolved = 0.0f;
        }
        return resolved;
    }

    /**
     * Lifecycle calls do nothing when construction failed and values is null.
     */
    public void onStart(){
        if (values != null) {
            values.onStart();
        }
    }

    public void onStop(){
        if (values != null) {
            values.onStop();
        }
    }

    public void onPause(){
        if (values != null) {
            values.onPause();
        }
    }

    public void onResume(){
        if (values != null) {
            values.onResume();
        }
    }

    public TurboState getElement(){
        return values.getElement();
    }
}
