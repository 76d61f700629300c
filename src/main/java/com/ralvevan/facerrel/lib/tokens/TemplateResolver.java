/*
 * Expands "#...#" tokens in a template string, then evaluates the result when it looks like an
 * expression. The character after the opening '#' picks the source: D for date text, B for
 * battery, Z for device, P for phone and W for weather. Tokens starting with any other letter stay
 * in place. The sources are created once, from the first context passed in, and reused afterwards.
 * The matcher, the current token and its value are held in fields, so all calls on one instance
 * share them.
 */
package com.ralvevan.facerrel.lib.tokens;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class TemplateResolver {

    public static String defaultTokenKey = "dD";
    Pattern pattern;
    Matcher matcher;
    String token;
    char tokenType;

    private TextTokenFormatter textFormatter;
    private BatteryTokens batteryTokens;
    private DeviceTokenResolver deviceTokens;
    private WeatherTokenResolver weatherTokens;
    private PhoneTokens phoneTokens;
    private ExpressionParser expressionParser;
    private ExpressionEvaluator evaluator;
    private String value;

    public String resolve(Context context, String template) {

        // The sources are built from the first caller's context.
        if (textFormatter == null) {
            textFormatter = new TextTokenFormatter(context);
            batteryTokens = new BatteryTokens(context);
            deviceTokens = new DeviceTokenResolver(context, context.getResources());
            weatherTokens = new WeatherTokenResolver(context);
            phoneTokens = new PhoneTokens(context);
            expressionParser = new ExpressionParser();
            evaluator = new ExpressionEvaluator();
        }
        textFormatter.invalidate();
        // The pattern and matcher are built once and reset on each call. "#\\w+#" matches '#',
        // then one or more letters, digits or underscores, then a closing '#'.
        if(matcher == null) {
            if(pattern==null){
                pattern = Pattern.compile("#\\w+#");
            }
            matcher = pattern.matcher("");
        }
        // The matcher scans the original template, because each replacement below builds a new
        // string and leaves the matched one unchanged.
        matcher.reset(template);
        while (matcher.find()) {
            token = matcher.group();
            // Index 1 is the letter after the opening '#'; every match is at least three
            // characters long, so it always exists.
            tokenType = token.charAt(1);

            if (tokenType == 'D' || tokenType == 'd') {
                // Resolve date tokens
                value = textFormatter.formatToken(token);
                // replace substitutes every occurrence, so when a token is repeated, later matches
                // of it are resolved again but change nothing.
                template = template.replace(token, value);
            } else if (tokenType == 'B' || tokenType == 'b') {
                value = batteryTokens.resolve(token);
                // Replace battery token with value from @BatteryTokens
                template = template.replace(token, value);
            } else if (tokenType == 'Z' || tokenType == 'z') {
                value = deviceTokens.resolveToken(token);
                // Replace device token with value from @DeviceTokenResolver
                template = template.replace(token, value);
            } else if (tokenType == 'P' || tokenType == 'p') {
                value = phoneTokens.resolve(token);

                // Replace phone token with value from @PhoneTokens
                template = template.replace(token, value);
            } else if (tokenType == 'W' || tokenType == 'w') {
                // If the weather lookup throws JSONException, the token becomes a single space.
                value = " ";
                try {
                    value = weatherTokens.resolve(token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Replace weather token with value from @WeatherTokenResolver
                template = template.replace(token, value);
            }
        }

        // Evaluate expression if containing any math tokens
        if (template.contains("(") || template.contains(")") || template.contains("$")) {

            // A parenthesis or '$' anywhere in the string, including one that came from a resolved
            // value, sends the whole string through ExpressionParser.parse and
            // ExpressionEvaluator.evaluate. Plain text is returned as it stands.
            template = evaluator.evaluate(expressionParser.parse(template));

        }


        return template;
    }


}
