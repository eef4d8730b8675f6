/*
 * Works out where the app keeps thumbnails, extracted manifests and APK copies, creating each
 * directory the first time it is asked for. It also builds thumbnail file names from package data
 * and offers plain helpers for writing text and copying files.
 */
package com.ixtevio.android.apps.appinfo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtil {

	/**
	 * Fixed internal files path, used only when Context.getFilesDir returns null.
	 */
	static String appFilesPath = "/data/data/com.ixtevio.android.apps.appinfo/files";
	static String thumbnailDirName = "/app_thumnail";
	static String uninstallThumbnailDirName = "/uninstall_app_thumnail";
	static int thumbnailWidth = 200;
	static int thumbnailHeight = 150;
	static String jpegExtension = ".jpeg";
	
	/**
	 * These external-storage paths are computed once, when the class loads, from the storage root
	 * at that moment.
	 */
	static String externalStorageRoot = Environment.getExternalStorageDirectory().toString();
	static File publicPicturesDir = 
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	static String downloadsDir = externalStorageRoot + "/App Information/Downloads";
	static String appFilesDir = externalStorageRoot + "/" + appFilesPath + "/files";
	static String appTempDir = externalStorageRoot + "/" + appFilesPath + "/temp";
	static String listThumbnailDir = appFilesDir + "/list";
	static String galleryThumbnailDir = appFilesDir + "/gallery";
	static String gridThumbnailDir = appFilesDir + "/grid";
	
	public static File getThumbnailDir(Context context) {
		File thumbnailDir = null;
		// The app's internal files directory is preferred, and the hard-coded path is the
		// fallback.
		File cacheDir = context.getFilesDir();
		if (cacheDir != null) {
			thumbnailDir = new File(cacheDir + thumbnailDirName);
		} else {
			thumbnailDir = new File(appFilesPath + thumbnailDirName);
		}
		// Created on demand, so the first call may create the directory and later calls just
		// return it.
		if (!thumbnailDir.exists()) {
			thumbnailDir.mkdirs();
		}
		return thumbnailDir;
	}
	
	/**
	 * Same lookup as getThumbnailDir, but kept in a separate folder for thumbnails of uninstalled
	 * apps.
	 */
	public static File getUninstallThumbnailDir(Context context) {
		File thumbnailDir = null;
		File cacheDir = context.getFilesDir();
		if (cacheDir != null) {
			thumbnailDir = new File(cacheDir + uninstallThumbnailDirName);
		} else {
			thumbnailDir = new File(appFilesPath + uninstallThumbnailDirName);
		}
		if (!thumbnailDir.exists()) {
			thumbnailDir.mkdirs();
		}
		return thumbnailDir;
	}
	
	public static String toThumbnailFileName(String packageName) {
		// replaceAll takes a regex, so the dot must be escaped. For example, "com.example.app"
		// becomes "com_example_app.png".
		return packageName.replaceAll("\\.", "_") + ".png";
	}
	public static String buildThumbnailFileName(String packageName, String versionName, long updatedDate) {
		if (versionName != null) {
			// Whitespace and dots in the version become underscores. Tracing ("com.a.b", "1.2
			// beta", 123) gives "com_a_b.png" + "1_2_beta" + "123" + ".png".
			String versionPart = versionName.replaceAll("[\\s\\.]", "_");
			return toThumbnailFileName(packageName) + versionPart + Long.toString(updatedDate) + ".png";
		} else {
			return toThumbnailFileName(packageName) + Long.toString(updatedDate) + ".png";
		}
	}
	
	public static File getExternalCacheDir(Context context) {
	    // The external cache dir can be null when shared storage is unavailable, and that null is
	    // passed on to callers.
	    File externalCacheDir = context.getExternalCacheDir();
	    if (externalCacheDir == null) {
	        return null;
	    }
	    if (!externalCacheDir.exists()) {
	        externalCacheDir.mkdirs();
	    }
	    return externalCacheDir;
	}
	
	public static File getManifestDir(Context context) {
	    File externalCacheDir = getExternalCacheDir(context);
	    if (externalCacheDir == null) {
	        return null;
	    }
	    // The manifest folder sits under the external cache, so it inherits that location's null
	    // case.
	    File manifestDir = new File(externalCacheDir, "/manifest");
        if (manifestDir == null) {
            return null;
        }
        if (!manifestDir.exists()) {
            manifestDir.mkdirs();
        }
        return manifestDir;
    }
	
	public static File getApksDir(Context context) {
	    File externalCacheDir = getExternalCacheDir(context);
	    if (externalCacheDir == null) {
	        return null;
	    }
	    // APK copies also go under the external cache, in an "apks" subfolder.
	    File apksDir = new File(externalCacheDir, "/apks");
	    if (apksDir == null) {
	        return null;
	    }
        if (!apksDir.exists()) {
            apksDir.mkdirs();
        }
        return apksDir;
	}
	
	public static void writeText(File file, String text) throws IOException {
	    // FileWriter overwrites any existing file and encodes with the platform default charset.
	    FileWriter pathWriter = new FileWriter(file);
	    try {
	        pathWriter.write(text);
	        pathWriter.flush();
	    } finally {
	        // Closing in finally releases the file handle even when write or flush throws.
	        pathWriter.close();
	    }
	}
	
    /**
     * Copies a whole file through NIO channels, overwriting dst.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(src);
            inputChannel = fileInputStream.getChannel();

            fileOutputStream = new FileOutputStream(dst);
            outputChannel = fileOutputStream.getChannel();
            long bytesCopied = 0;
            long bytesTotal = inputChannel.size();
            // transferTo may move fewer bytes than asked for, so the loop continues from the new
            // offset until every byte is copied. An empty source skips the loop and leaves dst
            // empty.
            while (bytesCopied < bytesTotal) {
                bytesCopied += inputChannel.transferTo(bytesCopied, bytesTotal - bytesCopied, outputChannel);
            }
        } finally {
            // Channels are closed before their streams. If one close throws, the later ones are
            // skipped.
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            
        }
    }
}
