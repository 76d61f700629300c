/*
 * Collects the #...# tokens used in a face's element definitions and keeps a current text value
 * for each. The constructor creates one source per token family, then scans chosen fields of every
 * image, dynamic_image, text and shape element, registering each token with an empty value.
 * resolveTokens fills every value from the source picked by the token's prefix, so it must run
 * before values are read. Lifecycle calls, the smoothing flag and the element state all go through
 * the time source.
 */
package com.ralvevan.facerrel.lib.f.a;

import android.content.Context;
import android.content.res.Resources;

import com.ralvevan.facerrel.lib.mapping.ValueResolver;
import com.ralvevan.facerrel.lib.tokens.BatteryTokens;
import com.ralvevan.facerrel.lib.tokens.DeviceTokenResolver;
import com.ralvevan.facerrel.lib.tokens.PhoneTokens;
import com.ralvevan.facerrel.lib.tokens.TextTokenFormatter;
import com.ralvevan.facerrel.lib.tokens.TurboState;
import com.ralvevan.facerrel.lib.tokens.WeatherTokenResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateValues {
    private TextTokenFormatter timeSource;
    private WeatherTokenResolver weatherSource;
    private BatteryTokens batterySource;
    private DeviceTokenResolver resourceSource;
    private PhoneTokens miscSource;
    private Resources resources;
    private Context context;

    public static String defaultCode = "ZN";
    /**
     * Keys keep both '#' delimiters, e.g. "#DH#". Only collectTokens adds keys, and only the
     * constructor calls it, so the key set is fixed per instance and resolveTokens only rewrites
     * values.
     */
    HashMap<String, String> tokens = new HashMap<>();

    /**
     * Holds a setPending value while the time source does not exist yet. The constructor applies
     * it right after creating that source and then clears it.
     */
    private boolean pendingFlag = false;
    private boolean pendingValue = false;

    public boolean hasToken(String token) {
        return this.tokens.containsKey(token);
    }

    public String getToken(String token) {
        return this.tokens.get(token);
    }

    /**
     * Only the time source's smoothing changes, and the other sources never see this flag.
     */
    public void setPending(boolean flag){
        if(timeSource != null){
            timeSource.setSmoothed(flag);
        } else {
            pendingFlag = true;
            pendingValue = flag;
        }
    }

    public void resolveTokens(){

        // Invalidation runs once per pass, before any #D token is formatted, even when no #D token
        // is present.
        timeSource.invalidate();
        // Calling put on a key that already exists does not change the HashMap's structure.
        // Replacing values while iterating entrySet therefore raises no
        // ConcurrentModificationException.
        for (Map.Entry<String, String> item : tokens.entrySet()) {

            String token = item.getKey();

            // Tokens are routed by the case-sensitive letter after '#', checked in the order D, Z,
            // B, P, W, M. The first match stores its value, and continue skips the later checks.
            if (token.startsWith("#D")) {

                this.tokens.put(token, timeSource.formatToken(token));
                continue;

            }

            if (token.startsWith("#Z")) {

                this.tokens.put(token, resourceSource.resolveToken(token));
                continue;

            }

            if (token.startsWith("#B")) {

                this.tokens.put(token, batterySource.resolve(token));
                continue;

            }

            if (token.startsWith("#P")) {

                this.tokens.put(token, miscSource.resolve(token));
                continue;

            }

            if (token.startsWith("#W")) {

                try {
                    this.tokens.put(token, weatherSource.resolve(token));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                continue;

            }

            if (token.startsWith("#M")) {
                // Only this source gets the token with every '#' removed, so "#Mx#" is passed as
                // "Mx". The others receive the full delimited token.
                this.tokens.put(token, ValueResolver.resolve(token.replaceAll("#", "")));

                continue;

            }

            // Tokens with no known prefix get the literal text "unknown", which resolve then puts
            // into the face string.
            this.tokens.put(token, "unknown");

        }

    }

    /**
     * Throws JSONException when an array entry is not an object, an element has no "type", or a
     * field read fails. The owning FaceTemplate then has no values. All sources are built before
     * the scan.
     */
    public TemplateValues(JSONArray definitions, Resources resources, Context context) throws JSONException {
        this.resources = resources;
        this.context = context;

        timeSource = new TextTokenFormatter(context);

        if(pendingFlag){
            timeSource.setSmoothed(pendingValue);
            pendingFlag = false;
        }

        weatherSource = new WeatherTokenResolver(this.context);
        batterySource = new BatteryTokens(this.context);

        resourceSource = new DeviceTokenResolver(this.context, this.resources);
        miscSource = new PhoneTokens(this.context);

        for (int i = 0; i < definitions.length(); i++) {

            JSONObject item = definitions.getJSONObject(i);

            // Fields scanned per type: image and dynamic_image read opacity, r, x, y, width and
            // height. text reads opacity, r, x, y, text and size. shape reads the image fields
            // plus radius. Other fields, and elements of any other type, add no tokens.
            if (item.getString("type").equals("image")) {
                if (item.has("opacity")) {
                    String str = item.getString("opacity");
                    collectTokens(str);
                }

                if (item.has("r")) {
                    String str = item.getString("r");

                    collectTokens(str);
                }
                if (item.has("x")) {
                    String str = item.getString("x");

                    collectTokens(str);
                }
                if (item.has("y")) {
                    String str = item.getString("y");

                    collectTokens(str);
                }
                if (item.has("width")) {
                    String str = item.getString("width");

                    collectTokens(str);
                }
                if (item.has("height")) {
                    String str = item.getString("height");

                    collectTokens(str);
                }

                continue;

            } else if (item.getString("type").equals("dynamic_image")) {
                if (item.has("opacity")) {
                    String str = item.getString("opacity");
                    collectTokens(str);
                }

                if (item.has("r")) {
                    String str = item.getString("r");

                    collectTokens(str);
                }
                if (item.has("x")) {
                    String str = item.getString("x");

                    collectTokens(str);
                }
                if (item.has("y")) {
                    String str = item.getString("y");

                    collectTokens(str);
                }
                if (item.has("width")) {
                    String str = item.getString("width");

                    collectTokens(str);
                }
                if (item.has("height")) {
                    String str = item.getString("height");

                    collectTokens(str);
                }

                continue;

            } else if (item.getString("type").equals("text")) {

                if (item.has("opacity")) {
                    String str = item.getString("opacity");
                    collectTokens(str);
                }
                if (item.has("r")) {
                    String str = item.getString("r");

                    collectTokens(str);
                }
                if (item.has("x")) {
                    String str = item.getString("x");

                    collectTokens(str);
                }
                if (item.has("y")) {
                    String str = item.getString("y");

                    collectTokens(str);
                }
                if (item.has("text")) {
                    String str = item.getString("text");

                    collectTokens(str);
                }
                if (item.has("size")) {
                    String str = item.getString("size");

                    collectTokens(str);
                }

                continue;

            } else if (item.getString("type").equals("shape")) {
                if (item.has("opacity")) {
                    String str = item.getString("opacity");
                    collectTokens(str);
                }

                if (item.has("r")) {
                    String str = item.getString("r");

                    collectTokens(str);
                }
                if (item.has("x")) {
                    String str = item.getString("x");

                    collectTokens(str);
                }
                if (item.has("y")) {
                    String str = item.getString("y");

                    collectTokens(str);
                }
                if (item.has("width")) {
                    String str = item.getString("width");

                    collectTokens(str);
                }
                if (item.has("height")) {
                    String str = item.getString("height");

                    collectTokens(str);
                }
                if (item.has("radius")) {
                    String str = item.getString("radius");

                    collectTokens(str);
                }

                continue;

            }

        }
    }

    /**
     * Only the phone source takes this JSON. Token values stay unchanged until the next
     * resolveTokens call.
     */
    public void loadJson(JSONObject json) {
        miscSource.updateWifiData(json);
    }

    /**
     * Each '#' opens a candidate that ends at the next '#', and the span with both delimiters
     * becomes a key, so "#BL#%" registers "#BL#". A '#' with no later partner registers nothing.
     * The outer loop skips the last character, since a final '#' cannot open a token.
     */
    private void collectTokens(String value) {
        int counter = 0;

        while (counter < value.length() - 1) {
            char current = value.charAt(counter);

            if (current == '#') {
                int inner_counter = 1 + counter;

                while (inner_counter < value.length()) {
                    char inner_current = value.charAt(inner_counter);

                    if (inner_current == '#') {
                        String token = value.substring(counter, inner_counter + 1);

                        // A token used by several fields keeps a single entry, and existing values
                        // are not reset.
                        if (!tokens.containsKey(token)) {
                            tokens.put(token, "");
                        }

                        break;
                    }
                    inner_counter++;
                }
            }

            counter++;
        }
    }

    /**
     * Lifecycle calls reach only the time source. The weather, battery, device and phone sources
     * receive none of them.
     */
    public void onStart(){
        timeSource.start();
    }

    public void onStop(){
        timeSource.pause();
    }

    public void onPause(){
        timeSource.resume();
    }

    public void onResume(){
        timeSource.advance();
    }


    /**
     * The element state comes from the time source and does not depend on the token map.
     */
    public TurboState getElement(){
        return timeSource.getTimeState();
    }
}
