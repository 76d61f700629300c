/*
 * Turns a weather tag such as "#WTH#" into display text drawn from the JSON state held by
 * WeatherMan. The constructor fills featureMap with tag names and their int codes. parse strips
 * '#' from its input, looks the name up, and switches on the code to read current conditions, one
 * of seven forecast days, the location, the degree unit or sunrise and sunset times. Forecast
 * values go through the getWeather* helpers, icons through decodeIconString, and clock parts
 * through getSunriseBase or getSunsetBase and then formatTime. Missing data gives "--" or a fixed
 * default time, and an unknown tag is returned unchanged.
 */
package com.ralvevan.facerrel.lib.utils.parser2.text;

import android.content.Context;

import com.ralvevan.facerrel.lib.sync.local.provenance.weather.CurrentConditionDataBuilder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.ForecastDataBuilder;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a Context only to reach WeatherMan. Each call to parse reads the state afresh, so
 * featureMap is the only thing kept per instance.
 */
public class WeatherHelper2 {
    /**
     * Codes 0 to 2 cover the current high, low and temperature. Each constant's value is used only
     * as a switch label and as a featureMap value, so the values must stay distinct, but their
     * order carries no meaning.
     */
    private static final int WTH = 0;
    private static final int WTL = 1;
    private static final int WCT = 2;
    private static final int WCCI = 3;
    /**
     * WCCID sits at 38, out of sequence with its neighbours, and reads the icon_ns field where
     * WCCI reads icon.
     */
    private static final int WCCID = 38;
    private static final int WCCT = 4;
    private static final int WCHN = 5;
    private static final int WCHP = 6;
    /**
     * Forecast codes come in groups. The letter after "WF", A to G, picks forecast array index 0
     * to 6, and the suffix picks high (H), low (L), text (CT), icon (CI) or icon_ns (CJ). The CJ
     * codes take values 39 to 45.
     */
    private static final int WFAH = 7;
    private static final int WFAL = 8;
    private static final int WFACT = 9;
    private static final int WFACI = 10;
    private static final int WFACJ = 39;
    private static final int WFBH = 11;
    private static final int WFBL = 12;
    private static final int WFBCT = 13;
    private static final int WFBCI = 14;
    private static final int WFBCJ = 40;
    private static final int WFCH = 15;
    private static final int WFCL = 16;
    private static final int WFCCT = 17;
    private static final int WFCCI = 18;
    private static final int WFCCJ = 41;
    private static final int WFDH = 19;
    private static final int WFDL = 20;
    private static final int WFDCT = 21;
    private static final int WFDCI = 22;
    private static final int WFDCJ = 42;
    private static final int WFEH = 23;
    private static final int WFEL = 24;
    private static final int WFECT = 25;
    private static final int WFECI = 26;
    private static final int WFECJ = 43;
    private static final int WFFH = 27;
    private static final int WFFL = 28;
    private static final int WFFCT = 29;
    private static final int WFFCI = 30;
    private static final int WFFCJ = 44;
    private static final int WFGH = 31;
    private static final int WFGL = 32;
    private static final int WFGCT = 33;
    private static final int WFGCI = 34;
    private static final int WFGCJ = 45;

    /**
     * WM gives the unit letter, WLC gives the location string, and WDBG echoes the tag back
     * unchanged.
     */
    private static final int WM = 35;
    private static final int WLC = 37;
    private static final int WDBG = 36;

    /**
     * Sunrise and sunset codes. In featureMap their tag names carry a leading "W", so "WSUNSET"
     * maps to SUNSET.
     */
    private static final int SUNSET = 46;
    private static final int SUNRISE = 47;
    private static final int SUNRISE24 = 48;
    private static final int SUNSET24 = 49;
    private static final int SUNRISEH = 50;
    private static final int SUNRISEM = 51;
    private static final int SUNSETH = 52;
    private static final int SUNSETM = 53;
    private static final int SUNRISEH24 = 54;
    private static final int SUNSETH24 = 55;
    private static final int SUNSETMINT = 56;
    private static final int SUNRISEMINT = 57;

