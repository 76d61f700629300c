/*
 * Gives read-only access to a watch face stored as a directory. reload() builds the paths of the
 * fonts and images folders and the three JSON files, parses description.json into the metadata
 * object and watchface.json into the layer array, and Base64-decodes the layer file first when the
 * metadata marks the face as protected. Most getters read one metadata key and fall back to a
 * fixed default when it is missing or has the wrong type. The setters and layer-editing methods
 * have empty bodies. Only the File constructor yields an instance, and it must set the reader
 * before reload() runs.
 */
package com.ralvevan.facerrel.lib.utils.files;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.ralvevan.facerrel.lib.FacerLog;
import com.ralvevan.facerrel.lib.export.FileReader2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempLegacyWatchFaceData extends LegacyWatchFaceData {

    /**
     * Always throws once the superclass constructor returns, so this path never produces a usable
     * instance.
     */
    public TempLegacyWatchFaceData(String _id) throws Exception {
        super(_id);
        throw new Exception("TempLegacyWatchFaceData should only use (File) constructor.");
    }

    /**
     * Always throws after the superclass constructor, like the single-argument id constructor.
     */
    public TempLegacyWatchFaceData(String _id, int ver) throws Exception {
        super(_id, ver);
        throw new Exception("TempLegacyWatchFaceData should only use (File) constructor.");
    }

    /**
     * mWatchFaceDir and mReadFile must be assigned before reload(), because reload() resolves
     * every path against the directory and reads the JSON files through the reader.
     */
    public TempLegacyWatchFaceData(File file) {
        super(file);
        mWatchFaceDir = file;
        mReadFile = new FileReader2();
        reload();
    }

    /**
     * Returns false without consulting the isCorrupted field that reload() sets.
     */
    public boolean isCorrupted(){
        return false;
    }

    public void drop(){

    }

    public void setSingleLayer(Integer ID){

    }

    public void unsetSingleLayer(){

    }

    /**
     * The has() check covers a missing key. A present but non-integer value throws JSONException,
     * which is swallowed, so both cases give 0.
     */
    public int getProtectionVersion(){
        try{
            if(mWatchFaceData.has("protection_version")){
                return mWatchFaceData.getInt("protection_version");
            }
        } catch (JSONException e) {

        }
        return 0;
    }

    public void setProtectionVersion(int protection_version){

    }

    public boolean canExport(){
        return false;
    }

    public boolean isProtected(){
        try{
            if(mWatchFaceData.has("is_protected")){
                return mWatchFaceData.getBoolean("is_protected");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A missing "build" key gives the string "0".
     */
    public String getBuildString(){
        try {
            return mWatchFaceData.getString("build");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * A missing or non-integer "build_int" gives 0.
     */
    public Integer getBuildInteger(){
        try {
            return mWatchFaceData.getInt("build_int");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setBuildNumber(Resources res){

    }

    public void setCreateTime(){

    }

    public void setEditTime(){

    }

    public void setCreator(){

    }

    /**
     * A missing "edited_at" gives 0. compare() subtracts these values for its time-based sort
     * modes.
     */
    public int getEditTime(){
        try {
            return mWatchFaceData.getInt("edited_at");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return 0;
    }

    public int getCreateTime(){
        try {
            return mWatchFaceData.getInt("created_at");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A missing "creator" gives the marker string "err" rather than null.
     */
    public String getCreator(){
        try {
            return mWatchFaceData.getString("creator");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return "err";
    }

    /**
     * Checks for null first, because reload() leaves mWatchFaceData null when the directory does
     * not exist. Both null metadata and a missing key give -1.
     */
    public int getWatch(){
        if(mWatchFaceData != null && mWatchFaceData.has("watch_type")){
            try {
                return mWatchFaceData.getInt("watch_type");
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return -1;
    }

    public void setWatch(int device){

    }

    public int getVersion(){
        return version;
    }


    public void reload(){
        // Every cached reference is cleared first. If the directory has since disappeared, the
        // metadata and layer array stay null instead of keeping values from an earlier load.
        mWatchFace = null;
        mWatchFaceData = null;
        mWatchFaceImageDir = null;
        mWatchFaceFontDir = null;
        mWatchFaceJson = null;
        mWatchFaceInfo = null;
        mWatchFaceSettings = null;

        //rebuild our files
        mWatchFaceFontDir   = new File (mWatchFaceDir, "fonts");
        mWatchFaceImageDir  = new File (mWatchFaceDir, "images");
        mWatchFaceJson      = new File (mWatchFaceDir, "watchface.json");
        mWatchFaceInfo      = new File (mWatchFaceDir, "description.json");
        mWatchFaceSettings = new File (mWatchFaceDir, "watchface_settings.json");

        // The metadata must be parsed before the layer file, because isProtected() reads it to
        // choose between Base64 decoding and plain parsing. Unparseable metadata is replaced by an
        // empty object, so isProtected() then returns false.
        if(mWatchFaceDir.exists() == true){
            //slurp in the face data

            try {
                mWatchFaceData = new JSONObject(mReadFile.readText(mWatchFaceInfo));
            } catch (JSONException e) {
                e.printStackTrace();
                isCorrupted = true;
                mWatchFaceData = new JSONObject();
            }

            try {

                if(isProtected() == true){
                    String tempData = mReadFile.readText(mWatchFaceJson);
                    try{
                        // Base64.decode throws IllegalArgumentException for text that is not valid
                        // Base64. That case is caught below, and the file is then parsed as plain
                        // JSON.
                        String tempData2 = new String(Base64.decode(tempData, Base64.DEFAULT), "UTF-8");
                        mWatchFace = new JSONArray(tempData2);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        isCorrupted = true;
                        //Read the file as is
                        try {
                            // The UnsupportedEncodingException branch rereads the file as plain
                            // text and has its own JSON catch. On failure mWatchFace keeps
                            // whatever value it had.
                            mWatchFace = new JSONArray(mReadFile.readText(mWatchFaceJson));
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            isCorrupted = true;
                        }
                    } catch (IllegalArgumentException arg) {
                        isCorrupted = true;
                        // The plain-text fallback runs only when the layer file exists, so a
                        // missing file leaves mWatchFace null. A parse failure here escapes to the
                        // outer catch, which substitutes an empty array.
                        if(mWatchFaceJson.exists()){
                            mWatchFace = new JSONArray(mReadFile.readText(mWatchFaceJson));
                        }
                    }
                } else {
                    mWatchFace = new JSONArray(mReadFile.readText(mWatchFaceJson));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                isCorrupted = true;
                mWatchFace = new JSONArray();
            }
        }
    }

    public void setId(String newId){

    }

    public void delete(){

    }

    public void setParentId(String parentId){

    }

    public boolean hasParent(){
        return mWatchFaceData.has("parent_id");
    }

    public String getParentId(){
        String temp = "null";
        try{
            temp = mWatchFaceData.getString("parent_id");
        }catch(JSONException e){
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Rereads and parses watchface_settings.json on every call instead of caching it. Unparseable
     * content gives an empty object, so callers always get a non-null result.
     */
    public JSONObject getWatchFaceSettings(){
        JSONObject settings;
        try {
            settings = new JSONObject(mReadFile.readText(mWatchFaceSettings));
        } catch (JSONException e) {
            settings = new JSONObject();
        }
        return settings;
    }

    /**
     * True only when "card_height" is present and equals 0. Any other integer gives false, and so
     * does a non-integer value after its exception is logged. Each getWatchFaceSettings() call
     * rereads the file.
     */
    public boolean hasSmallNotificationCards() {
        boolean temp = false;

        if (getWatchFaceSettings().has("card_height")) {
            try {
                switch(getWatchFaceSettings().getInt("card_height")){
                    case 0:
                        temp = true;
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    public File getWatchFaceDir(){
        return mWatchFaceDir;
    }

    public File getWatchFaceImageDir(){
        return mWatchFaceImageDir;
    }

    public File getWatchFaceFontDir(){
        return mWatchFaceFontDir;
    }

    /**
     * A missing "title" gives the literal string "null", not a null reference.
     */
    public String getName(){
        String temp = "null";
        try{
            temp = mWatchFaceData.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void setName(String newTitle){

    }

    /**
     * When "desc" is missing, this call returns "No description set." and also stores an empty
     * "desc" in the in-memory metadata, so every later call returns "" instead. Nothing is written
     * back to disk.
     */
    public String getDescription(){
        String temp = "No description set.";
        try{
            temp = mWatchFaceData.getString("desc");
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                mWatchFaceData.put("desc", "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return temp;
    }

    public void setDescription(String newDescription){

    }

    /**
     * Unlike the other string getters, a missing "id" gives a real null.
     */
    public String getID(){
        String id;
        try {
            id = mWatchFaceData.getString("id");
        } catch (JSONException e) {
            id = null;
            e.printStackTrace();
        }
        return id;
    }

    public JSONArray getWatchFaceJSON(){

        // mSingleID is used as an index into the layer array. If that index is out of range, the
        // JSONException is logged and the full array is returned instead. The single-layer result
        // is a new one-element array holding that layer object.
        if(mSingleLayer){
            // return only the selected layer, wrapped in its own array
            try {
                JSONArray tempSingle = new JSONArray();
                FacerLog.debug("WatchHelper", "Pulling ID " + mSingleID);
                tempSingle.put(mWatchFace.getJSONObject(mSingleID));
                return tempSingle;
            } catch (JSONException e) { e.printStackTrace();}
        }

        return mWatchFace;
    }

    public void setWatchFaceJSON(JSONArray mData){
    }

    /**
     * Creates an empty preview.png when none exists, so the returned file exists on disk unless
     * creation threw IOException.
     */
    public File getPreviewFile(){
        File file = new File(mWatchFaceDir, "/preview.png");
        if(file.exists() == false){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * ID is treated as an array index. A null layer array or an out-of-range index gives an empty
     * JSONObject rather than null.
     */
    public JSONObject getLayerById(Integer ID){
        FacerLog.debug("LegacyWatchFaceData", "Getting Layer ID " + ID);

        JSONObject temp = new JSONObject();
        if(mWatchFace != null){
            try {
                temp = mWatchFace.getJSONObject((ID));
            } catch (JSONException e) {e.printStackTrace();}

        }
        return temp;
    }

    public void addLayer(JSONObject mNewLayer){

    }

    public void duplicateLayer(JSONObject mNewLayer){

    }

    public void setLayerById(Integer ID, JSONObject mNewLayerData, OnCompleteListener mListener){

    }

    public void setLayerById(Integer ID, JSONObject mNewLayerData){

    }

    /**
     * A missing "author" gives the string "null".
     */
    public String getAuthor(){
        String temp = "null";
        try{
            temp = mWatchFaceData.getString("author");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Both a missing key and a non-boolean value give false.
     */
    public Boolean getIsBeta(){
        try {
            if (mWatchFaceData.has("is_beta") == true) {
                return mWatchFaceData.getBoolean("is_beta");
            }
            else{
                return false;
            }
        }
        catch(JSONException e){
            return false;
        }
    }

    public void setIsBeta(boolean value){

    }

    public void setPrimaryLightColor(int color){

    }

    /**
     * A string value is parsed as a color, so "#FF0000" gives 0xFFFF0000. An integer value is
     * returned as stored. A missing key makes get() throw, and white is returned.
     */
    public int getPrimaryLightColor(){
        int temp = Color.WHITE;
        try{
            if ((mWatchFaceData.get("primary_light_color") instanceof String)) {
                // Color.parseColor throws IllegalArgumentException, not JSONException, for a bad
                // string; it is caught below and the default white is returned.
                temp = Color.parseColor(mWatchFaceData.getString("primary_light_color"));
            } else {
                temp = mWatchFaceData.getInt("primary_light_color");
            }
        } catch(JSONException | IllegalArgumentException e){
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * A string value is returned exactly as stored, without normalising it. An integer keeps only
     * its low 24 bits, so alpha is dropped: 0xFF336699 becomes "#336699". A missing key gives
     * "#ffffff".
     */
    public String getPrimaryLightColorString() {
        String temp = "#ffffff";
        try {
            if ((mWatchFaceData.get("primary_light_color") instanceof String)) {
                temp = mWatchFaceData.getString("primary_light_color");
            } else {
                String currentHex = String.format("#%06X", (0xFFFFFF & mWatchFaceData.getInt("primary_light_color")));
                temp = currentHex;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void setPrimaryColor(int color){

    }

    /**
     * Same resolution as getPrimaryLightColor, applied to "primary_color": a string is parsed, an
     * integer is used directly, and failures give white.
     */
    public int getPrimaryColor(){
        int temp = Color.WHITE;
        try{
            if ((mWatchFaceData.get("primary_color") instanceof String)) {
                temp = Color.parseColor(mWatchFaceData.getString("primary_color"));
            } else {
                temp = mWatchFaceData.getInt("primary_color");
            }
        } catch(JSONException | IllegalArgumentException e){
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * Same formatting as getPrimaryLightColorString, for "primary_color". Stored integers lose
     * their alpha byte.
     */
    public String getPrimaryColorString() {
        String temp = "#ffffff";
        try {
            if ((mWatchFaceData.get("primary_color") instanceof String)) {
                temp = mWatchFaceData.getString("primary_color");
            } else {
                String currentHex = String.format("#%06X", (0xFFFFFF & mWatchFaceData.getInt("primary_color")));
                temp = currentHex;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void setPrimaryDarkColor(int color){

    }

    /**
     * Resolves "primary_dark_color" the same way as the other color getters.
     */
    public int getPrimaryDarkColor(){
        int temp = Color.WHITE;
        try{
            if ((mWatchFaceData.get("primary_dark_color") instanceof String)) {
                temp = Color.parseColor(mWatchFaceData.getString("primary_dark_color"));
            } else {
                temp = mWatchFaceData.getInt("primary_dark_color");
            }
        } catch(JSONException | IllegalArgumentException e){
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * Formats "primary_dark_color" as six hex digits when it is stored as an integer.
     */
    public String getPrimaryDarkColorString() {
        String temp = "#ffffff";
        try {
            if ((mWatchFaceData.get("primary_dark_color") instanceof String)) {
                temp = mWatchFaceData.getString("primary_dark_color");
            } else {
                String currentHex = String.format("#%06X", (0xFFFFFF & mWatchFaceData.getInt("primary_dark_color")));
                temp = currentHex;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void setSecondaryLightColor(int color){

    }

    /**
     * Resolves "secondary_light_color": a string is parsed with Color.parseColor, an integer is
     * taken as is, and failures give white.
     */
    public int getSecondaryLightColor(){
        int temp = Color.WHITE;
        try{
            if ((mWatchFaceData.get("secondary_light_color") instanceof String)) {
                temp = Color.parseColor(mWatchFaceData.getString("secondary_light_color"));
            } else {
                temp = mWatchFaceData.getInt("secondary_light_color");
            }
        } catch(JSONException | IllegalArgumentException e){
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * Formats "secondary_light_color" as six hex digits when it is stored as an integer, and
     * otherwise returns the stored string.
     */
    public String getSecondaryLightColorString() {
        String temp = "#ffffff";
        try {
            if ((mWatchFaceData.get("secondary_light_color") instanceof String)) {
                temp = mWatchFaceData.getString("secondary_light_color");
            } else {
                String currentHex = String.format("#%06X", (0xFFFFFF & mWatchFaceData.getInt("secondary_light_color")));
                temp = currentHex;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void setSecondaryColor(int color){

    }

    /**
     * Resolves "secondary_color" the same way as the other color getters.
     */
    public int getSecondaryColor(){
        int temp = Color.WHITE;
        try{
            if ((mWatchFaceData.get("secondary_color") instanceof String)) {
                temp = Color.parseColor(mWatchFaceData.getString("secondary_color"));
            } else {
                temp = mWatchFaceData.getInt("secondary_color");
            }
        } catch(JSONException | IllegalArgumentException e){
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * Formats "secondary_color" the same way as the other string color getters.
     */
    public String getSecondaryColorString() {
        String temp = "#ffffff";
        try {
            if ((mWatchFaceData.get("secondary_color") instanceof String)) {
                temp = mWatchFaceData.getString("secondary_color");
            } else {
                String currentHex = String.format("#%06X", (0xFFFFFF & mWatchFaceData.getInt("secondary_color")));
                temp = currentHex;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void setSecondaryDarkColor(int color){

    }

    /**
     * Resolves "secondary_dark_color": a string is parsed, an integer is used directly, and
     * failures give white.
     */
    public int getSecondaryDarkColor(){
        int temp = Color.WHITE;
        try{
            if ((mWatchFaceData.get("secondary_dark_color") instanceof String)) {
                temp = Color.parseColor(mWatchFaceData.getString("secondary_dark_color"));
            } else {
                temp = mWatchFaceData.getInt("secondary_dark_color");
            }
        } catch(JSONException | IllegalArgumentException e){
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * Formats "secondary_dark_color"; the 0xFFFFFF mask keeps only the RGB part of a stored
     * integer.
     */
    public String getSecondaryDarkColorString() {
        String temp = "#ffffff";
        try {
            if ((mWatchFaceData.get("secondary_dark_color") instanceof String)) {
                temp = mWatchFaceData.getString("secondary_dark_color");
            } else {
                String currentHex = String.format("#%06X", (0xFFFFFF & mWatchFaceData.getInt("secondary_dark_color")));
                temp = currentHex;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void setParseID(String parseID){
    }

    public void removeParseID(){
    }

    /**
     * A missing "parseID" gives the string "null". Use hasParseID() to tell this apart from a
     * stored value.
     */
    public String getParseID(){
        try{
            return mWatchFaceData.getString("parseID");
        } catch(JSONException e){e.printStackTrace();return "null";}
    }

    public boolean hasParseID(){ return mWatchFaceData.has("parseID");}

    /**
     * Decodes the same preview.png that getPreviewFile() points at. BitmapFactory returns null
     * when the file is absent or cannot be decoded, including the empty file getPreviewFile() may
     * create.
     */
    public Bitmap getPreview(){
        return BitmapFactory.decodeFile(mWatchFaceDir.getPath() + "/preview.png");
    }

    /**
     * Searches the serialized layer array rather than individual fields. It returns true for
     * either tag or for any parenthesised text without a colon or line break: "(x)" and "()"
     * match, "(a:b)" does not.
     */
    public boolean usesHighFramerate(){

        //Get the JSON
        String data = mWatchFace.toString();

        //Find the patterns we care about
        Pattern mPattern = Pattern.compile("\\(([^:\\r\\n]*)\\)");
        Matcher mMatcher = mPattern.matcher(data);

        //Lastly, check if our pattern is found to indicate high framerate usage
        return (data.contains("#DWFSS#") || data.contains("#DSMOOTH#") || mMatcher.find());

    }

    public int compare(LegacyWatchFaceData data, String mode){

        // Integer.decode also accepts a "0x" or "#" prefix, so "0x2" selects mode 2. Text that is
        // not a number throws NumberFormatException.
        int mMode = Integer.decode(mode);

        // Mode 1 sorts by name descending and mode 3 by edit time ascending. Mode 2 sorts newest
        // first: with this=100 and data=200 it returns 100, placing data first. Any other mode
        // sorts by name ascending. Name comparisons ignore case through toUpperCase.
        switch(mMode){
            case 1:
                return data.getName().toUpperCase().compareTo(getName().toUpperCase());
            case 2:
                return data.getEditTime() - getEditTime();
            case 3:
                return getEditTime() - data.getEditTime();
            default:
                return getName().toUpperCase().compareTo(data.getName().toUpperCase());
        }
    }
}
