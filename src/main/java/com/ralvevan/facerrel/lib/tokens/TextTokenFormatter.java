/*
 * Turns date and time tokens, with any '#' removed, into display strings for one instant per pass.
 * The first formatToken call after invalidate taps the time source and copies its reveal time into
 * a Time and a Calendar, and the rest of that pass reads those cached fields. Some tokens are
 * computed here by hand: number words from string arrays, dial angles in degrees, and zero-padded
 * fields. Other listed tokens fall back to a SimpleDateFormat pattern built from the token minus
 * its leading 'D'. Unlisted tokens give an empty string, and start, pause, resume and advance only
 * forward to the time source.
 */
package com.ralvevan.facerrel.lib.tokens;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.hourmode.HourMode;
import com.ralvevan.facerrel.lib.hourmode.HourModePreference;
import com.ralvevan.facerrel.lib.weather.WeatherManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TextTokenFormatter {

    /**
     * Wall-clock time at class initialization (or at the last reset). %DWE tokens report
     * the time elapsed since this reference point.
     */
    private static long startTimeMillis = System.currentTimeMillis();
    /**
     * Supplies the instant each pass formats through getRevealTime. DWE measures against the same
     * value, and getTimeState exposes its state.
     */
    private final TurboController timeSource;

    /**
     * Stays false until the first token of a pass loads the time. invalidate sets it back, so the
     * reveal time is read at most once between invalidate calls.
     */
    private boolean cacheValid = false;
    /**
     * The Calendar serves the actual-maximum lookups (days in week, month and year) and the
     * SimpleDateFormat tokens. The Time serves direct field reads. Both are set from the same
     * milliseconds.
     */
    private Calendar calendar = Calendar.getInstance();
    private Time time = new Time();
    private boolean smoothed = false;

    private int maxCacheAge = 1000;
    /**
     * The Context associated with this resolver.
     */
    private Context context;
    /**
     * Holds all tokens supported by the resolver.
     */
    ArrayList<String> supportedTokens = new ArrayList<>();

    /**
     * Number words indexed by value minus one, so index 0 is the word for one. DkT reads index 23,
     * so the array needs at least 24 entries; DmT and DmST read indexes up to 19.
     */
    private String[] hourNames;
    /**
     * Tens words indexed by tens digit minus one. DmMT reads indexes 1 to 4 and DmT reads 2 to 4,
     * so at least five entries are needed.
     */
    private String[] minuteNames;

    /**
     * Constructor for this resolver, taking a Context. The Context is used to load the
     * number-word resources and to read the hour format and daytime settings.
     *
     * @param context The Context that this resolver will be attached to.
     */
    public TextTokenFormatter(Context context) {

        this.context = context;
        Resources resources = context.getResources();
        // Both arrays are loaded once here, so resource changes made after construction are not
        // seen by this instance.
        hourNames = resources.getStringArray(R.array.watchface_text_hours);
        minuteNames = resources.getStringArray(R.array.watchface_text_minutes_major);

        minuteNames = resources.getStringArray(R.array.watchface_text_minutes_major);

        // All tokens this formatter resolves
        supportedTokens.add("DWR");
        supportedTokens.add("DMR");
        supportedTokens.add("DYR");
        supportedTokens.add("DMYR");
        // Entries like DD, DE, DMMM or Dyyyy have no branch of their own in formatToken. The
        // leading D is stripped and the rest is used as a SimpleDateFormat pattern, so DMMM gives
        // the abbreviated month name.
        supportedTokens.add("DD");
        supportedTokens.add("DE");
        supportedTokens.add("DEEEE");
        supportedTokens.add("DF");
        supportedTokens.add("DH");
        supportedTokens.add("DK");
        supportedTokens.add("DM");
        supportedTokens.add("DMM");
        supportedTokens.add("DMMM");
        supportedTokens.add("DMMMM");
        supportedTokens.add("DW");
        supportedTokens.add("Da");
        supportedTokens.add("Dc");
        supportedTokens.add("Dcc");
        supportedTokens.add("Dccc");
        supportedTokens.add("Dcccc");
        supportedTokens.add("Dd");
        supportedTokens.add("DdL");
        supportedTokens.add("Dh");
        supportedTokens.add("Dk");
        supportedTokens.add("Dm");
        supportedTokens.add("Ds");
        supportedTokens.add("Dsm");
        supportedTokens.add("Dms");
        supportedTokens.add("Dw");
        supportedTokens.add("Dy");
        supportedTokens.add("Dyy");
        supportedTokens.add("Dyyyy");
        supportedTokens.add("Dz");
        supportedTokens.add("Dzzzz");
        supportedTokens.add("DOW");
        supportedTokens.add("DOWB");
        supportedTokens.add("DIM");
        supportedTokens.add("DseT");
        supportedTokens.add("DhoT");
        supportedTokens.add("DhoT");
        supportedTokens.add("DhoTb");
        supportedTokens.add("DmoT");
        supportedTokens.add("DHZ");
        supportedTokens.add("DKZ");
        supportedTokens.add("DhZ");
        supportedTokens.add("DhZA");
        supportedTokens.add("DhZB");
        supportedTokens.add("DkZ");
        supportedTokens.add("DkZA");
        supportedTokens.add("DkZB");
        supportedTokens.add("DmZ");
        supportedTokens.add("DsZ");
        supportedTokens.add("DISDAYTIME");
        supportedTokens.add("DhT");
        supportedTokens.add("DkT");
        supportedTokens.add("DmT");
        supportedTokens.add("DmMT");
        supportedTokens.add("DmST");
        supportedTokens.add("DWFS");
        supportedTokens.add("DWFM");
        supportedTokens.add("DWFMS");
        supportedTokens.add("DWFHS");
        supportedTokens.add("DWFH");
        supportedTokens.add("DWFKS");
        supportedTokens.add("DWFK");
        supportedTokens.add("DWFSS");
        supportedTokens.add("DES");
        supportedTokens.add("DWE");
        supportedTokens.add("Db");
        supportedTokens.add("DB");
        supportedTokens.add("DISFACER");
        supportedTokens.add("DSMOOTH");
        supportedTokens.add("DUh");
        supportedTokens.add("DUH");
        supportedTokens.add("DUK");
        supportedTokens.add("DUk");
        supportedTokens.add("DUb");
        supportedTokens.add("DUhZ");
        supportedTokens.add("DUHZ");
        supportedTokens.add("DUKZ");
        supportedTokens.add("DUkZ");
        supportedTokens.add("DUm");
        supportedTokens.add("DUmZ");
        supportedTokens.add("DUs");
        supportedTokens.add("DUsZ");

        timeSource = new TurboController();
    }

    /**
     * This method and the three below only call the time source. They do not clear cacheValid, so
     * the current pass keeps its time until the next invalidate.
     */
    public void start() {

        timeSource.startHoldTurbo();
    }

    public void pause() {

        timeSource.endHoldTurbo();

    }

    public void resume() {

        timeSource.startReveal();
    }

    public void advance() {
        timeSource.increaseTurbo();
    }

    /**
     * Sets the value reported by the DSMOOTH token.
     *
     * @param smoothed - If true, the DSMOOTH token resolves to 'true'.
     */
    public void setSmoothed(boolean smoothed) {

        this.smoothed = smoothed;
    }

    /**
     * Resets the reference time used for %DWE tokens.
     */
    public static synchronized void resetStartTime() {

        // Static and synchronized on the class, which is the same lock the DWE branch takes. A
        // reset therefore applies to every instance and does not interleave with a DWE read.
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Starts a new pass: the next token reads the time again.
     */
    public void invalidate() {
        cacheValid = false;
    }

    public TurboState getTimeState() {
        return timeSource.getTurboState();
    }

    public String formatToken(String string) {

        // Stays empty for tokens that are not in supportedTokens, and for branches that assign
        // nothing.
        String result = "";

        // The time source is tapped once per pass, so every token of a pass reads the same time.
        if (!cacheValid) {
            // onTap runs once per pass, before the reveal time is read.
            timeSource.onTap();

            // Both objects get the same milliseconds, so the Time fields and the Calendar-based
            // tokens agree within a pass.
            time.set(timeSource.getRevealTime());
            calendar.setTimeInMillis(timeSource.getRevealTime());
            cacheValid = true;
        }

        // Remove # characters from the string
        String token = string.replaceAll("#", "");

        // Only supported tokens are resolved
        if (supportedTokens.contains(token)) {

            //Date/time tokens
            if (token.equals("DhT")) {
                // DhT gives the 12-hour hour in words. When hour % 12 is 0 (midnight or noon),
                // index 11 gives the word for twelve. For 15:00, 15 % 12 = 3 gives index 2.
                if (time.hour % 12 == 0)
                    result = hourNames[11];
                else
                    result = hourNames[(time.hour % 12) - 1];

            } else if (token.equals("DkT")) {
                // DkT gives the 24-hour hour in words, with hour 0 mapped to index 23. For 13:00
                // the word comes from index 12.
                if (time.hour == 0)
                    result = hourNames[23];
                else
                    result = hourNames[time.hour - 1];

            } else if (token.equals("DmT")) {
                // DmT gives the minute in words. Minutes 1 to 20 index hourNames directly, so 7
                // gives hourNames[6], and minute 0 gives an empty string. Above 20 it joins a tens
                // word, a space and a unit word: 45 gives minuteNames[3] + " " + hourNames[4],
                // while 20s use hourNames[19] as the tens word.
                int i1 = time.minute % 10;
                int i2 = time.minute / 10;
                if (time.minute <= 20 && time.minute != 0) {
                    result = hourNames[time.minute - 1];
                } else {
                    if (time.minute == 0) {
                        result = "";
                    } else {

                        switch (i2) {
                            case 2:
                                result = hourNames[19];
                                break;
                            case 3:
                                result = minuteNames[2];
                                break;
                            case 4:
                                result = minuteNames[3];
                                break;
                            case 5:
                                result = minuteNames[4];
                                break;
                        }
                        switch (i1) {
                            case 0:
                                result += "";
                                break;
                            case 1:
                                result = result + " " + hourNames[0];
                                break;
                            case 2:
                                result = result + " " + hourNames[1];
                                break;
                            case 3:
                                result = result + " " + hourNames[2];
                                break;
                            case 4:
                                result = result + " " + hourNames[3];
                                break;
                            case 5:
                                result = result + " " + hourNames[4];
                                break;
                            case 6:
                                result = result + " " + hourNames[5];
                                break;
                            case 7:
                                result = result + " " + hourNames[6];
                                break;
                            case 8:
                                result = result + " " + hourNames[7];
                                break;
                            case 9:
                                result = result + " " + hourNames[8];
                                break;
                        }
                    }
                }
            } else if (token.equals("DmMT")) {
                // DmMT gives only the tens word. For 35, i = 3 gives minuteNames[2], and minutes
                // below 20 give a single space. For 20 to 29 it reads minuteNames[1], where DmT
                // uses hourNames[19].
                int i = (time.minute / 10);
                if (i >= 2) {
                    result = minuteNames[i - 1];
                } else {
                    result = " ";
                }
            } else if (token.equals("DmST")) {
                // DmST gives the units part that pairs with DmMT. Minutes 10 to 19 give the whole
                // word, so 14 gives hourNames[13]. Otherwise it gives the unit digit's word, so 47
                // gives hourNames[6]. A zero unit digit outside the teens leaves the result empty.
                int i1 = time.minute % 10;
                int i2 = time.minute / 10;
                if (i1 == 0 || i2 == 1) {
                    if (i2 == 1)
                        result = hourNames[i1 + i2 * 10 - 1];
                } else {
                    result = hourNames[i1 - 1];
                }

            } else if (token.equals("DWFS")) {
                // Second-hand angle at 6 degrees per second, so 30 s gives 180.
                result = String.valueOf(time.second * 6);
            } else if (token.equals("DWFK")) {
                // 12-hour hour-hand angle at 30 degrees per hour, so 15:00 gives 90.
                result = String.valueOf((time.hour % 12) * 30);

            } else if (token.equals("DWFH")) {
                // 24-hour dial at 15 degrees per hour, so 18:00 gives 270.
                result = String.valueOf(time.hour * 15);

            } else if (token.equals("DWFKS")) {
                // Adds half a degree per minute, giving a double string. At 3:30 the value is 90 +
                // 15 = "105.0".
                result = String.valueOf(((time.hour % 12) * 30 + (0.5 * time.minute)));

            } else if (token.equals("DWFHS")) {
                // Adds a quarter degree per minute on the 24-hour dial. At 18:30 the value is 270
                // + 7.5 = "277.5".
                result = String.valueOf((time.hour * 15) + (.25 * time.minute));

            } else if (token.equals("DWFM")) {
                result = String.valueOf(time.minute * 6);

            } else if (token.equals("DWFMS")) {
                // Adds 0.1 degree per second. At minute 10, second 30 the value is 60 + 3.0 =
                // "63.0".
                result = String.valueOf((time.minute * 6) + (time.second * 0.1));

            } else if (token.equals("DseT")) {
                // DseT, DhoT, DhoTb and DmoT use the same formulas as DWFS, DWFK, DWFH and DWFM.
                result = String.valueOf(time.second * 6);
            } else if (token.equals("DhoT")) {
                result = String.valueOf((time.hour % 12) * 30);
            } else if (token.equals("DhoTb")) {
                result = String.valueOf(time.hour * 15);
            } else if (token.equals("DmoT")) {
                result = String.valueOf(time.minute * 6);

            } else if (token.equals("DHZ")) {
                result = String.valueOf(time.hour);
                if (time.hour < 10)
                    result = "0" + result;

            } else if (token.equals("DKZ")) {
                // DKZ pads hour % 12 except at hours 0 and 12, which give an unpadded "0". So 9:00
                // gives "09" and 12:00 gives "0".
                result = String.valueOf(time.hour % 12);
                if (time.hour % 12 < 10 && time.hour != 0 && time.hour != 12)
                    result = "0" + result;

            } else if (token.equals("DhZ")) {

                // DhZ gives the 12-hour hour from 1 to 12, zero-padded. Hours 0 and 12 give "12",
                // and 15 gives "03".
                if (time.hour == 0 || time.hour == 12)
                    result = "12";
                else
                    result = String.valueOf(time.hour % 12);
                if (time.hour % 12 < 10 && time.hour != 0 && time.hour != 12)
                    result = "0" + result;

            } else if (token.equals("DhZA")) {

                // DhZA and DhZB split the 12-hour hour into its tens and units digits. Noon and
                // midnight give "1" and "2", 11 gives "1" and "1", and 5 gives "0" and "5".
                if (time.hour == 0 || time.hour == 12)
                    result = "1";
                else
                    result = String.valueOf(time.hour % 12 / 10);

            } else if (token.equals("DhZB")) {

                if (time.hour == 0 || time.hour == 12)
                    result = "2";
                else
                    result = String.valueOf(time.hour % 12 % 10);

            } else if (token.equals("DkZ")) {
                result = String.valueOf(time.hour);
                if (time.hour < 10)
                    result = "0" + result;

            } else if (token.equals("DkZA")) {
                // DkZA and DkZB split the 24-hour hour into digits, so 17 gives "1" and "7".
                result = String.valueOf(time.hour / 10);

            } else if (token.equals("DkZB")) {
                result = String.valueOf(time.hour % 10);

            } else if (token.equals("DmZ")) {
                result = String.valueOf(time.minute);
                if (time.minute < 10)
                    result = "0" + result;

            } else if (token.equals("DsZ")) {
                result = String.valueOf(time.second);
                if (time.second < 10)
                    result = "0" + result;

            } else if (token.equals("DWR")) {
                // Weekday angle: 360 divided by the days in the week, times weekDay + 1.
                // Time.weekDay counts Sunday as 0, so with a 7-day week Saturday gives 360.0.
                result = String.valueOf((360f / calendar.getActualMaximum(Calendar.DAY_OF_WEEK))
                        * (time.weekDay + 1));

            } else if (token.equals("DMR")) {
                // monthDay is already 1-based. The 15th of a 30-day month gives 180.0.
                result = String.valueOf((360f / calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                        * time.monthDay);

            } else if (token.equals("DYR")) {
                // yearDay is 0-based, hence the + 1, so the last day of a 365-day year gives
                // 360.0.
                result = String.valueOf((360f / calendar.getActualMaximum(Calendar.DAY_OF_YEAR))
                        * (time.yearDay + 1));

            } else if (token.equals("DMYR")) {
                // 30 degrees per month with a 0-based month, so March gives 90.
                result = String.valueOf((time.month + 1) * 30);

            } else if (token.equals("Dd")) {
                result = String.valueOf(time.monthDay);

            } else if (token.equals("DdL")) {
                result = String.valueOf(time.monthDay);

                if (time.monthDay < 10)
                    result = "0" + result;

            } else if (token.equals("DWFSS")) {
                // The millisecond fraction comes from the current system clock, not the pass's
                // reveal time, at 0.006 degree per ms. At second 10 and 500 ms the result is
                // "63.000". Locale.US keeps '.' as the decimal separator.
                long i = System.currentTimeMillis() % 1000;
                result = String.format(Locale.US, "%.3f", (time.second * 6) + (i * .006));

            } else if (token.equals("Dsm")) {
                // Seconds with a millisecond fraction: second 10 at 500 ms gives "10.500".
                long i = System.currentTimeMillis() % 1000;
                result = String.format(Locale.US, "%.3f", (time.second) + (i * .001));

            } else if (token.equals("Dms")) {
                long i = System.currentTimeMillis() % 1000;
                result = String.format(Locale.US, "%.3f", (i * .001));

            } else if (token.equals("DOW")) {
                // DOW counts from Sunday as 0, and DOWB from Sunday as 1.
                result = String.valueOf(time.weekDay);

            } else if (token.equals("DOWB")) {
                result = String.valueOf(time.weekDay + 1);

            } else if (token.equals("DIM")) {
                result = String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else if (token.equals("DISFACER")) {
                result = "100";
            } else if (token.equals("DSMOOTH")) {
                result = Boolean.toString(smoothed);
            } else if (token.equals("DES")) {

                // First character of the locale's short weekday name, for example "M" from "Mon"
                // in an English locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.getDefault());
                dateFormat.setCalendar(calendar);
                result = dateFormat.format(calendar.getTime()).substring(0, 1);
            } else if (token.equals("DWE")) {
                // Seconds between startTimeMillis and the reveal time, clamped at 0 when the
                // reveal time is earlier. A gap of 90500 ms gives "90.5". It takes the lock that
                // resetStartTime uses.
                synchronized (TextTokenFormatter.class) {
                    result = Double.toString(Math.max(timeSource.getRevealTime() - startTimeMillis, 0) / 1000.0);
                }
            } else if (token.equals("Db")) {
                // Unpadded hour. An explicit hour-mode preference wins; otherwise the system
                // 24-hour setting decides. Pattern "h" runs 1 to 12 and "k" runs 1 to 24.
                if (HourMode.TWELVE_HOUR.equals(HourModePreference.getHourMode(context))) {
                    result = formatPattern("h");
                } else if (HourMode.TWENTYFOUR_HOUR.equals(HourModePreference.getHourMode(context))) {
                    result = formatPattern("k");
                } else {
                    result = formatPattern(DateFormat.is24HourFormat(context) ? "k" : "h");
                }
            } else if (token.equals("DB")) {
                // Same choice as Db but with 0-based patterns: "K" runs 0 to 11 and "H" runs 0 to
                // 23.
                if (HourMode.TWELVE_HOUR.equals(HourModePreference.getHourMode(context))) {
                    result = formatPattern("K");
                } else if (HourMode.TWENTYFOUR_HOUR.equals(HourModePreference.getHourMode(context))) {
                    result = formatPattern("H");
                } else {
                    result = formatPattern(DateFormat.is24HourFormat(context) ? "H" : "K");
                }
            } else if (token.equals("DISDAYTIME")) {
                // The comparison uses whole hours and includes both ends. With sunrise 6 and
                // sunset 18, 18:59 counts as daytime and 5:59 does not.
                WeatherManager weatherManager = WeatherManager.getInstance(context);
                int sunsetHour = weatherManager.getSunsetHour();
                int sunriseHour = weatherManager.getSunriseHour();

                if (time.hour >= sunriseHour && time.hour <= sunsetHour) {
                    result = "true";
                } else {
                    result = "false";
                }
            } else if (token.equals("DUh")) {
                // All DU tokens go through formatUtcPattern, which formats the current system time
                // in UTC rather than the pass's reveal time.
                result = formatUtcPattern("h");
            } else if (token.equals("DUH")) {
                result = formatUtcPattern("H");
            } else if (token.equals("DUK")) {
                result = formatUtcPattern("K");
            } else if (token.equals("DUk")) {
                result = formatUtcPattern("k");
            } else if (token.equals("DUb")) {
                if (HourMode.TWELVE_HOUR.equals(HourModePreference.getHourMode(context))) {
                    result = formatUtcPattern("h");
                } else if (HourMode.TWENTYFOUR_HOUR.equals(HourModePreference.getHourMode(context))) {
                    result = formatUtcPattern("k");
                } else {
                    result = formatUtcPattern(DateFormat.is24HourFormat(context) ? "k" : "h");
                }
            } else if (token.equals("DUhZ")) {
                result = formatUtcPattern("h");
                // Pads by parsing the formatted number, so 7 becomes "07". The Z variants below
                // follow the same step.
                if (Integer.parseInt(result) < 10) {
                    result = "0" + result;
                }
            } else if (token.equals("DUHZ")) {
                result = formatUtcPattern("H");
                if (Integer.parseInt(result) < 10) {
                    result = "0" + result;
                }
            } else if (token.equals("DUKZ")) {
                result = formatUtcPattern("K");
                if (Integer.parseInt(result) < 10) {
                    result = "0" + result;
                }
            } else if (token.equals("DUkZ")) {
                result = formatUtcPattern("k");
                if (Integer.parseInt(result) < 10) {
                    result = "0" + result;
                }
            } else if (token.equals("DUm")) {
                result = formatUtcPattern("m");
            } else if (token.equals("DUmZ")) {
                result = formatUtcPattern("m");
                if (Integer.parseInt(result) < 10) {
                    result = "0" + result;
                }
            } else if (token.equals("DUs")) {
                result = formatUtcPattern("s");
            } else if (token.equals("DUsZ")) {
                result = formatUtcPattern("s");
                if (Integer.parseInt(result) < 10) {
                    result = "0" + result;
                }
            }
            //Locale-specific date/time tokens
            else {
                // The token minus its leading 'D' becomes the pattern, so "DEEEE" formats as
                // "EEEE", the full weekday name in the default locale.
                String dateFormarString = token.substring(1);
                SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormarString, Locale.getDefault());
                dateFormat.setCalendar(calendar);
                result = dateFormat.format(calendar.getTime());
            }
        }

        return result;
    }

    /**
     * Formats the pass's cached Calendar instant in the default locale. A null pattern gives an
     * empty string.
     */
    private String formatPattern(String pattern) {
        if (pattern == null) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        dateFormat.setCalendar(calendar);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Does not use the cached Calendar. It formats a fresh Date in UTC with the default locale,
     * and a null pattern gives an empty string.
     */
    private String formatUtcPattern(String pattern) {
        if (pattern == null) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }

}
