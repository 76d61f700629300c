/*
 * Turns one time tag, with its '#' characters stripped, into the text a watch face shows. parse
 * first refreshes the shared mTime and now from the TimeController, unless setFakeTime has frozen
 * them. It checks the key against newMap and then picks a branch that yields padded digits,
 * spelled-out words from string resources, hand rotation angles in degrees, or SimpleDateFormat
 * output. Turbo and reveal calls are forwarded to the TimeController, whose clock feeds parse. The
 * UTC tags and the millisecond tags read the system clock instead. lastWakeTime is static, shared
 * by all instances and guarded by the class lock.
 */
package com.ralvevan.facerrel.lib.utils.parser2.text;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.sync.local.provenance.settings.SyncedSettingsController;
import com.ralvevan.facerrel.lib.sync.local.provenance.weather.WeatherMan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper class for converting time-related tags to their appropriate values.
 */
public class TimeHelper2 {

    //Basic Properties
    private TimeController timeController;
    /**
     * When true, parse skips the controller refresh, so mTime and now keep the moment given to
     * setFakeTime until unsetFakeTime.
     */
    private boolean mUseFake;
    /**
     * Kept at the same moment as mTime; the SimpleDateFormat branches format it and
     * getActualMaximum reads day counts from it.
     */
    private Calendar now;
    /**
     * Supplies the hour, minute, second, weekDay, monthDay and yearDay fields that most branches
     * read.
     */
    private Time mTime;
    /**
     * Number words indexed by value minus one, so hours[0] is the word for one; DkT reads up to
     * hours[23], so the array needs at least 24 entries.
     */
    private String[] hours;
    /**
     * Tens words indexed by tens digit minus one; DmT and DmMT read up to major[4], so at least
     * five entries are needed.
     */
    private String[] major;

    /**
     * Used for the synced hour-mode setting, the device 24-hour preference and WeatherMan.
     */
    private Context context;

    /**
     * Must match the "DISDAYTIME" entry added to newMap, or that branch is never reached.
     */
    private static final String IS_DAYTIME = "DISDAYTIME";

    /**
     * The UTC tags are formatted by getUTCDateForFormat from new Date(), so fake time and turbo
     * mode do not affect them.
     */
    public static final String TAG_UTC_HOUR_12 = "DUh"; //Hour in day (1-12)
    public static final String TAG_UTC_HOUR_23 = "DUH"; //Hour in day (0-23)
    public static final String TAG_UTC_HOUR_11 = "DUK"; //Hour in day (0-11)
    public static final String TAG_UTC_HOUR_24 = "DUk"; //Hour in day (1-24)
    public static final String TAG_UTC_HOUR_USER = "DUb"; //Hour based on user preference (12 or 24)

    /**
     * These variants parse the formatted number as an int and prepend "0" when it is below 10.
     */
    public static final String TAG_UTC_HOUR_12_0 = "DUhZ"; //Hour in day (1-12), 0 padded on left when 0-9
    public static final String TAG_UTC_HOUR_23_0 = "DUHZ"; //Hour in day (0-23), 0 padded on left when 0-9
    public static final String TAG_UTC_HOUR_11_0 = "DUKZ"; //Hour in day (0-11), 0 padded on left when 0-9
    public static final String TAG_UTC_HOUR_24_0 = "DUkZ"; //Hour in day (1-24), 0 padded on left when 0-9

    public static final String TAG_UTC_MINUTE = "DUm"; //Minute in hour (0-59)
    public static final String TAG_UTC_MINUTE_0 = "DUmZ"; //Minute in hour (0-59), 0 padded on left when 0-9

    public static final String TAG_UTC_SECOND = "DUs"; //Seconds in minute (0-59)
    public static final String TAG_UTC_SECOND_0 = "DUsZ"; //Seconds in minute (0-59), 0 padded on left when 0-9

    /**
     * Only reported back through the DSMOOTH tag.
     */
    private boolean isSmooth;
    private int timeAddition;

    //list for quick searching
    ArrayList<String> newMap;

    /**
     * Set when the class loads and reset by onDeviceWake; DWE reports the seconds elapsed since
     * it.
     */
    private static long lastWakeTime = System.currentTimeMillis();

