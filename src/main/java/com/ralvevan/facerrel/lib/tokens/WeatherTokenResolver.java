/*
 * Resolves one weather placeholder into display text, using the JSON object that WeatherManager
 * holds for the given context. resolve strips '#' characters from the placeholder and looks it up
 * in tokenIndex to get an integer. A switch on that integer reads current conditions, the forecast
 * array, the location or the astronomy times. Helpers cover per-day forecast fields, icon-code
 * formatting and sunrise/sunset formatting through two shared SimpleDateFormat instances. Missing
 * data gives "--" or a fixed default time, and names not in tokenIndex come back unchanged.
 */
package com.ralvevan.facerrel.lib.tokens;

import android.content.Context;

import com.ralvevan.facerrel.lib.weather.CurrentConditionsBuilder;
import com.ralvevan.facerrel.lib.weather.ForecastBuilder;
import com.ralvevan.facerrel.lib.weather.TemperatureUnits;
import com.ralvevan.facerrel.lib.weather.WeatherIcon;
import com.ralvevan.facerrel.lib.weather.WeatherManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depending on the token/placeholder found, replace it with the proper weather data from
 * the weather JSON object. Unknown tokens are returned unchanged.
 * <p/>
 * Weather Token Legend
 * ------------------------------
 * Token	Meaning
 * -----	--------------------------------
 * WTH		High Temperature Today
 * WTL		Low Temperature Today
 * WCT		Current Temperature
 * WCCI		Current Weather Condition Icon ID
 * WCCID	Current Weather Condition Icon ID (icon_ns)
 * WCCT      Current Weather Condition Text
 * WCHN		Current Humidity (NO %)
 * WCHP		Current Humidity (WITH %)
 * ---------------------------------------------
 * WFAH		Forecast, First Day, High Temperature
 * WFAL		Forecast, First Day, Low Temperature
 * WFACT	Forecast, First Day, Weather Condition Text
 * WFACI	Forecast, First Day, Weather Condition Icon ID
 * WFACJ	Forecast, First Day, Weather Condition Icon ID (icon_ns)
 * ---------------------------------------------
 * WFBH		Forecast, Second Day, High Temperature
 * WFBL		Forecast, Second Day, Low Temperature
 * WFBCT	Forecast, Second Day, Weather Condition Text
 * WFBCI	Forecast, Second Day, Weather Condition Icon ID
 * WFBCJ	Forecast, Second Day, Weather Condition Icon ID (icon_ns)
 * ...
 * WFGCT	Forecast, Seventh Day, Weather Condition Text
 * WFGCI	Forecast, Seventh Day, Weather Condition Icon ID
 * WFGCJ	Forecast, Seventh Day, Weather Condition Icon ID (icon_ns)
 * ---------------------------------------------
 * WM		Units of measurement used (F or C)
 * WLC		Location
 * --------------------------------------------
 * WSUNSET    The sunset time
 * WSUNSET24  Sunset time, 24hr clock
 * WSUNSETH   Sunset time, hour digits
 * WSUNSETM   Sunset time, minute digits
 * WSUNSETH24 Sunset hour, 24hr clock
 * WSUNSETMINT Sunset minutes, no leading zero
 * WSUNRISE   The sunrise time
 * WSUNRISE24 Sunrise time, 24hr clock
 * WSUNRISEH  Sunrise time, hour digits
 * WSUNRISEM  Sunrise time, minute digits
 * WSUNRISEH24 Sunrise hour with no leading zero
 * WSUNRISEMINT Sunrise minutes, no leading zero
 * --------------------------------------------
 * Sunset (WS..) and sunrise (WR..) times formatted with SimpleDateFormat patterns
 * WSh        Simple date format substitution 'h' (hours am/pm)
 * WShZ       Simple date format substitution with leading 0: 'hZ'
 * WSH        Simple date format substitution: 'H'
 * WSHZ       Simple date format substitution with leading 0: 'HZ'
 * WSm        Simple date format substitution: 'm'
 * WSmZ       Simple date format substitution with leading 0: 'mZ'
 * WRh, WRhZ, WRH, WRHZ, WRm, WRmZ   The same for the sunrise time
 */
public class WeatherTokenResolver {
    public static String defaultValue = "VD";
    /**
     * This is parsed with an English locale, since the am/pm markers in stored times are English
     * regardless of the device language.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
    /**
     * Shared by every formatTime call, which applies its pattern again before each use, so the
     * output always follows the pattern of the current call.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat();

    /**
     * Used only to look up the WeatherManager instance on each resolve call.
     */
    private final Context context;

