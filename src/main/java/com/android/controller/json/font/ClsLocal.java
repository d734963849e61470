/*
 * Keeps the list of fonts installed on external storage as a JSON array in fonts.json inside
 * fontPath. On first use it copies every bundled asset from the fonts folder into that directory,
 * fonts.json included, and then loads the list. Callers pick fonts by a UI index where 0 is the
 * system default and index n maps to list entry n-1. add appends a new entry and rewrites the
 * whole file.
 */
package com.android.controller.json.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.controller.global.C;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ClsLocal {
	private final static String sAssetsFontDir = "fonts";

	private final static String sFontCfg = "fonts.json";
	/**
	 * Font file names are appended to this path with no separator added, here and in FontData.
	 */
	public final static String fontPath = Environment.getExternalStorageDirectory() + C.fontPath;

	private static final String tag = ClsLocal.class.getName();

	private Context mContext;
	private JSONArray mFonts = null;
	private boolean mIsFirst = false;

	public ClsLocal(Context context) {
		// Without mounted external storage only a toast is shown, and the context and list stay
		// unset.
		boolean sdExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (!sdExist) {
			Toast.makeText(context, "没有 sd 卡，不能打开字体", Toast.LENGTH_LONG).show();
		} else {
			mContext = context;

			File dir = new File(fontPath);
			if (dir.exists() == false) {
				dir.mkdirs();
			}

			File f = getJsonFile();

			// A freshly created list is read back too: copyDefFont has just put the bundled
			// fonts.json there.
			do {
				FileReader fr = null;
				String text = null;
				try {
					fr = new FileReader(f);
					text = readTextFile(fr);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				// An empty file, one that could not be read, or malformed JSON gives an empty
				// list.
				if (TextUtils.isEmpty(text)) {
					mFonts = new JSONArray();
				} else {
					try {
						mFonts = new JSONArray(text);
					} catch (JSONException e) {
						e.printStackTrace();
						mFonts = new JSONArray();
					}
				}
			} while (false);
		}
	}

	private void copyDefFont() throws IOException, FileNotFoundException {
		// Every asset in the fonts folder is copied byte for byte in 1024-byte chunks, overwriting
		// files of the same name.
		String[] files = mContext.getAssets().list(sAssetsFontDir);
		for (String fName : files) {
			Log.d(tag, fName);
			OutputStream os = new FileOutputStream(fontPath + fName);
			byte[] buff = new byte[1024];
			int len;
			InputStream is = mContext.getAssets().open(sAssetsFontDir + "/" + fName);
			len = is.read(buff);
			while (len > 0) {
				os.write(buff, 0, len);
				len = is.read(buff);
			}
			os.flush();
			os.close();
		}
	}

	private void writeJsonFile(File jsonFile) throws IOException {
		// Replaces the file's whole content with the in-memory list, not just the new entry.
		BufferedWriter w = new BufferedWriter(new FileWriter(jsonFile));
		w.write(mFonts.toString());
		w.flush();
		w.close();
	}

	private File getJsonFile() {
		File f = new File(fontPath + sFontCfg);
		// A missing list triggers a copy of the bundled assets; if the copy fails, the returned
		// file still does not exist and reading it yields an empty list.
		if (f.exists() == false) {
			Log.d(tag, "字体配置数据不存在，尝试重新建立");
			try {
				copyDefFont();

				f = new File(fontPath + sFontCfg);
				mIsFirst = true;

				Log.d(tag, "字体配置数据已重新建立");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			mIsFirst = false;
		}

		return f;
	}

	private String getFontFullPath(int index) {
		// Shifts the UI index down by one because entry 0 of getShowNames is the system default,
		// so index 3 names the file of list entry 2.
		return fontPath + new FontData(mFonts.optJSONObject(index - 1)).fontName;
	}

	private String readTextFile(FileReader fr) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader buffR = new BufferedReader(fr);
			String line;
			while ((line = buffR.readLine()) != null) {
				// Each line gets its newline back; an empty file returns an empty string and a
				// read error returns null.
				sb.append(line + "\n");
			}
			buffR.close();
			return sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public List<String> getShowNames() {
		List<String> r = new ArrayList<String>();
		r.add("系统默认");
		for (int i = 0; i < mFonts.length(); i++) {
			r.add(new FontData(mFonts.optJSONObject(i)).showName);
		}
		return r;
	}

	public Typeface getTypeface(int index) {
		Typeface tfReturn = null;
		do {
			if (index == 0) {
				tfReturn = Typeface.DEFAULT;
				break;
			}
			tfReturn = Typeface.createFromFile(getFontFullPath(index));
		} while (false);
		return tfReturn;
	}

	public boolean exists(FontData font) {
		boolean r = false;
		for (int i = 0; i < mFonts.length(); i++) {
			// Uses FontData.equals, so a font counts as present when either its display name or
			// its file name is already listed.
			if (font.equals(new FontData(mFonts.optJSONObject(i)))) {
				r = true;
				break;
			}
		}

		return r;
	}

	public boolean add(FontData font) {
		boolean r = false;
		do {
			if (exists(font)) {
				break;
			}

			mFonts.put(font.toJSONObject());
			try {
				// The return value reports only that the entry was added in memory; a failed write
				// is just printed.
				writeJsonFile(getJsonFile());
			} catch (IOException e) {
				e.printStackTrace();
			}
			r = true;
		} while (false);
		return r;
	}
}