    /**
     * TimeHelper2 Constructor.
     *
     * @param context Context from which to pull five-major and hours values.
     */
    public TimeHelper2(Context context) {
        //Set Other Properties
        mUseFake = false;
        // Uses the default time zone and locale, which every SimpleDateFormat branch then inherits
        // through setCalendar.
        now = Calendar.getInstance();
        mTime = new Time();
        isSmooth = false;
        timeAddition = 1000;
        this.context = context;

        Resources res = context.getResources();

        // Resource arrays supply the localized words used by the DhT, DkT, DmT, DmMT and DmST
        // branches.
        hours = res.getStringArray(R.array.watchface_text_hours);
        major = res.getStringArray(R.array.watchface_text_minutes_major);
        major = res.getStringArray(R.array.watchface_text_minutes_major);

        // parse returns "" for any key missing from this list, so a new tag needs an entry here as
        // well as a branch below. Entries without a dedicated branch, such as DE, DEEEE or DMMMM,
        // reach the final else, which uses the text after the leading D as a SimpleDateFormat
        // pattern.
        newMap = new ArrayList<>();
        newMap.add("DWR");
        newMap.add("DMR");
        newMap.add("DYR");
        newMap.add("DMYR");
        newMap.add("DD");
        newMap.add("DE");
        newMap.add("DEEEE");
        newMap.add("DF");
        newMap.add("DH");
        newMap.add("DK");
        newMap.add("DM");
        newMap.add("DMM");
        newMap.add("DMMM");
        newMap.add("DMMMM");
        newMap.add("DW");
        newMap.add("Da");
        newMap.add("Dc");
        newMap.add("Dcc");
        newMap.add("Dccc");
        newMap.add("Dcccc");
        newMap.add("Dd");
        newMap.add("DdL");
        newMap.add("Dh");
        newMap.add("Dk");
        newMap.add("Dm");
        newMap.add("Ds");
        newMap.add("Dsm");
        newMap.add("Dms");
        newMap.add("Dw");
        newMap.add("Dy");
        newMap.add("Dyy");
        newMap.add("Dyyyy");
        newMap.add("Dz");
        newMap.add("Dzzzz");
        newMap.add("DOW");
        newMap.add("DOWB");
        newMap.add("DIM");
        newMap.add("DseT");
        newMap.add("DhoT");
        newMap.add("DhoT");
        newMap.add("DhoTb");
        newMap.add("DmoT");
        newMap.add("DHZ");
        newMap.add("DKZ");
        newMap.add("DhZ");
        newMap.add("DhZA");
        newMap.add("DhZB");
        newMap.add("DkZ");
        newMap.add("DkZA");
        newMap.add("DkZB");
        newMap.add("DmZ");
        newMap.add("DsZ");
        newMap.add("DISDAYTIME");
        newMap.add("DhT");
        newMap.add("DkT");
        newMap.add("DmT");
        newMap.add("DmMT");
        newMap.add("DmST");
        newMap.add("DWFS");
        newMap.add("DWFM");
        newMap.add("DWFMS");
        newMap.add("DWFHS");
        newMap.add("DWFH");
        newMap.add("DWFKS");
        newMap.add("DWFK");
        newMap.add("DWFSS");
        newMap.add("DES");
        newMap.add("DWE");
        newMap.add("Db");
        newMap.add("DB");

        // DISFACER always yields the constant "100".
        newMap.add("DISFACER");
        newMap.add("DSMOOTH");

        //UTC DateTime Tags
        newMap.add(TAG_UTC_HOUR_12);
        newMap.add(TAG_UTC_HOUR_23);
        newMap.add(TAG_UTC_HOUR_11);
        newMap.add(TAG_UTC_HOUR_24);
        newMap.add(TAG_UTC_HOUR_USER);

        newMap.add(TAG_UTC_HOUR_12_0);
        newMap.add(TAG_UTC_HOUR_23_0);
        newMap.add(TAG_UTC_HOUR_11_0);
        newMap.add(TAG_UTC_HOUR_24_0);

        newMap.add(TAG_UTC_MINUTE);
        newMap.add(TAG_UTC_MINUTE_0);

        newMap.add(TAG_UTC_SECOND);
        newMap.add(TAG_UTC_SECOND_0);

        //Start TimeController
        timeController = new TimeController();
    }