    public WeatherTokenResolver(Context context) {
        this.context = context;
    }

    /**
     * Maps each token name to the integer that resolve switches on. The integers are not grouped
     * by token family (for example WCCID is 38, next to WCCI's 3), so a new token needs an unused
     * integer here and a case with that same integer in resolve. The instance initializer below
     * builds the map again for each new resolver.
     */
    HashMap<String,Integer> tokenIndex = new HashMap<String, Integer>();
    {
    	tokenIndex.put("WTH",0);
    	tokenIndex.put("WTL",1);
    	tokenIndex.put("WCT",2);
    	tokenIndex.put("WCCI",3);
    	// The icon_ns variants (WCCID and WF?CJ) take integers 38 to 45, after the older tokens,
    	// rather than sitting beside their icon counterparts.
    	tokenIndex.put("WCCID",38);
    	tokenIndex.put("WCCT",4);
    	tokenIndex.put("WCHN",5);
    	tokenIndex.put("WCHP",6);
    	tokenIndex.put("WFAH",7);
    	tokenIndex.put("WFAL",8);
    	tokenIndex.put("WFACT",9);
    	tokenIndex.put("WFACI",10);
    	tokenIndex.put("WFACJ",39);
    	tokenIndex.put("WFBH",11);
    	tokenIndex.put("WFBL",12);
    	tokenIndex.put("WFBCT",13);
    	tokenIndex.put("WFBCI",14);
    	tokenIndex.put("WFBCJ",40);
    	tokenIndex.put("WFCH",15);
    	tokenIndex.put("WFCL",16);
    	tokenIndex.put("WFCCT",17);
    	tokenIndex.put("WFCCI",18);
    	tokenIndex.put("WFCCJ",41);
    	tokenIndex.put("WFDH",19);
    	tokenIndex.put("WFDL",20);
    	tokenIndex.put("WFDCT",21);
    	tokenIndex.put("WFDCI",22);
    	tokenIndex.put("WFDCJ",42);
    	tokenIndex.put("WFEH",23);
    	tokenIndex.put("WFEL",24);
    	tokenIndex.put("WFECT",25);
    	tokenIndex.put("WFECI",26);
    	tokenIndex.put("WFECJ",43);
    	tokenIndex.put("WFFH",27);
    	tokenIndex.put("WFFL",28);
    	tokenIndex.put("WFFCT",29);
    	tokenIndex.put("WFFCI",30);
    	tokenIndex.put("WFFCJ",44);
    	tokenIndex.put("WFGH",31);
    	tokenIndex.put("WFGL",32);
    	tokenIndex.put("WFGCT",33);
    	tokenIndex.put("WFGCI",34);
    	tokenIndex.put("WFGCJ",45);
    	tokenIndex.put("WM",35);
    	tokenIndex.put("WLC",37);
    	tokenIndex.put("WSUNSET",46);
    	tokenIndex.put("WSUNRISE",47);
    	tokenIndex.put("WSUNRISE24",48);
    	tokenIndex.put("WSUNSET24",49);
    	tokenIndex.put("WSUNRISEH",50);
    	tokenIndex.put("WSUNRISEM",51);
    	tokenIndex.put("WSUNSETH",52);
    	tokenIndex.put("WSUNSETM",53);
    	tokenIndex.put("WSUNRISEH24",54);    	
    	tokenIndex.put("WSUNSETH24",55);
    	tokenIndex.put("WSUNSETMINT",56);
    	tokenIndex.put("WSUNRISEMINT",57);
    	tokenIndex.put("WSh",58);
    	tokenIndex.put("WShZ",59);
    	tokenIndex.put("WSH",60);
    	tokenIndex.put("WSHZ",61);
    	tokenIndex.put("WSm",62);
    	tokenIndex.put("WSmZ",63);
    	tokenIndex.put("WRh",64);
    	tokenIndex.put("WRhZ",65);
    	tokenIndex.put("WRH",66);
    	tokenIndex.put("WRHZ",67);
    	tokenIndex.put("WRm",68);
    	tokenIndex.put("WRmZ",69);
    	tokenIndex.put("WDBG",36);
    	
    }

