/*
 * Packs a watch face into a zip archive: five fixed metadata files, then every image and font that
 * its element list refers to. Both constructors store their inputs and run export at once, which
 * picks the output file, opens one ZipOutputStream and sends each file through addEntry. addEntry
 * skips source paths already written and copies through the shared buffer. isInDir checks names
 * read from the JSON before they are joined onto a directory path. The callback's onComplete runs
 * after export both on success and after a caught exception.
 */
package com.ralvevan.facerrel.lib.export;

import android.os.Environment;

import com.ralvevan.facerrel.lib.AppConfig;

import org.apache.commons.io.IOUtils;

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

public class WatchfaceExporter{
	private BufferedInputStream entryStream;
	private ExportCallback callback;
	private Boolean syncMode;
	private ZipOutputStream zipStream;
	/**
	 * Source paths already written, reset by each export so a file named by several elements goes
	 * in once.
	 */
	private List<String> addedPaths;
	/**
	 * Shared copy buffer; its length matches the 2048 read size in addEntry.
	 */
	private byte[] buffer = new byte[2048];
	private WatchFace watchface;
	private Boolean saveToDownload = false;
	/**
	 * When the first constructor supplies it, export uses it unchanged; otherwise export picks it.
	 */
	private File outputFile;

	/**
	 * Export runs inside the constructor, so onComplete fires before the constructor returns.
	 */
	public WatchfaceExporter(WatchFace watchface, ExportCallback callback, File outputFile){
		this.watchface = watchface;
		this.callback = callback;
		syncMode = false; this.outputFile = outputFile;
		export();
	}

	public WatchfaceExporter(WatchFace watchface, ExportCallback callback, Boolean saveToDownload){
		this.watchface = watchface;
		this.callback = callback;
		syncMode = false; this.saveToDownload = saveToDownload;
		export();
	}

	/**
	 * Canonical paths resolve ".." before comparing: dir "/a/img" with name "../x" gives "/a/x",
	 * which fails the prefix test. The added separator keeps "/a/imgs/x" from matching "/a/img".
	 * An IOException counts as outside.
	 */
	private static boolean isInDir(String dir, String name){
		try{
			File base = new File(dir);
			String basePath = base.getCanonicalPath();
			String target = new File(base, name).getCanonicalPath();
			return target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		}catch(IOException e){
			return false;
		}
	}