    /**
     * The next parse call resumes reading the controller clock.
     */
    public void unsetFakeTime() {
        mUseFake = false;
    }

    /**
     * Month is 0-based for both Time.set and Calendar.set. Time.set takes its arguments in reverse
     * order, with seconds first.
     */
    public void setFakeTime(int year, int month, int day, int hour, int minute, int second) {
        mUseFake = true;
        mTime.set(second, minute, hour, day, month, year);
        // Normalizing fills in weekDay and yearDay, which DOW, DWR and DYR read. The true argument
        // makes normalization ignore the isDst field.
        mTime.normalize(true);
        // now is set separately so that the formatter branches and the day-count branches see the
        // same moment as mTime.
        now.set(year, month, day, hour, minute, second);
    }

    /**
     * Starts time turbo.
     */
    public void startTurboMode() {
        // Only the controller state changes here; the effect on displayed time arrives through
        // getTimeMillis in parse.
        timeController.startHoldTurbo();
    }

    /**
     * Cancels time turbo.
     */
    public void cancelTurboMode() {
        timeController.cancelHoldTurbo();
    }

    /**
     * Plays time reveal.
     */
    public void playReveal() {
        timeController.playReveal();
    }

    /**
     * Set isSmooth.
     */
    public void setSmooth(boolean smooth) {
        isSmooth = smooth;
    }

    /**
     * Increase turbo.
     */
    public void increaseTurbo() {
        timeController.increaseTurbo();
    }

    /**
     * Call this when device wakes so correct elapsed time can be calculated.
     */
    public static synchronized void onDeviceWake() {
        // Synchronized on the class, the same lock the DWE branch holds while it reads
        // lastWakeTime.
        lastWakeTime = System.currentTimeMillis();
    }

    /**
     * Gets the current mode of the time controller.
     * @return The current mode of the time controller.
     */
    public TimeController.Mode getTurboMode() {
        return timeController.getCurrentMode();
    }

