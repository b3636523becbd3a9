package com.norrilor.snapshareup.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders and files on external storage; null when the storage is not mounted or the file is
 * missing.
 */
public class FileStorageUtil {

	public static File getOrCreateDirectoryInExternalStorage(String dirName) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		return (dir.isDirectory() || dir.mkdirs()) ? dir : null;
	}

	public static File getFileIfExistFromExternalStorage(String dirName, String fileName) {
		File dir = getOrCreateDirectoryInExternalStorage(dirName);
		if (dir == null) {
			return null;
		}
		File file = new File(dir, fileName);
		return file.exists() ? file : null;
	}
}