	/**
	 * The path is recorded before the copy, so a copy that fails midway is not retried. A missing
	 * file throws at the open, is printed and is left out, and export goes on.
	 */
	private void addEntry(String path, String entryName){
		if(!addedPaths.contains(path)){
			try{
				entryStream = new BufferedInputStream(new FileInputStream(path), 2048);
				ZipEntry entry = new ZipEntry(entryName);
				addedPaths.add(path);
				zipStream.putNextEntry(entry);
				int count;
				// read returns -1 at end of file, and only count bytes are written because the
				// last read may be short.
				while ((count = entryStream.read(buffer, 0, 2048)) != -1){
					zipStream.write(buffer, 0, count);
				}
				entryStream.close();
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(ZipException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	public void export(){
		addedPaths = new ArrayList<String>();
		try{
			// Without an explicit file, the name comes from the title as is: Download/<title>.face
			// or Facer/<title>.zip under external storage.
			if(outputFile == null){
				if(saveToDownload){
					outputFile = new File(Environment.getExternalStorageDirectory(), "/Download/"+watchface.getTitle()+".face");
				}else if(syncMode){
					outputFile = new File(Environment.getExternalStorageDirectory(), "/Facer/sync.zip");
					// An earlier sync archive is removed before it is rewritten.
					if(outputFile.exists()) outputFile.delete();
				}else{
					outputFile = new File(Environment.getExternalStorageDirectory(), "/Facer/"+watchface.getTitle()+".zip");
				}
			}
			entryStream = null;
			if(outputFile != null){
				zipStream = new ZipOutputStream(
					new BufferedOutputStream(new FileOutputStream(outputFile)));
				// The fixed files sit at the archive root, and any that are absent are simply
				// skipped.
				addEntry(watchface.getWatchFaceDir().getPath()+"/watchface.json", "watchface.json");
				addEntry(watchface.getWatchFaceDir().getPath()+"/watchface_settings.json", "watchface_settings.json");
				addEntry(watchface.getWatchFaceDir().getPath()+"/preview.png", "preview.png");
				addEntry(watchface.getWatchFaceDir().getPath()+"/share_preview.png", "share_preview.png");
				addEntry(watchface.getWatchFaceDir().getPath()+"/description.json", "description.json");
				// getString and getJSONObject throw if a key is missing or of the wrong type, and
				// the outer catch then ends the whole export.
				JSONArray els = watchface.getElements();
				for(int i = 0; i < els.length(); i++){
					if(els.getJSONObject(i).getString("type").equals("image")){
						String imgHash = els.getJSONObject(i).getString("hash");
						if(isInDir(watchface.getImagesDir().getPath(), imgHash)){
							addEntry(watchface.getImagesDir().getPath()+"/"+imgHash, "images/"+imgHash);
						}
					}else if(els.getJSONObject(i).getString("type").equals("dynamic_image")){
						// Each of the four variant hashes is optional; when variants share a hash,
						// addedPaths keeps one copy.
						if(els.getJSONObject(i).has("hash_round")){
							String imgHash = els.getJSONObject(i).getString("hash_round");
							if(isInDir(watchface.getImagesDir().getPath(), imgHash)){
								addEntry(watchface.getImagesDir().getPath()+"/"+imgHash, "images/"+imgHash);
							}
						}
						if(els.getJSONObject(i).has("hash_round_ambient")){
							String imgHash = els.getJSONObject(i).getString("hash_round_ambient");
							if(isInDir(watchface.getImagesDir().getPath(), imgHash)){
								addEntry(watchface.getImagesDir().getPath()+"/"+imgHash, "images/"+imgHash);
							}
						}
						if(els.getJSONObject(i).has("hash_square")){
							String imgHash = els.getJSONObject(i).getString("hash_square");
							if(isInDir(watchface.getImagesDir().getPath(), imgHash)){
								addEntry(watchface.getImagesDir().getPath()+"/"+imgHash, "images/"+imgHash);
							}
						}
						if(els.getJSONObject(i).has("hash_square_ambient")){
							String imgHash = els.getJSONObject(i).getString("hash_square_ambient");
							if(isInDir(watchface.getImagesDir().getPath(), imgHash)){
								addEntry(watchface.getImagesDir().getPath()+"/"+imgHash, "images/"+imgHash);
							}
						}
					}else if(els.getJSONObject(i).getString("type").equals("text") && els.getJSONObject(i).has("font_hash")){
						String fontHash = els.getJSONObject(i).getString("font_hash");
						String path = AppConfig.getFontsDir().getPath()+"/"+fontHash;
						if(isInDir(AppConfig.getFontsDir().getPath(), fontHash) && new File(path).exists()){
							addEntry(path, "fonts/"+fontHash);
						}else if(isInDir(String.valueOf(watchface.getFontsDir()), fontHash) && new File(watchface.getFontsDir()+"/"+fontHash).exists()){
							addEntry(watchface.getFontsDir()+"/"+fontHash, "fonts/"+fontHash);
						}
					}else if(els.getJSONObject(i).getString("type").equals("text") && els.getJSONObject(i).has("new_font_name")){
						String fontHash = els.getJSONObject(i).getString("new_font_name");
						String path = AppConfig.getFontsDir().getPath()+"/"+fontHash;
						if(isInDir(AppConfig.getFontsDir().getPath(), fontHash) && new File(path).exists()){
							addEntry(path, "fonts/"+fontHash);
						}else if(isInDir(String.valueOf(watchface.getFontsDir()), fontHash) && new File(watchface.getFontsDir()+"/"+fontHash).exists()){
							addEntry(watchface.getFontsDir()+"/"+fontHash, "fonts/"+fontHash);
						}
					}else if(els.getJSONObject(i).getString("type").equals("text") && els.getJSONObject(i).has("font_family")){
						// Bold and italic default to false when absent.
						boolean bold = (els.getJSONObject(i).has("bold")) ? els.getJSONObject(i).getBoolean("bold") : false;
						boolean it = (els.getJSONObject(i).has("italic")) ? els.getJSONObject(i).getBoolean("italic") : false;
						String fontFileName;
						// Families 0 to 2 depend on italic only, 4, 6 and 7 on neither flag, and 8
						// on bold only. Family 3 and any unlisted number take the default case,
						// which uses both flags. For example, family 5 with bold true and italic
						// false gives RobotoCondensed-Bold.ttf.
						switch(els.getJSONObject(i).getInt("font_family")){
							case 0:
								fontFileName = it ? "Roboto-ThinItalic.ttf" : "Roboto-Thin.ttf";
								break;
							case 1:
								fontFileName = it ? "Roboto-LightItalic.ttf" : "Roboto-Light.ttf";
								break;
							case 2:
								fontFileName = it ? "RobotoCondensed-LightItalic.ttf" : "RobotoCondensed-Light.ttf";
								break;
							default:
								if(it && bold){
									fontFileName = "Roboto-BoldItalic.ttf";
								}else if(it){
									fontFileName = "Roboto-Italic.ttf";
								}else if(bold){
									fontFileName = "Roboto-Bold.ttf";
								}else{
									fontFileName = "Roboto-Regular.ttf";
								}
								break;
							case 4:
								fontFileName = "Roboto-Black.ttf";
								break;
							case 5:
								if(it && bold){
									fontFileName = "RobotoCondensed-BoldItalic.ttf";
								}else if(it){
									fontFileName = "RobotoCondensed-Italic.ttf";
								}else if(bold){
									fontFileName = "RobotoCondensed-Bold.ttf";
								}else{
									fontFileName = "RobotoCondensed-Regular.ttf";
								}
								break;
							case 6:
								fontFileName = "RobotoSlab-Thin.ttf";
								break;
							case 7:
								fontFileName = "RobotoSlab-Light.ttf";
								break;
							case 8:
								fontFileName = bold ? "RobotoSlab-Bold.ttf" : "RobotoSlab-Regular.ttf";
								break;
						}
						// These names come from the fixed list above, so there is no isInDir check
						// here.
						String path = AppConfig.getFontsDir().getPath()+"/"+fontFileName;
						if(new File(path).exists()){
							addEntry(path, "fonts/"+fontFileName);
						}else if(new File(watchface.getFontsDir()+"/"+fontFileName).exists()){
							addEntry(watchface.getFontsDir()+"/"+fontFileName, "fonts/"+fontFileName);
						}
					}
				}
				// Closing writes the zip's central directory; without it the archive cannot be
				// read.
				zipStream.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			// A failed export leaves no archive behind, and the callback is told all the same.
			IOUtils.closeQuietly(zipStream);
			if(outputFile != null) outputFile.delete();
		}
		// The callback gets no success flag, so the file's existence is the only sign of the
		// outcome.
		callback.onComplete();
	}
}
