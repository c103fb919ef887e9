/*
 * Returns the absolute path of a gsbus folder on external storage and creates the folder if it is
 * missing.
 */
package com.gs.common;

import android.os.Environment;

import java.io.File;

public class FileAccess {

	/** 数据文件目录，以"/"结尾 */
	public static String GetDataFileAbsolutePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "gsbus");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