    /**
     * WS* codes format the sunset time and WR* codes format the sunrise time through formatTime.
     * Lowercase h is the 12-hour hour, H the 24-hour hour and m the minute, and a trailing Z adds
     * a leading zero to one-digit results.
     */
    private static final int WSh = 58;
    private static final int WShZ = 59;
    private static final int WSH = 60;
    private static final int WSHZ = 61;
    private static final int WSm = 62;
    private static final int WSmZ = 63;
    private static final int WRh = 64;
    private static final int WRhZ = 65;
    private static final int WRH = 66;
    private static final int WRHZ = 67;
    private static final int WRm = 68;
    private static final int WRmZ = 69;

    public static String providerCode = "VD";

    /**
     * Parses stored times shaped like "8:05 pm". formatTime relies on this exact pattern, and the
     * getSunriseBase and getSunsetBase fallbacks use the same shape.
     */
    private static final SimpleDateFormat baseWeatherFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
    /**
     * Output formatter whose pattern formatTime replaces through applyPattern on every call. It is
     * static, so all instances share it, and its pattern is only meaningful right after that call.
     */
    private static final SimpleDateFormat weatherFormat = new SimpleDateFormat();

    /**
     * Used only to fetch the WeatherMan instance in parse.
     */
    private final Context context;
    /**
     * Maps tag names, without '#', to the codes above. parse looks a name up here before
     * switching, so a code with no entry here can never be reached.
     */
    HashMap<String, Integer> featureMap = new HashMap<>();

    /**
     * A new tag needs a constant, a put here and a case in parse. Without the put, parse returns
     * the tag unchanged.
     */
    public WeatherHelper2(Context context){
        this.context = context;

        // Keys match exactly, case included. For example, "WSh" and "WSH" are separate tags for
        // the 12-hour and 24-hour sunset hour.
        featureMap.put("WTH", WTH);
        featureMap.put("WTL",WTL);
        featureMap.put("WCT",WCT);
        featureMap.put("WCCI",WCCI);
        featureMap.put("WCCID",WCCID);
        featureMap.put("WCCT",WCCT);
        featureMap.put("WCHN",WCHN);
        featureMap.put("WCHP",WCHP);
        featureMap.put("WFAH",WFAH);
        featureMap.put("WFAL",WFAL);
        featureMap.put("WFACT",WFACT);
        featureMap.put("WFACI",WFACI);
        featureMap.put("WFACJ",WFACJ);
        featureMap.put("WFBH",WFBH);
        featureMap.put("WFBL",WFBL);
        featureMap.put("WFBCT",WFBCT);
        featureMap.put("WFBCI",WFBCI);
        featureMap.put("WFBCJ",WFBCJ);
        featureMap.put("WFCH",WFCH);
        featureMap.put("WFCL",WFCL);
        featureMap.put("WFCCT",WFCCT);
        featureMap.put("WFCCI",WFCCI);
        featureMap.put("WFCCJ",WFCCJ);
        featureMap.put("WFDH",WFDH);
        featureMap.put("WFDL",WFDL);
        featureMap.put("WFDCT",WFDCT);
        featureMap.put("WFDCI",WFDCI);
        featureMap.put("WFDCJ",WFDCJ);
        featureMap.put("WFEH",WFEH);
        featureMap.put("WFEL",WFEL);
        featureMap.put("WFECT",WFECT);
        featureMap.put("WFECI",WFECI);
        featureMap.put("WFECJ",WFECJ);
        featureMap.put("WFFH",WFFH);
        featureMap.put("WFFL",WFFL);
        featureMap.put("WFFCT",WFFCT);
        featureMap.put("WFFCI",WFFCI);
        featureMap.put("WFFCJ",WFFCJ);
        featureMap.put("WFGH",WFGH);
        featureMap.put("WFGL",WFGL);
        featureMap.put("WFGCT",WFGCT);
        featureMap.put("WFGCI",WFGCI);
        featureMap.put("WFGCJ",WFGCJ);
        featureMap.put("WM",WM);
        featureMap.put("WLC",WLC);
        featureMap.put("WSUNSET",SUNSET);
        featureMap.put("WSUNRISE",SUNRISE);
        featureMap.put("WSUNRISE24",SUNRISE24);
        featureMap.put("WSUNSET24",SUNSET24);
        featureMap.put("WSUNRISEH",SUNRISEH);
        featureMap.put("WSUNRISEM",SUNRISEM);
        featureMap.put("WSUNSETH",SUNSETH);
        featureMap.put("WSUNSETM",SUNSETM);
        featureMap.put("WSUNRISEH24",SUNRISEH24);
        featureMap.put("WSUNSETH24",SUNSETH24);
        featureMap.put("WSUNSETMINT",SUNSETMINT);
        featureMap.put("WSUNRISEMINT",SUNRISEMINT);
        featureMap.put("WSh",WSh);
        featureMap.put("WShZ",WShZ);
        featureMap.put("WSH",WSH);
        featureMap.put("WSHZ",WSHZ);
        featureMap.put("WSm",WSm);
        featureMap.put("WSmZ",WSmZ);
        featureMap.put("WRh",WRh);
        featureMap.put("WRhZ",WRhZ);
        featureMap.put("WRH",WRH);
        featureMap.put("WRHZ",WRHZ);
        featureMap.put("WRm",WRm);
        featureMap.put("WRmZ",WRmZ);
        featureMap.put("WDBG",WDBG);
    }