    /**
     * Parses the provided text for any time-related tags/values and return the output string.
     *
     * @param text String to parse for tags.
     * @return String with time-related values.
     */
    public String parse(String text) {

        //the key to return
        String toReturn = "";

        // updateTime must run before both reads so that mTime and now receive the same freshly
        // advanced millisecond value.
        if (!mUseFake) {
            timeController.updateTime();
            mTime.set(timeController.getTimeMillis());
            now.setTimeInMillis(timeController.getTimeMillis());
        }
        // Removes every '#', for example "#DhT#" becomes "DhT", so tags may be written with or
        // without delimiters.
        String key = text.replaceAll("#", "");

        // Unknown keys skip every branch and leave toReturn as "".
        if (newMap.contains(key)) {
            if (key.equals("DhT")) {
                // 12-hour word: hours 0 and 12 map to hours[11], the word for twelve; hour 15
                // gives 15 % 12 - 1 = 2, so hours[2], the word for three.
                if (mTime.hour % 12 == 0)
                    toReturn =  hours[11];
                else
                    toReturn =  hours[mTime.hour % 12 - 1];

            } else if (key.equals("DkT")) {
                // 24-hour word: midnight uses hours[23], the word for twenty-four; hour 13 gives
                // hours[12].
                if (mTime.hour == 0)
                    toReturn =  hours[23];
                else
                    toReturn =  hours[mTime.hour - 1];


            } else if (key.equals("DmT")) {
                // Minutes in words. Minutes 1–20 use one word, hours[minute - 1], and minute 0
                // gives "". Above 20 the result is a tens word, then a space, then a units word;
                // for 47, major[3] plus " " plus hours[6]. Tens of 2 take hours[19] rather than a
                // major entry.
                int temp = mTime.minute;
                int mMinor = temp % 10, mMajor = temp / 10;
                if (temp <= 20 && temp != 0)
                    toReturn =  hours[temp - 1];
                else if (temp == 0)
                    toReturn =  "";
                else {
                    switch (mMajor) {
                        case 2: toReturn =  hours[19]; break;
                        case 3: toReturn =  major[2]; break;
                        case 4: toReturn =  major[3]; break;
                        case 5: toReturn =  major[4]; break;
                    }
                    switch (mMinor) {
                        case 0: toReturn =  toReturn + "";  break;
                        case 1: toReturn =  toReturn +  " "  + hours[0]; break;
                        case 2: toReturn =  toReturn +  " "  + hours[1]; break;
                        case 3: toReturn =  toReturn +  " "  + hours[2]; break;
                        case 4: toReturn =  toReturn +  " "  + hours[3]; break;
                        case 5: toReturn =  toReturn +  " "  + hours[4]; break;
                        case 6: toReturn =  toReturn +  " "  + hours[5]; break;
                        case 7: toReturn =  toReturn +  " "  + hours[6]; break;
                        case 8: toReturn =  toReturn +  " "  + hours[7]; break;
                        case 9: toReturn =  toReturn +  " "  + hours[8]; break;
                    }
                }
            } else if (key.equals("DmMT")) {
                // Tens word only; minute 35 gives major[2]. Any minute below 20 gives a single
                // space.
                int mMajor = mTime.minute / 10;
                if (mMajor >= 2) {
                    toReturn =  major[mMajor - 1];
                } else {
                    toReturn =  " ";
                }


            } else if (key.equals("DmST")) {
                // Units word. Minutes 10–19 give the whole teen word, so 14 gives hours[13]. A
                // zero unit outside the teens (0, 20, 30…) leaves "". Otherwise the result is
                // hours[unit - 1]; 47 gives hours[6].
                int mMinor = mTime.minute % 10, mMajor = mTime.minute / 10;
                if (mMinor == 0 || mMajor == 1) {
                    if (mMajor == 1)
                        toReturn =  hours[mMajor * 10 + mMinor - 1];
                } else {
                    toReturn =  hours[mMinor - 1];
                }

                //rotation angles in degrees for watch hands
            } else if (key.equals("DWFS")) {
                // Six degrees per second, so 30 seconds gives 180.
                toReturn =  String.valueOf(mTime.second * 6);


            } else if (key.equals("DWFK")) {
                // 30 degrees per hour on a 12-hour dial with no minute creep; 15:xx gives 90.
                toReturn =  String.valueOf((mTime.hour % 12) * (360 / 12));


            } else if (key.equals("DWFH")) {
                // 15 degrees per hour on a 24-hour dial; 18:xx gives 270.
                toReturn =  String.valueOf(mTime.hour * (360 / 24));


            } else if (key.equals("DWFKS")) {
                // Adds half a degree per minute so the hour hand moves between marks; 3:30 gives
                // 90 + 15 = "105.0". The double arithmetic always leaves a decimal part in the
                // text.
                toReturn =  String.valueOf((mTime.hour % 12) * 30 + mTime.minute * 0.5);


            } else if (key.equals("DWFHS")) {
                // A quarter degree per minute on the 24-hour dial; 18:20 gives 270 + 5 = "275.0".
                toReturn =  String.valueOf(mTime.hour * 15 + mTime.minute * 0.25);


            } else if (key.equals("DWFM")) {
                toReturn =  String.valueOf(mTime.minute * 6);


            } else if (key.equals("DWFMS")) {
                // Adds 0.1 degree per second; 15 minutes 30 seconds gives 90 + 3 = "93.0".
                toReturn =  String.valueOf(mTime.minute * 6 + mTime.second * 0.1);


            } else if (key.equals("DseT")) {
                // DseT, DhoT, DhoTb and DmoT produce the same integer angles as DWFS, DWFK, DWFH
                // and DWFM.
                toReturn =  String.valueOf(mTime.second * 6);
            } else if (key.equals("DhoT")) {
                toReturn =  String.valueOf((mTime.hour % 12) * 30);
            } else if (key.equals("DhoTb")) {
                toReturn =  String.valueOf(mTime.hour * 15);
            } else if (key.equals("DmoT")) {
                toReturn =  String.valueOf(mTime.minute * 6);

            } else if (key.equals("DHZ")) {
                // 24-hour value padded to two digits, for example "07".
                toReturn =  String.valueOf(mTime.hour);
                if (mTime.hour < 10)  toReturn = "0" + toReturn;
            } else if (key.equals("DKZ")) {
                toReturn =  String.valueOf(mTime.hour % 12);
                if (mTime.hour % 12 < 10 && mTime.hour != 0 && mTime.hour != 12) toReturn = "0" + toReturn;
            } else if (key.equals("DhZ")) {
                // 12-hour value in which 0 and 12 show as "12"; hour 15 becomes "03".
                toReturn =  (mTime.hour == 0 || mTime.hour == 12) ? "12" : String.valueOf(mTime.hour % 12);
                if (mTime.hour % 12 < 10 && mTime.hour != 0 && mTime.hour != 12) toReturn = "0" + toReturn;
            } else if (key.equals("DhZA")) {
                // DhZA and DhZB give the tens and units digits of the 12-hour value: "1" and "2"
                // at 0 or 12, and "1" and "1" at 23.
                toReturn =   (mTime.hour == 0 || mTime.hour == 12) ? "1" : String.valueOf((mTime.hour % 12) / 10);
            } else if (key.equals("DhZB")) {
                toReturn =   (mTime.hour == 0 || mTime.hour == 12) ? "2" : String.valueOf((mTime.hour % 12) % 10);
            } else if (key.equals("DkZ")) {
                toReturn =  String.valueOf(mTime.hour);
                if (mTime.hour < 10) toReturn = "0" + toReturn;
            } else if (key.equals("DkZA")) {
                // DkZA and DkZB split the 24-hour value into digits; hour 9 gives "0" and "9".
                toReturn =  String.valueOf(mTime.hour / 10);
            } else if (key.equals("DkZB")) {
                toReturn =  String.valueOf(mTime.hour % 10);
            } else if (key.equals("DmZ")) {
                toReturn =  String.valueOf(mTime.minute);
                if (mTime.minute < 10) toReturn = "0" + toReturn;
            } else if (key.equals("DsZ")) {
                toReturn =  String.valueOf(mTime.second);
                if (mTime.second < 10) toReturn = "0" + toReturn;

            } else if (key.equals("DWR")) {
                // Fraction of the week in degrees. weekDay is 0 for Sunday, so Sunday gives 360/7
                // × 1 ≈ 51.43 and Saturday gives 360.
                toReturn =  String.valueOf(((360f / ((float) now.getActualMaximum(Calendar.DAY_OF_WEEK))) * (float) (mTime.weekDay + 1)));
            } else if (key.equals("DMR")) {
                // monthDay is already 1-based, so day 15 of a 30-day month gives 180.0.
                toReturn =  String.valueOf(((360f / ((float) now.getActualMaximum(Calendar.DAY_OF_MONTH))) * (float) (mTime.monthDay)));
            } else if (key.equals("DYR")) {
                // yearDay is 0-based, hence the +1; the last day of a 365-day year gives 360.0.
                toReturn =  String.valueOf(((360f / ((float) now.getActualMaximum(Calendar.DAY_OF_YEAR))) * (float) (mTime.yearDay + 1)));
            } else if (key.equals("DMYR")) {
                // Month is 0-based: March (2) gives 90, December gives 360.
                toReturn =  String.valueOf((mTime.month + 1) * 30);

            } else if (key.equals("Dd")) {
                toReturn =  String.valueOf(mTime.monthDay);
            } else if (key.equals("DdL")) {
                toReturn =  String.valueOf(mTime.monthDay);
                if (mTime.monthDay < 10) toReturn = "0" + toReturn;

            } else if (key.equals("DWFSS")) {
                // Milliseconds come from System.currentTimeMillis, not from the controller, so
                // under fake or turbo time the fraction follows the real clock. With 0.006 degrees
                // per ms, second 10 at 500 ms gives "63.000". Locale.US keeps '.' as the decimal
                // separator.
                long ms = System.currentTimeMillis() % 1000;
                toReturn = String.format(Locale.US, "%.3f", ((mTime.second * 6) + (double) (ms * .006)));
            } else if (key.equals("Dsm")) {
                long ms = System.currentTimeMillis() % 1000;
                // Seconds with three decimals; second 10 at 250 ms gives "10.250".
                toReturn = String.format(java.util.Locale.US, "%.3f", (((float) mTime.second) + ((float) ms) * .001));
            } else if (key.equals("Dms")) {
                long ms = System.currentTimeMillis() % 1000;
                toReturn = String.format(Locale.US, "%.3f", (float) ms * .001);

            } else if (key.equals("DOW")) {
                // DOW runs 0–6 starting at Sunday; DOWB below shifts it to 1–7.
                toReturn =  String.valueOf(mTime.weekDay);
            } else if (key.equals("DOWB")) {
                toReturn =  String.valueOf(mTime.weekDay + 1);
            } else if (key.equals("DIM")) {
                // Days in the current month of now, for example 29 in a leap-year February.
                toReturn =  String.valueOf(now.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else if (key.equals("DISFACER")) {
                toReturn =  "100";
            } else if (key.equals("DSMOOTH")) {
                toReturn =  Boolean.toString(isSmooth);
            } else if (key.equals("DWE")) {
                synchronized (TimeHelper2.class) {
                    // Seconds since the last wake, measured on the controller clock and clamped at
                    // 0 when that clock is behind lastWakeTime. The value is divided as a double,
                    // so 1500 ms gives "1.5".
                    toReturn = Double.toString(Math.max(timeController.getTimeMillis() - lastWakeTime, 0) / 1000.);
                }
            } else if (key.equals("DES")) {
                // First character of the short weekday name in the default locale.
                SimpleDateFormat format = new SimpleDateFormat("E", Locale.getDefault());
                format.setCalendar(now);
                toReturn =  format.format(now.getTime()).substring(0, 1);
            } else if (key.equals("Db")) {
                // A synced 12h or 24h setting takes precedence; otherwise the device 24-hour
                // preference decides. "h" gives 1–12 and "k" gives 1–24.
                if (SyncedSettingsController.HourMode.TWELVE_HOUR.equals(SyncedSettingsController.getHourMode(context))) {
                    //Use12h
                    toReturn =  getDateForFormat("h");
                } else if (SyncedSettingsController.HourMode.TWENTYFOUR_HOUR.equals(SyncedSettingsController.getHourMode(context))) {
                    //Use24h
                    toReturn =  getDateForFormat("k");
                } else {
                    //Respect user config
                    String formatString = "h";
                    if (DateFormat.is24HourFormat(context))
                        formatString = "k";
                    toReturn =  getDateForFormat(formatString);
                }
            } else if (key.equals("DB")) {
                // Same selection as Db but with 0-based patterns: "K" gives 0–11 and "H" gives
                // 0–23.
                if (SyncedSettingsController.HourMode.TWELVE_HOUR.equals(SyncedSettingsController.getHourMode(context))) {
                    //Use12h
                    toReturn =  getDateForFormat("K");
                } else if (SyncedSettingsController.HourMode.TWENTYFOUR_HOUR.equals(SyncedSettingsController.getHourMode(context))) {
                    //Use24h
                    toReturn =  getDateForFormat("H");
                } else {
                    //Respect user config
                    String formatString = "K";
                    if (DateFormat.is24HourFormat(context))
                        formatString = "H";
                    toReturn =  getDateForFormat(formatString);
                }

                //that boolean (day time vs night time)
            } else if (key.equals(IS_DAYTIME)) {
                // Compares whole hours and includes both ends. With sunrise 6 and sunset 18, 18:59
                // still yields "true" and 19:00 yields "false".
                WeatherMan weatherMan = WeatherMan.getInstance(context);
                int sunsetHour = weatherMan.getSunsetTime();
                int sunriseHour = weatherMan.getSunriseTime();
                int currentHour = mTime.hour;

                if (currentHour >= sunriseHour && currentHour <= sunsetHour) {
                    toReturn =  "true";
                } else {
                    toReturn =  "false";
                }

                //UTC DateTime Tags
            } else if (key.equals(TAG_UTC_HOUR_12)) {
                // Each UTC branch formats the real current time, so its values can differ from the
                // local tags while fake time is set.
                toReturn =  getUTCDateForFormat("h");
            } else if (key.equals(TAG_UTC_HOUR_23)) {
                toReturn =  getUTCDateForFormat("H");
            } else if (key.equals(TAG_UTC_HOUR_11)) {
                toReturn =  getUTCDateForFormat("K");
            } else if (key.equals(TAG_UTC_HOUR_24)) {
                toReturn =  getUTCDateForFormat("k");
            } else if (key.equals(TAG_UTC_HOUR_USER)) {
                // Same setting-then-device-preference selection as Db, but applied to UTC time.
                if (SyncedSettingsController.HourMode.TWELVE_HOUR.equals(SyncedSettingsController.getHourMode(context))) {
                    //Use12h
                    toReturn =  getUTCDateForFormat("h");
                } else if (SyncedSettingsController.HourMode.TWENTYFOUR_HOUR.equals(SyncedSettingsController.getHourMode(context))) {
                    //Use24h
                    toReturn =  getUTCDateForFormat("k");
                } else {
                    //Respect user config
                    String formatString = "h";
                    if (DateFormat.is24HourFormat(context))
                        formatString = "k";
                    toReturn =  getUTCDateForFormat(formatString);
                }
            } else if (key.equals(TAG_UTC_HOUR_12_0)) {
                toReturn =  getUTCDateForFormat("h");
                // Padding parses the formatted text back to an int; hour 7 becomes "07".
                if (Integer.parseInt(toReturn) < 10) toReturn = "0" + toReturn;
            } else if (key.equals(TAG_UTC_HOUR_23_0)) {
                toReturn =  getUTCDateForFormat("H");
                if (Integer.parseInt(toReturn) < 10) toReturn = "0" + toReturn;
            } else if (key.equals(TAG_UTC_HOUR_11_0)) {
                toReturn =  getUTCDateForFormat("K");
                if (Integer.parseInt(toReturn) < 10) toReturn = "0" + toReturn;
            } else if (key.equals(TAG_UTC_HOUR_24_0)) {
                toReturn =  getUTCDateForFormat("k");
                if (Integer.parseInt(toReturn) < 10) toReturn = "0" + toReturn;
            } else if (key.equals(TAG_UTC_MINUTE)) {
                toReturn =  getUTCDateForFormat("m");
            } else if (key.equals(TAG_UTC_MINUTE_0)) {
                toReturn =  getUTCDateForFormat("m");
                if (Integer.parseInt(toReturn) < 10) toReturn = "0" + toReturn;
            } else if (key.equals(TAG_UTC_SECOND)) {
                toReturn =  getUTCDateForFormat("s");
            } else if (key.equals(TAG_UTC_SECOND_0)) {
                toReturn =  getUTCDateForFormat("s");
                if (Integer.parseInt(toReturn) < 10) toReturn = "0" + toReturn;
            } else {
                // Fallback for listed tags without a dedicated branch: "DMMMM" becomes pattern
                // "MMMM" (full month name) and "Da" becomes "a" (AM/PM marker), both in the
                // default locale.
                String format_text = key.substring(1);
                SimpleDateFormat format = new SimpleDateFormat(format_text, Locale.getDefault());
                // Formatting through now's calendar keeps its time zone and calendar system.
                format.setCalendar(now);

                toReturn =  format.format(now.getTime());
            }
        }

        return toReturn;
    }

    /**
     * Formats now, which holds either controller time or fake time; a null pattern yields "".
     */
    private String getDateForFormat(String formatString){
        if (formatString == null){
            return "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
            format.setCalendar(now);
            return format.format(now.getTime());
        }
    }

    /**
     * Formats the real current time in UTC using the default locale; a null pattern yields "".
     */
    private String getUTCDateForFormat(String formatString){
        if (formatString == null){
            return "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.getDefault());
            // Without this call the formatter would use the device's default zone rather than UTC.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(new Date());
        }
    }
}
