/*
 * Holds one watch face stored on external storage: a description.json object of metadata and a
 * watchface.json array of elements, next to fonts and images directories. The constructor sets
 * sourceType to 0 and calls load(), which derives every path from the id and then either parses
 * both files with fallbacks or, for a missing face, creates the directories and a starter
 * description. Getters read keys from the in-memory description and mostly log failures and return
 * a fallback. save(), setParseId() and clearParseId() rewrite description.json, and saveElements()
 * writes watchface.json Base64-encoded or plain according to isProtected(), the two forms load()
 * tries in turn.
 */
package com.ralvevan.facerrel.lib.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.ralvevan.facerrel.lib.FacerLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Container class for a legacy WatchFace's files and description
 */
public class WatchFace {
    private static final String TAG = WatchFace.class.getSimpleName();

    /*
     * Initialized variables
     */
    protected String watchFaceId;
    /**
     * Chooses the storage root in load(): 2 means Facer2/featuredWatchFaces/<id>, and a missing
     * face of that type is not created; any other value means Facer/<id>.
     */
    protected int sourceType;
    /**
     * Tag passed to FacerLog when load() creates the directories of a missing face.
     */
    protected String logTag = "LegacyWatchFaceData";
    protected FileWriter fileWriter;
    protected FileReader2 fileReader;
    /**
     * Set true by load() when description.json fails to parse, or when watchface.json parses
     * neither as Base64 nor as plain JSON; load() never sets it back to false, so once set it
     * stays set across reloads.
     */
    protected boolean loadFailed = false;
    /**
     * When true, getElements() returns a one-item array holding only elements[elementIndex]
     * instead of the whole array.
     */
    protected boolean showSingle = false;
    /**
     * Read only while showSingle is true; an index that is out of range or points at a non-object
     * makes getElements() fall back to the whole array.
     */
    protected int elementIndex = 0;

    /*
     * WatchFace data
     */
    protected JSONArray elements;
    /**
     * Parsed description.json; stays null after load() when the directory is missing and
     * sourceType is 2. Most getters use it without a null check, so they rely on load() having set
     * it.
     */
    protected JSONObject description;

    /*
     * Directories/Files
     */
    protected File watchFaceDir;
    /**
     * Like watchFaceDir, these are rebuilt from scratch each time load() runs, before any file is
     * read.
     */
    protected File imagesDir;
    protected File fontsDir;
    protected File watchFaceFile;
    protected File descriptionFile;
    protected File settingsFile;

