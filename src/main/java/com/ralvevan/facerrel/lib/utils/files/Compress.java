/*
 * Packs a watch face's JSON files, previews and every image and font its layers refer to into one
 * zip archive on external storage. A constructor stores the face data, listener and mode flags,
 * then calls zip(), which picks the output file, writes five fixed files, walks the layer array to
 * add the referenced images and fonts, and closes the stream. Each file goes through addFile(),
 * which copies it into its own entry and records its source path, so a path named by several
 * layers is stored once. Errors on a single file are printed and that file is skipped, so an
 * archive can lack files that could not be read.
 */
package com.ralvevan.facerrel.lib.utils.files;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.apache.commons.io.IOUtils;

/**
 * Builds a zip of a watch face's files as soon as it is constructed; every constructor runs zip()
 * itself, and the listener is called on the same thread when it succeeds.
 */
public class Compress {
    /**
     * Chunk size for reading each source file; it also sizes the shared copy buffer and each
     * BufferedInputStream.
     */
    private static final int BUFFER = 2048;
    private File _zipFile;
    /**
     * Source paths already written to the current archive, used by addFile() to skip repeats;
     * zip() replaces it with a new list on each run.
     */
    private List<String> mList;
    private BufferedInputStream origin;
    private ZipOutputStream out;
    private byte[] bufferdata = new byte[BUFFER];
    private LegacyWatchFaceData data;
    private OnCompleteListener mListener;
    /**
     * When true and no location or export flag is given, zip() writes to a fixed sync.zip that is
     * deleted first.
     */
    private Boolean mSync;
    /**
     * Checked before mSync, so an export always goes to the Download folder whatever the sync flag
     * holds.
     */
    private Boolean isExport = false;

    public Compress(LegacyWatchFaceData mLegacyWatchFaceData, OnCompleteListener mListener) {
        data = mLegacyWatchFaceData;
        this.mListener = mListener;
        mSync = false;
        zip();
    }

    public Compress(LegacyWatchFaceData mLegacyWatchFaceData, OnCompleteListener mListener, Boolean isExport) {
        data = mLegacyWatchFaceData;
        this.mListener = mListener;
        mSync = false;
        this.isExport = isExport;
        zip();
    }

    /**
     * A non-null zipLocation skips every default path rule in zip(), including the deletion of an
     * old sync.zip.
     */
    public Compress(LegacyWatchFaceData mLegacyWatchFaceData, OnCompleteListener mListener, File zipLocation) {
        data = mLegacyWatchFaceData;
        this.mListener = mListener;
        mSync = false;
        _zipFile = zipLocation;
        zip();
    }

    /**
     * isExport stays false here, so sync=true selects sync.zip and sync=false the per-face zip
     * under the Facer folder.
     */
    public Compress(LegacyWatchFaceData mLegacyWatchFaceData, Boolean sync, OnCompleteListener mListener) {
        data = mLegacyWatchFaceData;
        this.mListener = mListener;
        mSync = sync;
        zip();
    }

    public interface OnCompleteListener {
        abstract void onComplete();
    }

