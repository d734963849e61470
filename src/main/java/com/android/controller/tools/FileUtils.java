/*
 * Empties the image cache folder, built from the external storage root plus C.cachpath, which is
 * the same folder Tools.saveBitmap writes into.
 */
package com.android.controller.tools;

import android.os.Environment;

import com.android.controller.global.C;

import mx.brisarex.utils.FileUtil;

import java.io.File;

/**
 * 文件缓存
 */
public class FileUtils {

	/**
	 * 清除文件缓存: deletes the files under the cache dir and keeps the folders.
	 */
	public void clearCache() {
		FileUtil.ClearDir(new File(Environment.getExternalStorageDirectory() + C.cachpath));
	}
}