    /**
     * Returns display text for one tag. Every '#' is removed before the lookup, so "#WCT#" and
     * "WCT" give the same result. When the name is not in featureMap, the input is returned as
     * given, '#' included. A JSONException from reading the state is passed to the caller.
     */
    public String parse(final String string) throws JSONException {
        String parsedString;
        // WeatherMan may return null state. Replacing it with an empty object lets every branch
        // below fall through to its "--" or default value instead of needing a null guard.
        JSONObject mWeatherData = WeatherMan.getInstance(context).getState();
        if(mWeatherData == null){
            mWeatherData = new JSONObject();
        }
        // The unit defaults to IMPERIAL and changes only when current_conditions carries a
        // degreeUnits string, which CurrentConditionDataBuilder converts. WM is the only case that
        // reads it.
        WeatherMan.DegreeUnit degreeUnit = WeatherMan.DegreeUnit.IMPERIAL;
        if(mWeatherData.has("current_conditions")) {
            // getJSONObject throws JSONException if current_conditions holds something other than
            // an object, and parse passes that on to its caller.
            JSONObject currentConditions = mWeatherData.getJSONObject("current_conditions");
            if(currentConditions != null && currentConditions.has("degreeUnits")){
                degreeUnit = CurrentConditionDataBuilder.degreeUnitFromString(currentConditions.getString("degreeUnits"));
            }
        }
        
        // replaceAll takes a regex, but '#' has no special meaning there, so this is a plain
        // removal of every '#'.
        if (featureMap.containsKey(string.replaceAll("#",""))) {
            int i = featureMap.get(string.replaceAll("#",""));
            switch (i) {
                // Current-condition values are returned as stored, with no unit added. A missing
                // current_conditions object or a missing key yields "--".
                case WTH:
                    if (mWeatherData.has("current_conditions") && mWeatherData.getJSONObject("current_conditions").has("high")) {
                        parsedString = mWeatherData.getJSONObject("current_conditions").getString("high");
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WTL:
                    if (mWeatherData.has("current_conditions") && mWeatherData.getJSONObject("current_conditions").has("low")) {
                        parsedString = mWeatherData.getJSONObject("current_conditions").getString("low");
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WCT:
                    if (mWeatherData.has("current_conditions") && mWeatherData.getJSONObject("current_conditions").has("temp")) {
                        parsedString = mWeatherData.getJSONObject("current_conditions").getString("temp");
                    } else {
                        parsedString = "--";
                    }
                    break;
                // Icon names are converted to two-digit codes by decodeIconString, so an icon
                // whose code is 3 gives "03".
                case WCCI:
                    if (mWeatherData.has("current_conditions") && mWeatherData.getJSONObject("current_conditions").has("icon")) {
                        parsedString = decodeIconString(mWeatherData.getJSONObject("current_conditions").getString("icon"));
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WCCID:
                    if (mWeatherData.has("current_conditions") && mWeatherData.getJSONObject("current_conditions").has("icon_ns")) {
                        parsedString = decodeIconString(mWeatherData.getJSONObject("current_conditions").getString("icon_ns"));
                    } else {
                        parsedString = "--";
                    }
                    break;
                // The condition text is passed through exactly as stored.
                case WCCT:
                    if (mWeatherData.has("current_conditions") && mWeatherData.getJSONObject("current_conditions").has("text")) {
                        parsedString = mWeatherData.getJSONObject("current_conditions").getString("text");
                    } else {
                        parsedString = "--";
                    }
                    break;
                // Humidity goes through Double.valueOf, so a stored "65" becomes "65.0". A value
                // that is not a number yields "--" and a logged stack trace.
                case WCHN:
                    if (mWeatherData.has("current_conditions") && mWeatherData.getJSONObject("current_conditions").has("humidity")) {
                        try {
                            parsedString = ""+Double.valueOf(mWeatherData.getJSONObject("current_conditions").getString("humidity"));
                        } catch (NumberFormatException e) {
                            parsedString = "--";
                            e.printStackTrace();
                        }
                    } else {
                        parsedString = "--";
                    }
                    break;
                // Uses the same parse as WCHN with "%" appended, so "65" gives "65.0%". When
                // humidity is missing, this case returns the input tag rather than "--".
                case WCHP:
                    if (mWeatherData.has("current_conditions") && mWeatherData.getJSONObject("current_conditions").has("humidity")) {
                        try {
                            parsedString = Double.valueOf(mWeatherData.getJSONObject("current_conditions").getString("humidity"))+"%";
                        } catch (NumberFormatException e) {
                            parsedString = "--";
                            e.printStackTrace();
                        }
                    } else {
                        parsedString = string;
                    }
                    break;
                // In the forecast cases, the letter in the tag fixes the index passed to the
                // helpers, A=0 through G=6. The has("forecast") check only guards the key, and
                // each helper handles short arrays and missing fields itself.
                case WFAH:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherHigh(0,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFAL:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherLow(0,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFACT:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherString(0,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFACI:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIcon(0, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFACJ:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIconNS(0, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFBH:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherHigh(1,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFBL:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherLow(1,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFBCT:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherString(1,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFBCI:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIcon(1, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFBCJ:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIconNS(1, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFCH:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherHigh(2,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFCL:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherLow(2,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFCCT:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherString(2,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFCCI:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIcon(2, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFCCJ:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIconNS(2, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFDH:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherHigh(3,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFDL:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherLow(3,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFDCT:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherString(3,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFDCI:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIcon(3, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFDCJ:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIconNS(3, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFEH:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherHigh(4,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFEL:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherLow(4,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFECT:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherString(4,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFECI:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIcon(4, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFECJ:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIconNS(4, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFFH:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherHigh(5,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFFL:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherLow(5,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFFCT:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherString(5,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFFCI:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIcon(5, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFFCJ:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIconNS(5, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFGH:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherHigh(6,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFGL:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherLow(6,mWeatherData);
                    } else {
                        parsedString ="--";
                    }
                    break;
                case WFGCT:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherString(6,mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFGCI:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIcon(6, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                case WFGCJ:
                    if (mWeatherData.has("forecast")) {
                        parsedString = getWeatherIconNS(6, mWeatherData);
                    } else {
                        parsedString = "--";
                    }
                    break;
                // Returns "F" or "C". Any other unit coming from degreeUnitFromString yields "--".
                case WM:
                    if (degreeUnit == WeatherMan.DegreeUnit.IMPERIAL){
                        parsedString = "F";
                    } else if (degreeUnit == WeatherMan.DegreeUnit.METRIC){
                        parsedString = "C";
                    } else {
                        parsedString = "--";
                    }
                    break;
                // The location is read from the top level of the state, not from
                // current_conditions.
                case WLC:
                    if (mWeatherData.has("location")) {
                        parsedString = mWeatherData.getString("location");
                    } else {
                        parsedString = "--";
                    }
                    break;
                // SUNRISE and SUNSET return the stored text unchanged, or "6:00 am" and "8:00 pm"
                // when astronomy data is missing.
                case SUNRISE:
                    parsedString = getSunriseBase(mWeatherData);
                    break;
                case SUNSET:
                    parsedString = getSunsetBase(mWeatherData);
                    break;
                // Only the am/pm suffix is dropped, so "6:05 am" gives "6:05". The hour is not
                // changed.
                case SUNRISE24:
                    if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunrise")) {
                        parsedString = mWeatherData.getJSONObject("astronomy").getString("sunrise").replace(" am", "").replace(" pm", "");
                    } else {
                        parsedString = "6:00";
                    }
                    break;
                // Adds 12 to the hour and strips the suffix. "8:15 pm" splits into "8" and "15
                // pm", giving "20:15".
                case SUNSET24:
                    if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunset")) {
                        String sunset24 = mWeatherData.getJSONObject("astronomy").getString("sunset");
                        String[] SunSet24 = sunset24.split(":");
                        parsedString = String.valueOf(Integer.parseInt(SunSet24[0]) + 12) + ":" + SunSet24[1].replace(" am", "").replace(" pm", "");
                    } else {
                        parsedString = "20:00";
                    }
                    break;
                // The hour is the text before the first colon, so "6:05 am" gives "6".
                case SUNRISEH:
                    if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunrise")) {
                        parsedString = mWeatherData.getJSONObject("astronomy").getString("sunrise").split(":")[0];
                    } else {
                        parsedString = "6";
                    }
                    break;
                // The minute is the text after the colon with the suffix removed, so "6:05 am"
                // gives "05", with the leading zero kept.
                case SUNRISEM:
                    if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunrise")) {
                        parsedString = mWeatherData.getJSONObject("astronomy").getString("sunrise").split(":")[1].replace(" am", "").replace(" pm", "");
                    } else {
                        parsedString = "0";
                    }
                    break;
                case SUNSETH:
                    if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunset")) {
                        parsedString = mWeatherData.getJSONObject("astronomy").getString("sunset").split(":")[0];
                    } else {
                        parsedString = "8";
                    }
                    break;
                case SUNSETM:
                    if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunset")) {
                        parsedString = mWeatherData.getJSONObject("astronomy").getString("sunset").split(":")[1].replace(" am", "").replace(" pm", "");
                    } else {
                        parsedString = "0";
                    }
                    break;
                // Parsing and re-printing the hour drops a leading zero, so "06:30 am" gives "6".
                // Unlike SUNSETH24, no 12 is added.
                case SUNRISEH24:
                    if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunrise")) {
                        String[] SunRise24 = mWeatherData.getJSONObject("astronomy").getString("sunrise").split(":");
                        parsedString = Integer.toString(Integer.parseInt(SunRise24[0]));
                    } else {
                        parsedString = "6";
                    }
                    break;
                // "8:15 pm" gives "20", and an hour that is not a number gives "--".
                case SUNSETH24:
                    if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunset")) {
                        String sunset24hour = mWeatherData.getJSONObject("astronomy").getString("sunset");
                        String[] SunSet24hour = sunset24hour.split(":");
                        try {
                            parsedString = Integer.toString(Integer.parseInt(SunSet24hour[0]) + 12); // Add 12 to get 2400 time
                        } catch (NumberFormatException e) {
                            parsedString = "--";
                        }
                    } else {
                        parsedString = "20";
                    }
                    break;
                // Gives the minute without a leading zero. "8:05 pm" first gives "05", then the
                // check below keeps only the second character, "5". "8:30 pm" stays "30".
                case SUNSETMINT:
                    if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunset")) {
                        parsedString = mWeatherData.getJSONObject("astronomy").getString("sunset").split(":")[1].replace(" am", "").replace(" pm", "");
                        // Only the first character is tested, and substring(1, 2) keeps exactly
                        // one character, so a stripped result is always a single digit.
                        if (parsedString.substring(0, 1).equals("0")) {
                            parsedString = parsedString.substring(1, 2);
                        }
                    } else {
                        parsedString = "0";
                    }
                    break;
                case SUNRISEMINT:
                    if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunrise")) {
                        parsedString = mWeatherData.getJSONObject("astronomy").getString("sunrise").split(":")[1].replace(" am", "").replace(" pm", "");
                        if (parsedString.substring(0, 1).equals("0")) {
                            parsedString = parsedString.substring(1, 2);
                        }
                    } else {
                        parsedString = "0";
                    }
                    break;
                // Sunset clock parts come from formatTime. For "8:05 pm", "h" gives "8", "hZ"
                // gives "08", "H" gives "20", "m" gives "5" and "mZ" gives "05". sunsetTime and
                // formattedSunset are declared here and reused by the later cases, since a switch
                // shares one scope.
                case WSh:
                    String sunsetTime = getSunsetBase(mWeatherData);
                    String formattedSunset = formatTime(sunsetTime, "h");
                    parsedString = formattedSunset;
                    break;
                case WShZ:
                    sunsetTime = getSunsetBase(mWeatherData);
                    formattedSunset = formatTime(sunsetTime, "hZ");
                    parsedString = formattedSunset;
                    break;
                case WSH:
                    sunsetTime = getSunsetBase(mWeatherData);
                    formattedSunset = formatTime(sunsetTime, "H");
                    parsedString = formattedSunset;
                    break;
                case WSHZ:
                    sunsetTime = getSunsetBase(mWeatherData);
                    formattedSunset = formatTime(sunsetTime, "HZ");
                    parsedString = formattedSunset;
                    break;
                case WSm:
                    sunsetTime = getSunsetBase(mWeatherData);
                    formattedSunset = formatTime(sunsetTime, "m");
                    parsedString = formattedSunset;
                    break;
                case WSmZ:
                    sunsetTime = getSunsetBase(mWeatherData);
                    formattedSunset = formatTime(sunsetTime, "mZ");
                    parsedString = formattedSunset;
                    break;
                // Sunrise counterparts of the sunset cases, using getSunriseBase. With the "6:00
                // am" fallback, "HZ" gives "06" and "mZ" gives "00".
                case WRh:
                    String sunriseTime = getSunriseBase(mWeatherData);
                    String formattedSunrise = formatTime(sunriseTime, "h");
                    parsedString = formattedSunrise;
                    break;
                case WRhZ:
                    sunriseTime = getSunriseBase(mWeatherData);
                    formattedSunrise = formatTime(sunriseTime, "hZ");
                    parsedString = formattedSunrise;
                    break;
                case WRH:
                    sunriseTime = getSunriseBase(mWeatherData);
                    formattedSunrise = formatTime(sunriseTime, "H");
                    parsedString = formattedSunrise;
                    break;
                case WRHZ:
                    sunriseTime = getSunriseBase(mWeatherData);
                    formattedSunrise = formatTime(sunriseTime, "HZ");
                    parsedString = formattedSunrise;
                    break;
                case WRm:
                    sunriseTime = getSunriseBase(mWeatherData);
                    formattedSunrise = formatTime(sunriseTime, "m");
                    parsedString = formattedSunrise;
                    break;
                case WRmZ:
                    sunriseTime = getSunriseBase(mWeatherData);
                    formattedSunrise = formatTime(sunriseTime, "mZ");
                    parsedString = formattedSunrise;
                    break;
                // WDBG echoes the input tag, '#' included.
                case WDBG:
                    parsedString = string;
                    break;
                default:
                    parsedString = string;
                    break;
            }
        } else {
            // Text that is not a known weather tag comes back unchanged.
            parsedString = string;
        }

        return parsedString;
    }

    /**
     * Returns the raw sunrise text from astronomy, or "6:00 am" when it is missing. The fallback
     * keeps the "h:mm a" shape so formatTime can parse it.
     */
    private String getSunriseBase(JSONObject mWeatherData) throws JSONException {
        String parsedString;
        if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunrise")) {
            parsedString = mWeatherData.getJSONObject("astronomy").getString("sunrise");
        } else {
            parsedString = "6:00 am";
        }
        return parsedString;
    }

    /**
     * Sunset counterpart of getSunriseBase, falling back to "8:00 pm".
     */
    private String getSunsetBase(JSONObject mWeatherData) throws JSONException {
        String parsedString;
        if (mWeatherData.has("astronomy") && mWeatherData.getJSONObject("astronomy").has("sunset")) {
            parsedString = mWeatherData.getJSONObject("astronomy").getString("sunset");
        } else {
            parsedString = "8:00 pm";
        }
        return parsedString;
    }

    /**
     * Reformats an "h:mm a" time with a SimpleDateFormat pattern. A trailing "Z" in format is not
     * passed to the formatter. It marks that a one-character result gets a "0" prefix. For
     * example, "6:00 am" with "mZ" uses pattern "m", formats to "0" and returns "00". If the time
     * cannot be parsed, the empty string is returned.
     */
    private String formatTime(String time, String format) {
        String formattedTime = "";

        try {
            // baseWeatherFormat uses an English locale, since the am/pm markers in stored times
            // are English regardless of the device language.
            Date date = baseWeatherFormat.parse(time);
            String amFormat=null;
            // The Z has to be removed before applyPattern, because in SimpleDateFormat "Z" would
            // print a time-zone offset instead.
            boolean hasZero = format.endsWith("Z");
            if (hasZero){
                amFormat = format.substring(0, format.length() - 1);
            } else {
                amFormat = format;
            }
            // applyPattern changes the shared static formatter, and the format call on the next
            // line depends on that pattern being in place.
            weatherFormat.applyPattern(amFormat);
            formattedTime = weatherFormat.format(date);
            // Only results shorter than two characters are padded, so "20" with "HZ" stays "20".
            if (hasZero && formattedTime.length() < 2){
                formattedTime = "0" + formattedTime;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedTime;
    }

    /**
     * Returns the "high" field of forecast entry i as text. If forecast is absent or not an array,
     * or i is outside the array, getJSONArray or getJSONObject throws, and the catch returns "--".
     * A missing field also gives "--".
     */
    private String getWeatherHigh(int i, JSONObject mWeatherData){
        String parsedString;

        try {
            if (mWeatherData.getJSONArray("forecast").length() >= i && mWeatherData.getJSONArray("forecast").getJSONObject(i).has("high")) {
                parsedString = mWeatherData.getJSONArray("forecast").getJSONObject(i).getString("high");
            } else {
                parsedString = "--";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            parsedString = "--";
        }
        return parsedString;
    }

    /**
     * Same lookup as getWeatherHigh, for the "low" field.
     */
    private String getWeatherLow(int i, JSONObject mWeatherData){
        String parsedString;

        try {
            if (mWeatherData.getJSONArray("forecast").length() >= i && mWeatherData.getJSONArray("forecast").getJSONObject(i).has("low")) {
                parsedString = mWeatherData.getJSONArray("forecast").getJSONObject(i).getString("low");
            } else {
                parsedString = "--";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            parsedString = "--";
        }

        return parsedString;
    }

    /**
     * Same lookup as getWeatherHigh, for the "text" field.
     */
    private String getWeatherString(int i, JSONObject mWeatherData){
        String parsedString;

        try {
            if (mWeatherData.getJSONArray("forecast").length() >= i && mWeatherData.getJSONArray("forecast").getJSONObject(i).has("text")) {
                parsedString = mWeatherData.getJSONArray("forecast").getJSONObject(i).getString("text");
            } else {
                parsedString = "--";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            parsedString = "--";
        }

        return parsedString;
    }

    /**
     * Reads the "icon" name of entry i and converts it with decodeIconString. This helper catches
     * any Exception, not only JSONException, and returns "--".
     */
    private String getWeatherIcon(int i, JSONObject mWeatherData){
        String parsedString;

        try {
            if (mWeatherData.getJSONArray("forecast").length() >= i && mWeatherData.getJSONArray("forecast").getJSONObject(i).has("icon")) {
                String tempString = mWeatherData.getJSONArray("forecast").getJSONObject(i).getString("icon");
                parsedString =  decodeIconString(tempString);
            } else {
                parsedString = "--";
            }
        } catch (Exception e) {
            parsedString = "--";
            e.printStackTrace();
        }

        return parsedString;
    }

    /**
     * icon_ns counterpart of getWeatherIcon. Only JSONException is caught here.
     */
    private String getWeatherIconNS(int i, JSONObject mWeatherData){
        String parsedString;

        try {
            if (mWeatherData.getJSONArray("forecast").length() >= i && mWeatherData.getJSONArray("forecast").getJSONObject(i).has("icon_ns")) {
                String tempString = mWeatherData.getJSONArray("forecast").getJSONObject(i).getString("icon_ns");
                parsedString =  decodeIconString(tempString);
            } else {
                parsedString = "--";
            }
        } catch (JSONException e) {
            parsedString = "--";
            e.printStackTrace();
        }

        return parsedString;
    }


    /**
     * Maps an IconCode constant name to its integer code as at least two digits, so a code of 7
     * gives "07". Null or blank input gives "--". valueOf needs the exact enum constant name, case
     * included.
     */
    private String decodeIconString(String tempString){
        String parsedString;
        try {
            if (tempString != null && !"".equals(tempString.trim())) {
                String temp;
                // valueOf throws IllegalArgumentException for a name with no matching constant,
                // and the catch below handles it.
                ForecastDataBuilder.IconCode icon = ForecastDataBuilder.IconCode.valueOf(tempString);
                // "%02d" pads to at least two digits, and codes of 100 or more keep all their
                // digits.
                temp = String.format("%02d", ForecastDataBuilder.iconCodeToInt(icon));
                parsedString = temp;
            } else {
                parsedString = "--";
            }
        } catch (Exception e){
            // Fall back to the unknown icon code when the value is not a known icon name
            String temp;
            temp = String.format("%02d", ForecastDataBuilder.iconCodeToInt(ForecastDataBuilder.IconCode.UNKNOWN));
            parsedString = temp;
        }
        return parsedString;
    }
}