    /**
     * Copies the file at path into a new entry named endpath; a path seen before is ignored, and
     * any missing file or I/O error is printed and leaves the archive open for the next file.
     */
    private void addFile(String path, String endpath) {
        try {
            if (!mList.contains(path)) {
                FileInputStream FIS = new FileInputStream(path);
                origin = new BufferedInputStream(FIS, BUFFER);
                ZipEntry mEntry = new ZipEntry(endpath);

                // Recorded before the entry is written, so a path that fails partway is still not
                // retried later in the same run.
                mList.add(path);
                // A second source whose endpath matches an entry already written makes
                // putNextEntry throw ZipException, which is printed and skips that file.
                out.putNextEntry(mEntry);
                int count;
                // read returns up to BUFFER bytes per pass; a 5000-byte file is copied as 2048,
                // 2048 and 904 bytes, then -1 ends the loop.
                while ((count = origin.read(bufferdata, 0, BUFFER)) != -1) {
                    out.write(bufferdata, 0, count);
                }
                origin.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void zip() {
        // A repeat call starts a fresh list but keeps _zipFile from the first call, so it rewrites
        // the same file.
        mList = new ArrayList<String>();
        try {
            if (_zipFile == null) {
                if (isExport) {
                    // Export names the archive after the face with a .face extension, e.g. a face
                    // named Clock becomes Download/Clock.face.
                    _zipFile = new File(Environment.getExternalStorageDirectory(), "/Download/" + data.getName() + ".face");
                } else if (mSync) {
                    _zipFile = new File(Environment.getExternalStorageDirectory(), "/Facer/sync.zip");
                    // The fixed sync name is shared by every face, so a stale archive from an
                    // earlier sync is removed before writing.
                    if (_zipFile.exists()) {
                        _zipFile.delete();
                    }
                } else {
                    _zipFile = new File(Environment.getExternalStorageDirectory(), "/Facer/" + data.getName() + ".zip");
                }
            }

            origin = null;
            if (_zipFile != null) {
                // Any failure from here on, including a missing folder or bad JSON, lands in the
                // outer catch; out is then closed and the listener is not called.
                FileOutputStream dest = new FileOutputStream(_zipFile);
                out = new ZipOutputStream(new BufferedOutputStream(dest));

                // Each fixed file is stored at the archive root; one that does not exist in the
                // face folder is just left out.
                addFile(data.getWatchFaceDir().getPath() + "/watchface.json", "watchface.json");
                addFile(data.getWatchFaceDir().getPath() + "/watchface_settings.json", "watchface_settings.json");
                addFile(data.getWatchFaceDir().getPath() + "/preview.png", "preview.png");
                addFile(data.getWatchFaceDir().getPath() + "/share_preview.png", "share_preview.png");
                addFile(data.getWatchFaceDir().getPath() + "/description.json", "description.json");

                // Each layer object needs a type string; a missing type throws JSONException and
                // ends the run in the outer catch.
                JSONArray mJSON = data.getWatchFaceJSON();
                for (int i = 0; i < mJSON.length(); i++) {
                    if (mJSON.getJSONObject(i).getString("type").equals("image")) {
                        String mTempName = mJSON.getJSONObject(i).getString("hash");
                        String mTempPath = data.getWatchFaceImageDir().getPath() + "/" + mTempName;

                        addFile(mTempPath, "images/" + mTempName);
                    } else if (mJSON.getJSONObject(i).getString("type").equals("dynamic_image")) {
                        if (mJSON.getJSONObject(i).has("hash_round")) {
                            String mTempName = mJSON.getJSONObject(i).getString("hash_round");
                            String mTempPath = data.getWatchFaceImageDir().getPath() + "/" + mTempName;

                            addFile(mTempPath, "images/" + mTempName);
                        }
                        if (mJSON.getJSONObject(i).has("hash_round_ambient")) {
                            String mTempName = mJSON.getJSONObject(i).getString("hash_round_ambient");
                            String mTempPath = data.getWatchFaceImageDir().getPath() + "/" + mTempName;

                            addFile(mTempPath, "images/" + mTempName);
                        }
                        if (mJSON.getJSONObject(i).has("hash_square")) {
                            String mTempName = mJSON.getJSONObject(i).getString("hash_square");
                            String mTempPath = data.getWatchFaceImageDir().getPath() + "/" + mTempName;

                            addFile(mTempPath, "images/" + mTempName);
                        }
                        if (mJSON.getJSONObject(i).has("hash_square_ambient")) {
                            String mTempName = mJSON.getJSONObject(i).getString("hash_square_ambient");
                            String mTempPath = data.getWatchFaceImageDir().getPath() + "/" + mTempName;

                            addFile(mTempPath, "images/" + mTempName);
                        }
                    } else if (mJSON.getJSONObject(i).getString("type").equals("text") && mJSON.getJSONObject(i).has("font_hash")) {
                        String mTempName = mJSON.getJSONObject(i).getString("font_hash");
                        String mTempPath = com.ralvevan.facerrel.lib.AppConfig.getFontsDir().getPath() + "/" + mTempName;

                        // Fonts are looked up in the app-wide fonts folder first and then in the
                        // face's own font folder; if neither holds the file, no font is added.
                        if (new File(mTempPath).exists()) {
                            addFile(mTempPath, "fonts/" + mTempName);
                        } else if (new File(data.getWatchFaceFontDir() + "/" + mTempName).exists()) {
                            addFile(data.getWatchFaceFontDir() + "/" + mTempName, "fonts/" + mTempName);
                        }
                    } else if (mJSON.getJSONObject(i).getString("type").equals("text") && mJSON.getJSONObject(i).has("new_font_name")) {
                        String mTempName = mJSON.getJSONObject(i).getString("new_font_name");
                        String mTempPath = com.ralvevan.facerrel.lib.AppConfig.getFontsDir().getPath() + "/" + mTempName;

                        if (new File(mTempPath).exists()) {
                            addFile(mTempPath, "fonts/" + mTempName);
                        } else if (new File(data.getWatchFaceFontDir() + "/" + mTempName).exists()) {
                            addFile(data.getWatchFaceFontDir() + "/" + mTempName, "fonts/" + mTempName);
                        }
                    } else if (mJSON.getJSONObject(i).getString("type").equals("text") && mJSON.getJSONObject(i).has("font_family")) {
                        String mTempName;

                        // Both style flags default to false when the layer omits them.
                        boolean isBold = false;
                        boolean isitalic = false;
                        if (mJSON.getJSONObject(i).has("bold")) {
                            isBold = mJSON.getJSONObject(i).getBoolean("bold");
                        }
                        if (mJSON.getJSONObject(i).has("italic")) {
                            isitalic = mJSON.getJSONObject(i).getBoolean("italic");
                        }

                        // Map the built-in font family index to its bundled font file
                        switch (mJSON.getJSONObject(i).getInt("font_family")) {
                            case 0:
                                mTempName = isitalic ? "Roboto-ThinItalic.ttf" : "Roboto-Thin.ttf";
                                break;
                            case 1:
                                mTempName = isitalic ? "Roboto-LightItalic.ttf" : "Roboto-Light.ttf";
                                break;
                            case 2:
                                mTempName = isitalic ? "RobotoCondensed-LightItalic.ttf" : "RobotoCondensed-Light.ttf";
                                break;
                            // Index 3 has no case and falls to the default; index 4, 6 and 7
                            // ignore the style flags.
                            case 4:
                                mTempName = "Roboto-Black.ttf";
                                break;
                            case 5:
                                // For example family 5 with bold true and italic false gives
                                // RobotoCondensed-Bold.ttf.
                                if (isitalic && isBold) {
                                    mTempName = "RobotoCondensed-BoldItalic.ttf";
                                } else if (isitalic) {
                                    mTempName = "RobotoCondensed-Italic.ttf";
                                } else if (isBold) {
                                    mTempName = "RobotoCondensed-Bold.ttf";
                                } else {
                                    mTempName = "RobotoCondensed-Regular.ttf";
                                }
                                break;
                            case 6:
                                mTempName = "RobotoSlab-Thin.ttf";
                                break;
                            case 7:
                                mTempName = "RobotoSlab-Light.ttf";
                                break;
                            case 8:
                                mTempName = isBold ? "RobotoSlab-Bold.ttf" : "RobotoSlab-Regular.ttf";
                                break;
                            // Any other index, including 3 or a negative value, maps to the
                            // regular Roboto set, e.g. italic and bold gives
                            // Roboto-BoldItalic.ttf.
                            default:
                                if (isitalic && isBold) {
                                    mTempName = "Roboto-BoldItalic.ttf";
                                } else if (isitalic) {
                                    mTempName = "Roboto-Italic.ttf";
                                } else if (isBold) {
                                    mTempName = "Roboto-Bold.ttf";
                                } else {
                                    mTempName = "Roboto-Regular.ttf";
                                }
                                break;
                        }

                        // Every case assigns mTempName, so a path is always built here, and the
                        // same two-folder lookup as the other font branches follows.
                        String mTempPath = com.ralvevan.facerrel.lib.AppConfig.getFontsDir().getPath() + "/" + mTempName;

                        if (new File(mTempPath).exists()) {
                            addFile(mTempPath, "fonts/" + mTempName);
                        } else if (new File(data.getWatchFaceFontDir() + "/" + mTempName).exists()) {
                            addFile(data.getWatchFaceFontDir() + "/" + mTempName, "fonts/" + mTempName);
                        }
                    }
                }

                // Closing finishes the last entry and writes the zip directory; an archive left
                // open by an exception is closed in the catch instead.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // closeQuietly accepts a null stream and ignores close errors, which covers a failure
            // before out was created.
            IOUtils.closeQuietly(out);
            return;
        }

        // Only reached when archiving succeeded.
        mListener.onComplete();
    }
}
