/*
 * Collects every "#...#" tag that appears in the layer definitions and keeps its latest value in a
 * string map. The constructor creates the helper objects, then scans chosen string properties of
 * each layer and registers each tag found with an empty value. updateData fills in the values: it
 * picks a helper from the letter after the leading '#'. LowMemoryParser reads the results through
 * hasKey and get. reload swaps in new helper objects but keeps the registered keys and their
 * values.
 */
package com.ralvevan.facerrel.lib.utils.LowMemParser;

import android.content.Context;
import android.content.res.Resources;

import com.ralvevan.facerrel.lib.utils.interpreter.MotionSensorTagInterpreter;
import com.ralvevan.facerrel.lib.utils.parser2.text.BatteryInterpreter;
import com.ralvevan.facerrel.lib.utils.parser2.text.PhoneInterpreter;
import com.ralvevan.facerrel.lib.utils.parser2.text.TimeController;
import com.ralvevan.facerrel.lib.utils.parser2.text.TimeHelper2;
import com.ralvevan.facerrel.lib.utils.parser2.text.WearHelper2;
import com.ralvevan.facerrel.lib.utils.parser2.text.WeatherHelper2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolidData {

    /**
     * Maps tag text, with both '#' characters included, to its last computed value. The key set is
     * fixed by the constructor, and updateData only replaces values.
     */
    HashMap<String, String> mData = new HashMap<>();
    private Context mContext;
    private Resources mResources;
    private boolean mShouldSet = false;
    private boolean mIsSmooth = false;

    public static String temp = "ZN";
    public static final String TAG_DELIMITER = "#";

    private WeatherHelper2 mWeatherHelper;
    private BatteryInterpreter mBatteryHelper;
    private TimeHelper2 mTimeHelper;
    private WearHelper2 mWearHelper;
    private PhoneInterpreter mPhoneInterpreter;

    /**
     * The helpers are created before the layer scan, so setSmooth, setFakeTime and the other
     * forwarding methods can reach them once construction returns.
     */
    public SolidData(JSONArray mLayers, Resources res, Context mContext) throws JSONException {
        this.mResources = res;
        this.mContext = mContext;
        this.mTimeHelper = new TimeHelper2(mContext);
        if (mShouldSet) {
            mTimeHelper.setSmooth(mIsSmooth);
            mShouldSet = false;
        }
        this.mWeatherHelper = new WeatherHelper2(mContext);
        this.mBatteryHelper = new BatteryInterpreter(mContext);
        this.mWearHelper = new WearHelper2(mContext, res);
        this.mPhoneInterpreter = new PhoneInterpreter(mContext);

        // Layers whose type is not image, dynamic_image, text or shape add no tags. Each of these
        // types scans opacity, r, x and y. Image types add width and height, text adds text and
        // size, and shape adds width, height and radius.
        for (int i = 0; i < mLayers.length(); i++) {
            JSONObject mLayerData = mLayers.getJSONObject(i);
            // org.json getString throws JSONException when "type" is missing, which stops
            // construction. getJSONObject does the same when an entry is not an object.
            if (mLayerData.getString("type").equals("image")) {
                if (mLayerData.has("opacity")) {
                    parse(mLayerData.getString("opacity"));
                }
                if (mLayerData.has("r")) {
                    parse(mLayerData.getString("r"));
                }
                if (mLayerData.has("x")) {
                    parse(mLayerData.getString("x"));
                }
                if (mLayerData.has("y")) {
                    parse(mLayerData.getString("y"));
                }
                if (mLayerData.has("width")) {
                    parse(mLayerData.getString("width"));
                }
                if (mLayerData.has("height")) {
                    parse(mLayerData.getString("height"));
                }
            } else if (mLayerData.getString("type").equals("dynamic_image")) {
                if (mLayerData.has("opacity")) {
                    parse(mLayerData.getString("opacity"));
                }
                if (mLayerData.has("r")) {
                    parse(mLayerData.getString("r"));
                }
                if (mLayerData.has("x")) {
                    parse(mLayerData.getString("x"));
                }
                if (mLayerData.has("y")) {
                    parse(mLayerData.getString("y"));
                }
                if (mLayerData.has("width")) {
                    parse(mLayerData.getString("width"));
                }
                if (mLayerData.has("height")) {
                    parse(mLayerData.getString("height"));
                }
            } else if (mLayerData.getString("type").equals("text")) {
                if (mLayerData.has("opacity")) {
                    parse(mLayerData.getString("opacity"));
                }
                if (mLayerData.has("r")) {
                    parse(mLayerData.getString("r"));
                }
                if (mLayerData.has("x")) {
                    parse(mLayerData.getString("x"));
                }
                if (mLayerData.has("y")) {
                    parse(mLayerData.getString("y"));
                }
                if (mLayerData.has("text")) {
                    parse(mLayerData.getString("text"));
                }
                if (mLayerData.has("size")) {
                    parse(mLayerData.getString("size"));
                }
            } else if (mLayerData.getString("type").equals("shape")) {
                if (mLayerData.has("opacity")) {
                    parse(mLayerData.getString("opacity"));
                }
                if (mLayerData.has("r")) {
                    parse(mLayerData.getString("r"));
                }
                if (mLayerData.has("x")) {
                    parse(mLayerData.getString("x"));
                }
                if (mLayerData.has("y")) {
                    parse(mLayerData.getString("y"));
                }
                if (mLayerData.has("width")) {
                    parse(mLayerData.getString("width"));
                }
                if (mLayerData.has("height")) {
                    parse(mLayerData.getString("height"));
                }
                if (mLayerData.has("radius")) {
                    parse(mLayerData.getString("radius"));
                }
            }
        }
    }

    /**
     * mTimeHelper is set by the constructor, so once construction finishes the call goes straight
     * to the time helper.
     */
    public void setSmooth(boolean bool) {
        if (mTimeHelper != null) {
            mTimeHelper.setSmooth(bool);
        } else {
            mShouldSet = true;
            mIsSmooth = bool;
        }
    }

    /**
     * Creates a new instance of every helper. Values already in mData stay until the next
     * updateData. A pending smooth setting is applied to the new time helper.
     */
    public void reload() {
        mTimeHelper = new TimeHelper2(mContext);
        if (mShouldSet) {
            mTimeHelper.setSmooth(mIsSmooth);
            mShouldSet = false;
        }
        this.mWeatherHelper = new WeatherHelper2(mContext);
        this.mBatteryHelper = new BatteryInterpreter(mContext);
        this.mWearHelper = new WearHelper2(mContext, mResources);
        this.mPhoneInterpreter = new PhoneInterpreter(mContext);
    }

    /**
     * Only the wear helper receives the low-power flag.
     */
    public void setLowPowerMode(boolean isLowPower) {
        mWearHelper.setIsLowPower(isLowPower);
    }

    public void unsetFakeTime() {
        mTimeHelper.unsetFakeTime();
    }

    public void setFakeTime(int year, int month, int day, int hour, int minute, int second) {
        mTimeHelper.setFakeTime(year, month, day, hour, minute, second);
    }

    public boolean hasKey(String s) {
        return mData.containsKey(s);
    }

    /**
     * Returns null for a key that was never registered, which is why LowMemoryParser checks hasKey
     * first.
     */
    public String get(String key) {
        return mData.get(key);
    }

    /**
     * Each key is routed by its second character: D goes to the time helper, Z to the wear helper,
     * B to battery, P to phone, W to weather and M to the motion interpreter. Any other key gets
     * "unknown". The prefixes all differ, so the order of the checks does not change the result.
     */
    public void updateData() {
        // Calling put on a key that already exists only replaces its value and is not a structural
        // change, so this loop does not throw ConcurrentModificationException.
        for (Map.Entry<String, String> entry : mData.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(TAG_DELIMITER + "D")) {
                mData.put(key, mTimeHelper.parse(key));
            } else if (key.startsWith(TAG_DELIMITER + "Z")) {
                mData.put(key, mWearHelper.parse(key));
            } else if (key.startsWith(TAG_DELIMITER + "B")) {
                mData.put(key, mBatteryHelper.parse(key));
            } else if (key.startsWith(TAG_DELIMITER + "P")) {
                mData.put(key, mPhoneInterpreter.parse(key));
            } else if (key.startsWith(TAG_DELIMITER + "W")) {
                // If the weather helper throws JSONException, the key keeps its previous value and
                // the loop moves on to the other keys.
                try {
                    mData.put(key, mWeatherHelper.parse(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }  else if (key.startsWith(TAG_DELIMITER + "M")) {
                // The motion interpreter gets the key with every '#' removed; for example "#Mabc#"
                // is passed as "Mabc".
                mData.put(key, MotionSensorTagInterpreter.parse(key.replaceAll("#", "")));
            } else {
                mData.put(key, "unknown");
            }
        }
    }

    /**
     * Phone data goes to the current PhoneInterpreter; the next updateData reflects it in the "#P"
     * keys.
     */
    public void setPhoneData(JSONObject setPhoneData) {
        mPhoneInterpreter.update(setPhoneData);
    }

    /**
     * Only registers keys with an empty value. It never computes values, and an existing key keeps
     * the value it already has.
     */
    private void parse(String s) {
        // Each '#' is tried as the opening of a tag, including one that just closed another. So
        // "#a#b#" registers both "#a#" and "#b#". A '#' with no later '#' registers nothing.
        for (int i = 0; i < s.length() - 1; i++) {
            if (s.charAt(i) == '#') {
                String temp;
                for (int i2 = i + 1; i2 < s.length(); i2++) {
                    if (s.charAt(i2) == '#') {
                        temp = s.substring(i, i2 + 1);
                        if (!mData.containsKey(temp)) {
                            mData.put(temp, "");
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The turbo, reveal and mode methods act on the current time helper, so after a reload they
     * reach the new instance.
     */
    public void startTurboMode() {
        mTimeHelper.startTurboMode();
    }

    public void cancelTurboMode() {
        mTimeHelper.cancelTurboMode();
    }

    public void playReveal() {
        mTimeHelper.playReveal();
    }

    public void increaseTurbo() {
        mTimeHelper.increaseTurbo();
    }

    public TimeController.Mode getTurboMode() {
        return mTimeHelper.getTurboMode();
    }
}