    /**
     * Constructor:
     */
    public WatchFace(String watchFaceId) {
        // Store watchface id:
        this.watchFaceId = watchFaceId;

        // Initialize helpers:
        this.fileWriter = new FileWriter();
        this.fileReader = new FileReader2();

        // Set before load() so that the first load takes the Facer/<id> branch, which may create a
        // missing face.
        this.sourceType = 0;

        // Load:
        load();
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    /**
     * The has() guard makes a missing key return 0 without logging; a value that can't be read as
     * an int is silently ignored and also gives 0.
     */
    public int getProtectionVersion() {
        int version = 0;
        try {
            if (description.has("protection_version")) {
                version = description.getInt("protection_version");
            }
        } catch (JSONException e) {

        }

        return version;
    }

    /**
     * False when is_protected is absent. A face created by load() stores true here, so its first
     * saveElements() writes Base64.
     */
    public boolean isProtected() {
        boolean isPro = false;
        try {
            if (description.has("is_protected")) {
                isPro = description.getBoolean("is_protected");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isPro;
    }

    /**
     * No has() check: a missing build key throws inside, is logged, and leaves "0".
     */
    public String getBuild() {
        String build = "0";
        try {
            build = description.getString("build");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build;
    }

    /**
     * Always non-null despite the boxed type; 0 when build_int is missing or not an int.
     */
    public Integer getBuildInt() {
        Integer build = 0;
        try {
            build = description.getInt("build_int");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return build;
    }

    /**
     * Stamps edited_at in whole minutes, e.g. 120,000 ms / 60000 = 2, then rewrites
     * description.json; does nothing when description is null.
     */
    public void save() {
        if (description != null) {
            try {
                description.put("edited_at", (System.currentTimeMillis() / 60000L));
                fileWriter.write(descriptionFile, description.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads back the minute count written by save(); 0 when the key is missing.
     */
    public int getEditedAt() {
        int timestamp = 0;
        try {
            timestamp = description.getInt("edited_at");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 0 when created_at is missing or not an int.
     */
    public int getCreatedAt() {
        int created = 0;
        try {
            created = description.getInt("created_at");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return created;
    }

    /**
     * Returns the literal "err" when the creator key is missing.
     */
    public String getCreator() {
        String creator = "err";
        try {
            creator = description.getString("creator");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return creator;
    }

    /**
     * -1 when description is null, the key is absent, or the value can't be read as an int.
     */
    public int getWatchType() {
        int type = -1;
        if (description != null) {
            if (description.has("watch_type")) {
                try {
                    type = description.getInt("watch_type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return type;
    }

    /**
     * Rebuilds all state from disk and can be called again to reload. Paths are set before any
     * reading, so the File getters work even when parsing fails.
     */
    public void load() {
        // Null out the gets:
        elements = null;
        description = null;
        watchFaceDir = null;
        fontsDir = null;
        imagesDir = null;
        watchFaceFile = null;
        descriptionFile = null;
        settingsFile = null;

        // Init gets:
        if (sourceType == 2) {
            // For id abc this gives <external storage>/Facer2/featuredWatchFaces/abc; otherwise
            // <external storage>/Facer/abc.
            watchFaceDir = new File(Environment.getExternalStorageDirectory(), "Facer2/featuredWatchFaces/" + watchFaceId);
        } else {
            watchFaceDir = new File(Environment.getExternalStorageDirectory(), "Facer/" + watchFaceId);
        }
        fontsDir = new File(watchFaceDir, "fonts");
        imagesDir = new File(watchFaceDir, "images");
        watchFaceFile = new File(watchFaceDir, "watchface.json");
        descriptionFile = new File(watchFaceDir, "description.json");
        settingsFile = new File(watchFaceDir, "watchface_settings.json");

        // An existing directory is read; parse failures fall back to placeholders instead of
        // throwing.
        if (watchFaceDir.exists()) {
            try {
                // readText returns "" for a missing or unreadable file, and parsing "" throws
                // JSONException, so a missing description.json also ends up in the catch below.
                description = new JSONObject(fileReader.readText(descriptionFile));
            } catch (JSONException e) {
                e.printStackTrace();

                loadFailed = true;

                // Placeholder with just title and id, so later getters have an object to read; it
                // is not written to disk here.
                description = new JSONObject();
                try {
                    description.put("title", "New WatchFace");
                    description.put("id", watchFaceId);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // Load the json:
            String jsonData = fileReader.readText(watchFaceFile);
            try {
                // First attempt: Base64 text, the form saveElements() writes when isProtected() is
                // true. Any decode or parse error, not just JSONException, moves on to the plain
                // parse below.
                String decodedData = new String(Base64.decode(jsonData, Base64.DEFAULT), Charset.defaultCharset());
                elements = new JSONArray(decodedData);
            } catch (Exception e) {
                // Try to parse the old way...
                try {
                    // Second attempt: plain JSON, the form saveElements() writes when
                    // isProtected() is false.
                    elements = new JSONArray(jsonData);
                } catch (Exception eInner) {
                    // Failed to load watchface... eject...
                    Log.e(WatchFace.class.getSimpleName(), "Failed to decode Watchface Json after multiple attempts; aborting, watchface will not display.", e);
                    // An empty array instead of null lets getElements() and getFeatureTags() keep
                    // working.
                    loadFailed = true;
                    elements = new JSONArray();
                }
            }
        } else {
            // A missing featured face is left alone, so description and elements stay null and
            // only the paths are set.
            if (sourceType != 2) {
                // Log generation of a new WatchFace:
                FacerLog.log(logTag, "WatchFace '" + watchFaceId + "' did not exist, creating.");

                // Create the WatchFace file structure:
                FacerLog.log(logTag, "Creating WatchFace dir:     " + watchFaceDir.mkdir());
                // mkdir() returns false if the directory exists or its parent is missing; the
                // result is only logged and never checked.
                FacerLog.log(logTag, "Creating Font dir:          " + fontsDir.mkdir());
                FacerLog.log(logTag, "Creating Image dir:         " + imagesDir.mkdir());

                // Starter description:
                description = new JSONObject();
                // is_protected true makes the first saveElements() write Base64. elements is not
                // written here and stays null until a reload.
                try {
                    description.put("title", "New WatchFace");
                    description.put("id", watchFaceId);
                    description.put("protection_version", 0);
                    description.put("is_protected", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Write the basics for this WatchFace, like 'description':
                fileWriter.write(descriptionFile, description.toString());
            }
        }
    }

    /**
     * Get the location of the root WatchFace dir
     */
    public File getWatchFaceDir() {
        return watchFaceDir;
    }

    /**
     * Get the location of the images dir
     */
    public File getImagesDir() {
        return imagesDir;
    }

    /**
     * Get the location of the fonts dir
     */
    public File getFontsDir() {
        return fontsDir;
    }

    /**
     * Get the title of a WatchFace
     */
    public String getTitle() {
        // Falls back to the literal string "null", not a null reference.
        String title = "null";
        if (description != null) {
            try {
                title = description.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    /**
     * Get the description of a WatchFace
     */
    public String getDescription() {
        // A missing description key is added to the in-memory object as ""; it reaches disk only
        // when something later rewrites description.json.
        String d = "";
        try {
            d = description.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                description.put("description", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return d;
    }

    /**
     * Get elements for a WatchFace, either all or a single element if showSingle has been requested
     */
    public JSONArray getElements() {
        // Returns the field itself, so a caller's edits to it show up in later calls.
        JSONArray toReturn = elements;
        if (showSingle) {
            try {
                toReturn = new JSONArray();
                FacerLog.log("WatchHelper", "Pulling ID " + elementIndex);
                // Wraps just the selected element, e.g. index 2 of five gives a one-item array
                // holding the third.
                toReturn.put(elements.getJSONObject(elementIndex));
            } catch (JSONException e) {
                e.printStackTrace();
                toReturn = elements;
            }
        }
        return toReturn;
    }

    /**
     * Save the elements JSONArray
     */
    public void saveElements(JSONArray elements) {
        // The encoding follows isProtected(), and load() undoes either form by trying Base64
        // first. This writes the parameter only; the elements field keeps its old value until
        // load() runs again.
        if (isProtected()) {
            String s = Base64.encodeToString(elements.toString().getBytes(), Base64.DEFAULT);
            fileWriter.write(watchFaceFile, s);
        } else {
            fileWriter.write(watchFaceFile, elements.toString());
        }
    }

    /**
     * Return the preview file for a WatchFace
     */
    public File getPreviewFile() {
        // Creates an empty preview.png when absent. The child name's leading slash still resolves
        // under watchFaceDir.
        File preview = new File(watchFaceDir, "/preview.png");
        if (!preview.exists()) {
            try {
                preview.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return preview;
    }

    /**
     * Check if a WatchFace has been marked as beta
     */
    public Boolean isBeta() {
        // False when is_beta is absent or not a boolean, without logging.
        try {
            if (description.has("is_beta")) {
                return description.getBoolean("is_beta");
            } else {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Get the "Feature Tags" for this watchface
     */
    public List<String> getFeatureTags() {
        // Scans the serialised elements for #...# tokens; each flag is the OR of its substring
        // checks, and the checks after a hit are skipped. Tags are added in the order animated,
        // weather, battery, date.
        List<String> tags = new ArrayList<String>();

        try {
            if (elements != null) {
                // toString(0) can throw JSONException, which is why the block sits in a try; if it
                // throws, the list comes back empty.
                String dataUpper = elements.toString(0);

                // Analog elements:
                boolean hasAnalogDots = dataUpper.contains("#DK#");
                // Plain substring search over the whole JSON text, so a token inside any string
                // value counts, e.g. a text field containing "#DhZ#" sets this flag.
                if (!hasAnalogDots) {
                    hasAnalogDots = dataUpper.contains("#Dh#");
                }
                if (!hasAnalogDots) {
                    hasAnalogDots = dataUpper.contains("#DKZ#");
                }
                if (!hasAnalogDots) {
                    hasAnalogDots = dataUpper.contains("#DhZ#");
                }
                if (!hasAnalogDots) {
                    hasAnalogDots = dataUpper.contains("#DhZA#");
                }
                if (!hasAnalogDots) {
                    hasAnalogDots = dataUpper.contains("#DhZB#");
                }
                if (!hasAnalogDots) {
                    hasAnalogDots = dataUpper.contains("#DhoT#");
                }
                if (!hasAnalogDots) {
                    hasAnalogDots = dataUpper.contains("#DWFK#");
                }
                if (!hasAnalogDots) {
                    hasAnalogDots = dataUpper.contains("#DWFKS#");
                }
                if (!hasAnalogDots) {
                    hasAnalogDots = dataUpper.contains("#DhT#");
                }

                // Same scheme as the group above, with its own token set.
                boolean hasAnalogNumbers = dataUpper.contains("#DkT#");
                if (!hasAnalogNumbers) {
                    hasAnalogNumbers = dataUpper.contains("#DWFHS#");
                }
                if (!hasAnalogNumbers) {
                    hasAnalogNumbers = dataUpper.contains("#DWFH#");
                }
                if (!hasAnalogNumbers) {
                    hasAnalogNumbers = dataUpper.contains("#DhoTb#");
                }
                if (!hasAnalogNumbers) {
                    hasAnalogNumbers = dataUpper.contains("#DkZ#");
                }
                if (!hasAnalogNumbers) {
                    hasAnalogNumbers = dataUpper.contains("#DHZ#");
                }
                if (!hasAnalogNumbers) {
                    hasAnalogNumbers = dataUpper.contains("#DH#");
                }
                if (!hasAnalogNumbers) {
                    hasAnalogNumbers = dataUpper.contains("#Dk#");
                }

                // Battery elements:
                boolean hasBattery = dataUpper.contains("#BLP#");
                // Battery group: any one of these tokens is enough.
                if (!hasBattery) {
                    hasBattery = dataUpper.contains("#BLN#");
                }
                if (!hasBattery) {
                    hasBattery = dataUpper.contains("#BTC#");
                }
                if (!hasBattery) {
                    hasBattery = dataUpper.contains("#BTI#");
                }
                if (!hasBattery) {
                    hasBattery = dataUpper.contains("#BTL#");
                }
                if (!hasBattery) {
                    hasBattery = dataUpper.contains("#BS#");
                }
                if (!hasBattery) {
                    hasBattery = dataUpper.contains("#BTCN#");
                }
                if (!hasBattery) {
                    hasBattery = dataUpper.contains("#BTIN#");
                }

                // Weather elements:
                boolean hasWeather = dataUpper.contains("#WTH#");
                // Weather group, checked in the same short-circuit way; the first token found
                // stops the remaining checks.
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WTL#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WCT#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WCCI#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WCCID#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WCCT#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WCHN#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WCHP#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFAH#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFAL#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFACT#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFACI#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFACJ#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFBH#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFBL#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFBCT#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFBCI#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFBCJ#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFCH#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFCL#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFCCT#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFCCI#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFCCJ#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFDH#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFDL#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFDCT#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFDCI#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFDCJ#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFEH#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFEL#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFECT#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFECI#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFECJ#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFFH#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFFL#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFFCT#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFFCI#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFFCJ#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFGH#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFGL#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFGCT#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFGCI#");
                }
                if (!hasWeather) {
                    hasWeather = dataUpper.contains("#WFGCJ#");
                }

                // Date elements:
                boolean hasDate = dataUpper.contains("#Dy#");
                // Date group: year, month, weekday, day and related tokens.
                if (!hasDate) {
                    hasDate = dataUpper.contains("#Dyy#");
                }
                if (!hasDate) {
                    hasDate = dataUpper.contains("#Dyyyy#");
                }

                if (!hasDate) {
                    hasDate = dataUpper.contains("#DM#");
                }
                if (!hasDate) {
                    hasDate = dataUpper.contains("#DMM#");
                }
                if (!hasDate) {
                    hasDate = dataUpper.contains("#DMMM#");
                }
                if (!hasDate) {
                    hasDate = dataUpper.contains("#DMMMM#");
                }

                if (!hasDate) {
                    hasDate = dataUpper.contains("#DW#");
                }
                if (!hasDate) {
                    hasDate = dataUpper.contains("#Dw#");
                }

                if (!hasDate) {
                    hasDate = dataUpper.contains("#DD#");
                }
                if (!hasDate) {
                    hasDate = dataUpper.contains("#Dd#");
                }

                if (!hasDate) {
                    hasDate = dataUpper.contains("#DE#");
                }
                if (!hasDate) {
                    hasDate = dataUpper.contains("#DEE#");
                }
                if (!hasDate) {
                    hasDate = dataUpper.contains("#DEEE#");
                }
                if (!hasDate) {
                    hasDate = dataUpper.contains("#DEEEE#");
                }
                if (!hasDate) {
                    hasDate = dataUpper.contains("#DF#");
                }

                // Computed like the other groups.
                boolean hasEasterEggs = dataUpper.contains("#ZDEVICE#");
                if (!hasEasterEggs) {
                    hasEasterEggs = dataUpper.contains("#ZMANU#");
                }

                // Add feature tags:
                if (isAnimated()) tags.add("animated");
                // isAnimated() serialises elements again on its own; it runs only inside the
                // non-null elements branch here.
                if (hasWeather) tags.add("weather");
                if (hasBattery) tags.add("battery");
                if (hasDate) tags.add("date");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tags;
    }

    /**
     * Get the Primary Light Color for a WatchFace
     */
    public int getPrimaryLightColor() {
        // Accepts a colour string parsed by Color.parseColor, e.g. "#ff0000" gives 0xFFFF0000, or
        // a stored int. Returns -1 (0xFFFFFFFF) when the key is missing. A malformed string throws
        // IllegalArgumentException out to the caller.
        int color = -1;
        try {
            if (description.get("primary_light_color") instanceof String) {
                color = Color.parseColor(description.getString("primary_light_color"));
            } else {
                color = description.getInt("primary_light_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Primary Light Color (Hex) for a WatchFace
     */
    public String getPrimaryLightColorHex() {
        // Strings are returned as stored. Ints are masked to the low 24 bits, which drops alpha,
        // e.g. 0xFF336699 gives "#336699". The fallback "#ffffff" is lowercase, while formatted
        // values are uppercase.
        String color = "#ffffff";
        try {
            if (description.get("primary_light_color") instanceof String) {
                color = description.getString("primary_light_color");
            } else {
                color = String.format("#%06X", (0xFFFFFF & description.getInt("primary_light_color")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Primary Color for a WatchFace
     */
    public int getPrimaryColor() {
        // Same scheme as getPrimaryLightColor(), for the primary_color key.
        int color = -1;
        try {
            if (description.get("primary_color") instanceof String) {
                color = Color.parseColor(description.getString("primary_color"));
            } else {
                color = description.getInt("primary_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Primary Color (Hex) for a WatchFace
     */
    public String getPrimaryColorHex() {
        // Same scheme as getPrimaryLightColorHex(), for primary_color.
        String color = "#ffffff";
        try {
            if (description.get("primary_color") instanceof String) {
                color = description.getString("primary_color");
            } else {
                color = String.format("#%06X", (0xFFFFFF & description.getInt("primary_color")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Primary Dark Color for a WatchFace
     */
    public int getPrimaryDarkColor() {
        // Same scheme as getPrimaryLightColor(), for primary_dark_color.
        int color = -1;
        try {
            if (description.get("primary_dark_color") instanceof String) {
                color = Color.parseColor(description.getString("primary_dark_color"));
            } else {
                color = description.getInt("primary_dark_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Primary Dark Color (Hex) for a WatchFace
     */
    public String getPrimaryDarkColorHex() {
        // Same scheme as getPrimaryLightColorHex(), for primary_dark_color.
        String color = "#ffffff";
        try {
            if (description.get("primary_dark_color") instanceof String) {
                color = description.getString("primary_dark_color");
            } else {
                color = String.format("#%06X", (0xFFFFFF & description.getInt("primary_dark_color")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Secondary Light Color for a WatchFace
     */
    public int getSecondaryLightColor() {
        // Same scheme as getPrimaryLightColor(), for secondary_light_color.
        int color = -1;
        try {
            if (description.get("secondary_light_color") instanceof String) {
                color = Color.parseColor(description.getString("secondary_light_color"));
            } else {
                color = description.getInt("secondary_light_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Secondary Light Color (Hex) for a WatchFace
     */
    public String getSecondaryLightColorHex() {
        // Same scheme as getPrimaryLightColorHex(), for secondary_light_color.
        String color = "#ffffff";
        try {
            if (description.get("secondary_light_color") instanceof String) {
                color = description.getString("secondary_light_color");
            } else {
                color = String.format("#%06X", (0xFFFFFF & description.getInt("secondary_light_color")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Secondary Color for a WatchFace
     */
    public int getSecondaryColor() {
        // Same scheme as getPrimaryLightColor(), for secondary_color.
        int color = -1;
        try {
            if (description.get("secondary_color") instanceof String) {
                color = Color.parseColor(description.getString("secondary_color"));
            } else {
                color = description.getInt("secondary_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Secondary Color (Hex) for a WatchFace
     */
    public String getSecondaryColorHex() {
        // Same scheme as getPrimaryLightColorHex(), for secondary_color.
        String color = "#ffffff";
        try {
            if (description.get("secondary_color") instanceof String) {
                color = description.getString("secondary_color");
            } else {
                color = String.format("#%06X", (0xFFFFFF & description.getInt("secondary_color")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Secondary Dark Color for a WatchFace
     */
    public int getSecondaryDarkColor() {
        // Same scheme as getPrimaryLightColor(), for secondary_dark_color.
        int color = -1;
        try {
            if (description.get("secondary_dark_color") instanceof String) {
                color = Color.parseColor(description.getString("secondary_dark_color"));
            } else {
                color = description.getInt("secondary_dark_color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Get the Secondary Dark Color (Hex) for a WatchFace
     */
    public String getSecondaryDarkColorHex() {
        // Same scheme as getPrimaryLightColorHex(), for secondary_dark_color.
        String color = "#ffffff";
        try {
            if (description.get("secondary_dark_color") instanceof String) {
                color = description.getString("secondary_dark_color");
            } else {
                color = String.format("#%06X", (0xFFFFFF & description.getInt("secondary_dark_color")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Set the WatchFaces' parse ID
     */
    public void setParseId(String id) {
        // Writes description.json right away, unlike edits from getDescription(), which stay in
        // memory.
        try {
            description.put("parseID", id);
            fileWriter.write(descriptionFile, description.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear the WatchFaces' parse ID
     */
    public void clearParseId() {
        // Removing an absent key changes nothing, but the file is still rewritten.
        description.remove("parseID");
        fileWriter.write(descriptionFile, description.toString());
    }

    /**
     * Get the WatchFaces' parse ID
     */
    public String getParseId() {
        // Returns the literal "null" when unset; hasParseId() tells a missing id apart from a
        // stored "null".
        String id = "null";
        try {
            id = description.getString("parseID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Check if a WatchFace has a parse ID or not
     */
    public boolean hasParseId() {
        return description.has("parseID");
    }

    /**
     * Get preview png as a bitmap
     */
    public Bitmap getPreviewBitmap() {
        // Returns null when preview.png is missing or can't be decoded; unlike getPreviewFile(),
        // this never creates the file.
        return BitmapFactory.decodeFile(watchFaceDir.getPath() + "/preview.png");
    }

    /**
     * Scan for 'Animation' elements
     */
    public boolean isAnimated() {
        // Needs elements to be non-null. The regex matches any parenthesised run with no colon or
        // line break, so "(1+2)" and even "()" count as animation, while "(a:b)" alone does not.
        String data = elements.toString();
        Pattern functionPattern = Pattern.compile("\\(([^:\\r\\n]*)\\)");
        Matcher functionMatcher = functionPattern.matcher(data);

        return data.contains("#DWFSS#") ||
                data.contains("#DSMOOTH#") ||
                functionMatcher.find();
    }
}