    /**
     * Returns the text for one placeholder, with '#' characters removed before the lookup. Any
     * JSONException from reading current_conditions or astronomy as objects is passed to the
     * caller. The per-day forecast helpers catch their own exceptions and return "--".
     */
    public String resolve(String placeHolder) throws JSONException {
        String returnValue = placeHolder;   
        
        // The weather data is fetched before the token is checked, so even an unknown placeholder
        // causes this call. A null result becomes an empty object, so every has() check below is
        // false and each token falls back to "--" or its default time.
        JSONObject weatherJson = WeatherManager.getInstance(context).getValue();
        if (weatherJson == null) {
            weatherJson = new JSONObject();
        }

        // Units default to IMPERIAL and change only when current_conditions has a degreeUnits
        // entry, which CurrentConditionsBuilder.parseUnits converts. Only the WM case reads this
        // value.
        TemperatureUnits units = TemperatureUnits.IMPERIAL;
        if (weatherJson.has("current_conditions")) {
            JSONObject currentJO = weatherJson.getJSONObject("current_conditions");
            if (currentJO != null && currentJO.has("degreeUnits")) {
                units = CurrentConditionsBuilder.parseUnits(currentJO.getString("degreeUnits"));
            }
        }

        // For example "#WTH#" becomes "WTH" and is found in the map. "#XYZ#" is not found, so the
        // caller gets "#XYZ#" back with its '#' characters still in place.
        if (tokenIndex.containsKey(placeHolder.replaceAll("#", "")) == false) {
            return returnValue;
        }
        // Each case sets returnValue and breaks. A mapped integer with no case here leaves the
        // original placeholder as the result.
        switch (tokenIndex.get(placeHolder.replaceAll("#", ""))) {
        	case 0://"WTH":
                // The high, low and current temperature cases return the stored string exactly as
                // it is, with no unit suffix and no rounding.
                if (weatherJson.has("current_conditions") && weatherJson.getJSONObject("current_conditions").has("high")) {
                    returnValue = weatherJson.getJSONObject("current_conditions").getString("high");
                } else {
                    returnValue = "--";
                }
                break;
            case 1://"WTL":
                if (weatherJson.has("current_conditions") && weatherJson.getJSONObject("current_conditions").has("low")) {
                    returnValue = weatherJson.getJSONObject("current_conditions").getString("low");
                } else {
                    returnValue = "--";
                }
                break;
            case 2://"WCT":
                if (weatherJson.has("current_conditions") && weatherJson.getJSONObject("current_conditions").has("temp")) {
                    returnValue = weatherJson.getJSONObject("current_conditions").getString("temp");
                } else {
                    returnValue = "--";
                }
                break;
            case 3://"WCCI":
                if (weatherJson.has("current_conditions") && weatherJson.getJSONObject("current_conditions").has("icon")) {
                    // The icon name is converted to a two-digit numeric code by toIconCode, not
                    // returned as its name.
                    returnValue = toIconCode(weatherJson.getJSONObject("current_conditions").getString("icon"));
                } else {
                    returnValue = "--";
                }
                break;
        	case 38://"WCCID",
        		if (weatherJson.has("current_conditions") && weatherJson.getJSONObject("current_conditions").has("icon_ns")) {
                    returnValue = toIconCode(weatherJson.getJSONObject("current_conditions").getString("icon_ns"));
                } else {
                    returnValue = "--";
                }
        		break;	
            case 4://"WCCT":
                if (weatherJson.has("current_conditions") && weatherJson.getJSONObject("current_conditions").has("text")) {
                    returnValue = weatherJson.getJSONObject("current_conditions").getString("text");
                } else {
                    returnValue = "--";
                }
                break;
            case 5://"WCHN":
                if (weatherJson.has("current_conditions") && weatherJson.getJSONObject("current_conditions").has("humidity")) {
                    try {
                        // Parsing through Double normalises the value, so "65" is returned as
                        // "65.0". A non-numeric humidity string is caught and gives "--".
                        returnValue = "" + Double.valueOf(weatherJson.getJSONObject("current_conditions").getString("humidity"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        returnValue = "--";
                    }
                } else {
                    returnValue = "--";
                }
                break;
            case 6://"WCHP":
                if (weatherJson.has("current_conditions") && weatherJson.getJSONObject("current_conditions").has("humidity")) {
                    try {
                        // Same parse as WCHN with "%" appended, so "65" becomes "65.0%". If
                        // humidity is missing, returnValue keeps the placeholder.
                        returnValue = Double.valueOf(weatherJson.getJSONObject("current_conditions").getString("humidity")) + "%";
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        returnValue = "--";
                    }
                }
                break;
            case 7://"WFAH":
                // This case only checks that a forecast key exists. The helper handles the array
                // shape and the index, and returns "--" on a JSON error. The indexes 0 to 6 passed
                // in the cases below stand for the first to seventh forecast days (WFA to WFG).
                if(weatherJson.has("forecast")){
                    returnValue = getForecastHigh(0,weatherJson);
                }else{
                    returnValue = "--";
                }
                break;
            case 8://"WFAL":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastLow(0, weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 9://"WFACT" :
                if(weatherJson.has("forecast")){
                    returnValue = getForecastText(0, weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 10://"WFACI" :
                if(weatherJson.has("forecast")){
                    returnValue = getForecastIcon(0,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
        	case 39://"WFACJ" 
        		if(weatherJson.has("forecast")){
                    returnValue = getForecastIconNs(0,weatherJson);
                }else{
                    returnValue =  "--";
                }
        		break;

            case 11://"WFBH":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastHigh(1,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 12://"WFBL":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastLow(1,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 13://"WFBCT" :
                if(weatherJson.has("forecast")){
                    returnValue = getForecastText(1,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 14://"WFBCI" :
                if(weatherJson.has("forecast")){
                    returnValue = getForecastIcon(1, weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
        	case 40://"WFBCJ" 
        		if(weatherJson.has("forecast")){
                    returnValue = getForecastIconNs(1,weatherJson);
                }else{
                    returnValue =  "--";
                }
        		break;
            case 15://"WFCH":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastHigh(2,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 16://"WFCL":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastLow(2, weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 17://"WFCCT" :
                if(weatherJson.has("forecast")){
                    returnValue = getForecastText(2,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 18://"WFCCI" :
                if(weatherJson.has("forecast")){
                    returnValue = getForecastIcon(2,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
        	case 41://"WFCCJ" 
        		if(weatherJson.has("forecast")){
                    returnValue = getForecastIconNs(2,weatherJson);
                }else{
                    returnValue =  "--";
                }
        		break;
            case 19://"WFDH":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastHigh(3, weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 20://"WFDL" 
                if(weatherJson.has("forecast")){
                    returnValue = getForecastLow(3, weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 21://"WFDCT" :
                if(weatherJson.has("forecast")){
                    returnValue = getForecastText(3,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 22://"WFDCI" :
                if(weatherJson.has("forecast")){
                    returnValue = getForecastIcon(3,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
        	case 42://"WFDCJ"
        		if(weatherJson.has("forecast")){
                    returnValue = getForecastIconNs(3,weatherJson);
                }else{
                    returnValue =  "--";
                }
        		break;        
            case 23://"WFEH":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastHigh(4,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 24://"WFEL":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastLow(4,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 25://"WFECT":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastText(4,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 26://"WFECI":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastIcon(4,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 43://"WFECJ":
            	if(weatherJson.has("forecast")){
                    returnValue = getForecastIconNs(4,weatherJson);
                }else{
                    returnValue =  "--";
                }
            	break;
            case 27://"WFFH":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastHigh(5,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 28://"WFFL":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastLow(5,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 29://"WFFCT":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastText(5,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 30://"WFFCI":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastIcon(5,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 44://"WFFCJ":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastIconNs(5,weatherJson);
                }else{
                    returnValue =  "--";
                }
            	break;
            case 31://"WFGH":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastHigh(6,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 32://"WFGL":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastLow(6,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 33://"WFGCT":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastText(6,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 34://"WFGCI":
                if(weatherJson.has("forecast")){
                    returnValue = getForecastIcon(6,weatherJson);
                }else{
                    returnValue =  "--";
                }
                break;
            case 45://"WFGCJ":
            	if(weatherJson.has("forecast")){
                    returnValue = getForecastIconNs(6,weatherJson);
                }else{
                    returnValue =  "--";
                }
            	break;
            case 35://"WM":
                // Compared with the units found above, so data that has no degreeUnits resolves to
                // "F".
                if(units == TemperatureUnits.IMPERIAL){
                    returnValue = "F";
                }else if(units == TemperatureUnits.METRIC){
                    returnValue = "C";
                }else{
                    returnValue =  "--";
                }
                break;
            case 37://"WLC":
                if(weatherJson.has("location")){
                    // The location string is returned exactly as it is stored at the top level of
                    // the weather object.
                    returnValue = weatherJson.getString("location");
                }else{
                    returnValue =  "--";
                }
                break;
            case 46://"WSUNSET"
            	// Returns the stored sunset string unchanged, or "8:00 pm" when astronomy or
            	// sunset is missing.
            	returnValue = getSunset(weatherJson);
            	break;
        	case 47://"WSUNRISE"
        		returnValue = getSunrise(weatherJson);
            	break;
        	case 48://"WSUNRISE24"
        		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunrise")) {
        			String sunrise = weatherJson.getJSONObject("astronomy").getString("sunrise");
        			// Removes only the marker, so the hour is not converted: "6:42 am" becomes
        			// "6:42". With no data the result is "6:00".
        			sunrise = sunrise.replace(" am", "").replace(" pm", "");
        			returnValue = sunrise;
        		} else {
        			returnValue = "6:00";
        		}
            	break;
        	case 49://"WSUNSET24"
        		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunset")) {
        			String sunset = weatherJson.getJSONObject("astronomy").getString("sunset");
        			// The hour before the colon has 12 added and the marker is then removed: "7:15
        			// pm" splits into "7" and "15 pm", giving "19:15". A non-numeric hour makes
        			// parseInt throw NumberFormatException, which is not caught here and leaves
        			// resolve. With no data the result is "20:00".
        			String[] split = sunset.split(":");
        			sunset = (Integer.parseInt(split[0]) + 12) + ":" + split[1]; 
        			sunset = sunset.replace(" am", "").replace(" pm", "");
        			returnValue = sunset;
        		} else {
        			returnValue = "20:00";
        		}
            	break;
        	case 50://"WSUNRISEH"
        		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunrise")) {
        			// Text before the first colon, with any leading zero kept: "06:42 am" gives
        			// "06".
        			returnValue = weatherJson.getJSONObject("astronomy").getString("sunrise").split(":")[0]; 
        		} else {
        			returnValue = "6";
        		}
        		break;
        	case 51://"WSUNRISEM"
        		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunrise")) {
        			// Text after the first colon with the marker removed: "6:05 am" gives "05",
        			// keeping the leading zero. With no data the result is "0".
        			String min = weatherJson.getJSONObject("astronomy").getString("sunrise").split(":")[1];
        			min = min.replace(" am", "").replace(" pm", "");
        			returnValue = min;
        		} else {
        			returnValue = "0";
        		}
            	break;
        	case 52://"WSUNSETH"
        		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunset")) {
            		// Same split as WSUNRISEH, with "8" when there is no sunset data.
            		returnValue = weatherJson.getJSONObject("astronomy").getString("sunset").split(":")[0]; 
            	} else {
            		returnValue = "8";
            	}
            	break;
        	case 53://"WSUNSETM"
        		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunset")) {
            		String min = weatherJson.getJSONObject("astronomy").getString("sunset").split(":")[1]; 
            		min = min.replace(" am", "").replace(" pm", "");
            		returnValue = min;
            	} else {
            		returnValue = "0";
            	}
            	break;
        	case 54://"WSUNRISEH24"
        		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunrise")) {
        			// Going through parseInt drops a leading zero, so "06:42 am" gives "6". A
        			// non-numeric hour throws NumberFormatException out of resolve, because this
        			// case does not catch it.
        			returnValue = Integer.toString(Integer.parseInt(weatherJson.getJSONObject("astronomy").getString("sunrise").split(":")[0]));
        		} else {
        			returnValue = "6";
        		}
        		break;
        	case 55://"WSUNSETH24"
        		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunset")) {
            		String[] timeSplit = weatherJson.getJSONObject("astronomy").getString("sunset").split(":");
            		try {
            			// Adds 12 to the sunset hour, so "7:15 pm" gives "19". Here a non-numeric
            			// hour is caught and gives "--", and missing data gives "20".
            			returnValue = Integer.toString(Integer.parseInt(timeSplit[0]) + 12);
            		} catch(NumberFormatException e) {
            			returnValue = "--";
            		}
            	} else {
            		returnValue = "20";
            	}
            	break;
        	case 56://"WSUNSETMINT"
        		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunset")) {
            		String min = weatherJson.getJSONObject("astronomy").getString("sunset").split(":")[1]; 
            		min = min.replace(" am", "").replace(" pm", "");
            		// A leading zero is removed by keeping the second character: "05 pm" becomes
            		// "05" and then "5", while "30" stays "30".
            		if(min.substring(0,1).equals("0")) {
            			min = min.substring(1,2);
            		}
            		returnValue = min;
            	} else {
            		returnValue = "0";
            	}
            	break;
        	case 57://"WSUNRISEMINT"
        		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunrise")) {
        			String min = weatherJson.getJSONObject("astronomy").getString("sunrise").split(":")[1]; 
        			min = min.replace(" am", "").replace(" pm", "");
        			// Same leading-zero removal as WSUNSETMINT, applied to the sunrise minutes.
        			if(min.substring(0,1).equals("0")) {
            			min = min.substring(1,2);
            		}
        			returnValue = min;
        		} else {
        			returnValue = "0";
        		}
            	break;
                
        	case 58://"WSh"
        		// The WS* cases format the sunset time and the WR* cases format the sunrise time.
        		// The default time is used when there is no data. A trailing Z in the pattern asks
        		// formatTime to pad the result to two digits.
        		returnValue = formatTime(getSunset(weatherJson),"h");
        		break;
        	case 59://"WShZ"
        		returnValue = formatTime(getSunset(weatherJson),"hZ");
        		break;
        	case 60://"WSH"
        		returnValue = formatTime(getSunset(weatherJson),"H");
        		break;
        	case 61://"WSHZ"
        		returnValue = formatTime(getSunset(weatherJson),"HZ");
        		break;
        	case 62://"WSm"
        		returnValue = formatTime(getSunset(weatherJson),"m");
        		break;
        	case 63://"WSmZ"
        		returnValue = formatTime(getSunset(weatherJson),"mZ");
        		break;
        	case 64://"WRh"
        		returnValue = formatTime(getSunrise(weatherJson),"h");
        		break;
        	case 65://"WRhZ"
        		returnValue = formatTime(getSunrise(weatherJson),"hZ");
        		break;
        	case 66://"WRH"
        		returnValue = formatTime(getSunrise(weatherJson),"H");
        		break;
        	case 67://"WRHZ"
        		returnValue = formatTime(getSunrise(weatherJson),"HZ");
        		break;
        	case 68://"WRm"
        		returnValue = formatTime(getSunrise(weatherJson),"m");
        		break;
        	case 69://"WRmZ"
        		returnValue = formatTime(getSunrise(weatherJson),"mZ");
        		break;


                
        }

        return returnValue;
    }
    
    /**
     * @param weatherJson the weather data
     * @return The stored sunrise string, otherwise 6:00 am
     * @throws JSONException
     */
    private String getSunrise(JSONObject weatherJson) throws JSONException {
    	// The default uses the same "h:mm am/pm" shape as stored times, so formatTime can parse it
    	// when there is no data.
    	String sunrise = "6:00 am";
		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunrise")) {
			sunrise = weatherJson.getJSONObject("astronomy").getString("sunrise");			
		}
		
		return sunrise;
    }
    
    /**
     * @param weatherJson the weather data
     * @return The stored sunset string, otherwise 8:00 pm
     * @throws JSONException
     */
    private String getSunset(JSONObject weatherJson) throws JSONException {
    	// The default "8:00 pm" formats to 20 with pattern "H" and to 8 with "h".
    	String sunset = "8:00 pm";
		if(weatherJson.has("astronomy") && weatherJson.getJSONObject("astronomy").has("sunset")) {
			sunset = weatherJson.getJSONObject("astronomy").getString("sunset");
		}
		
		return sunset;
    }
    
    /**
	 * @param timeString a time in the form "h:mm a"
	 * @param format a SimpleDateFormat pattern, optionally followed by Z to pad the result to two digits
	 * @return the formatted time, or an empty string if the time could not be parsed
	 */
	private String formatTime(String timeString, String format) {
		String formatted = "";
		try {
			// Parse string as time using English am/pm markers
			Date d1 = timeFormat.parse(timeString);
			// workaround for appending a leading 0 template args
			boolean leadingZeroExt = format.endsWith("Z");
			// Strips the custom added <Z> to get the actual pattern
			String customPattern = leadingZeroExt ? format.substring(0, format.length() - 1) : format;
			// format date and time
			dateFormat.applyPattern(customPattern);
			// Only the hour and minute of the parsed time matter for these patterns. For "8:05
			// pm": "h" gives "8", "H" gives "20" and "m" gives "5". The Z is stripped first
			// because SimpleDateFormat would otherwise treat Z as a time-zone letter.
			formatted = dateFormat.format(d1);
			// add leading zero as needed
			if (leadingZeroExt && formatted.length() < 2) {
				// Pads only one-character results: with "hZ", "8" becomes "08", while "20" from
				// "HZ" is left as it is.
				formatted = "0" + formatted;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return formatted; 
	}

    /**
     * Reads "high" from the forecast entry at index i (0 is the first day). A missing forecast
     * array, a non-object entry or an index past the end makes org.json throw JSONException, which
     * is caught and turned into "--", the same result as a missing key.
     */
    private String getForecastHigh(int i, JSONObject weatherJson){
        String returnValue;

        try {
            // The first array lookup is repeated in the has() check and again in the read below.
            if(weatherJson.getJSONArray("forecast").length() >= i && weatherJson.getJSONArray("forecast").getJSONObject(i).has("high")){
                returnValue = weatherJson.getJSONArray("forecast").getJSONObject(i).getString("high");
            }else{
                returnValue =  "--";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            returnValue = "--";
        }

        return returnValue;
    }

    /**
     * Same lookup and fallbacks as getForecastHigh, but for the "low" key.
     */
    private String getForecastLow(int i, JSONObject weatherJson)  {
        String returnValue;

        try {
            if(weatherJson.getJSONArray("forecast").length() >= i && weatherJson.getJSONArray("forecast").getJSONObject(i).has("low")){
                returnValue = weatherJson.getJSONArray("forecast").getJSONObject(i).getString("low");
            }else{
                returnValue =  "--";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            returnValue = "--";
        }
        return returnValue;
    }

    /**
     * Same lookup and fallbacks as getForecastHigh, but for the "text" key, returned unchanged.
     */
    private String getForecastText(int i, JSONObject weatherJson){
        String returnValue;

        try {
            if(weatherJson.getJSONArray("forecast").length() >= i &&  weatherJson.getJSONArray("forecast").getJSONObject(i).has("text")){
                returnValue = weatherJson.getJSONArray("forecast").getJSONObject(i).getString("text");
            }else{
                returnValue =  "--";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            returnValue =  "--";
        }

        return returnValue;
    }

    /**
     * Reads the day's "icon" name and passes it to toIconCode.
     */
    private String getForecastIcon(int i, JSONObject weatherJson){
        String returnValue;

        try {
            if(weatherJson.getJSONArray("forecast").length() >= i && weatherJson.getJSONArray("forecast").getJSONObject(i).has("icon")){
                returnValue = toIconCode(weatherJson.getJSONArray("forecast").getJSONObject(i).getString("icon"));
            }else{
                returnValue =  "--";
            }

        } catch (Exception e) {
            // This catch takes any Exception, not only JSONException, and still returns "--".
            e.printStackTrace();
            returnValue = "--";
        }
        
        return returnValue;
    }
    /**
     * Same as getForecastIcon, but reads the "icon_ns" key and catches only JSONException.
     */
    private String getForecastIconNs(int i, JSONObject weatherJson){
        String returnValue;

        try {
            if(weatherJson.getJSONArray("forecast").length() >= i && weatherJson.getJSONArray("forecast").getJSONObject(i).has("icon_ns")){
                returnValue = toIconCode(weatherJson.getJSONArray("forecast").getJSONObject(i).getString("icon_ns"));
            }else{
                returnValue =  "--";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            returnValue = "--";
        }

        return returnValue;
    }

    /**
     * Turns an icon name into the zero-padded code that ForecastBuilder gives for the matching
     * WeatherIcon constant.
     */
    private String toIconCode(String icon){
        String iClass = "";

        try{
            // A null or blank name gives "--" rather than the UNKNOWN code.
            if(icon != null && "".equals(icon.trim()) == false){
                // WeatherIcon.valueOf needs an exact constant name. "%02d" pads one-digit codes,
                // so a code of 7 becomes "07".
                iClass =  String.format("%02d",ForecastBuilder.codeForIcon(WeatherIcon.valueOf(icon)));
            }else{
                iClass =  "--";
            }

        }catch(Exception e){
            // A name that matches no constant makes valueOf throw, and the result is then the
            // padded code of WeatherIcon.UNKNOWN rather than "--".
            iClass =  String.format("%02d",ForecastBuilder.codeForIcon(WeatherIcon.UNKNOWN));
        }

        return iClass;
    }
}
