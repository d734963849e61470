/*
 * Describes one font by its display name and its file name, converting to and from the JSON
 * objects used in fonts.json and in the server catalogue. saveFont streams font bytes into the
 * font directory under the file name and refuses names that resolve outside it. createDownload
 * copies both names into a downloadable variant.
 */
package com.android.controller.json.font;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FontData {
	public interface OnSaveFontProgress {
		void onSaveFontProgress(int progress);
	}

	private final static String sFieldShowName = "showName";
	private final static String sFieldFontName = "fontName";

	public String showName;
	public String fontName;

	public FontData(JSONObject jo) {
		// Missing keys become empty strings rather than null.
		showName = jo.optString(sFieldShowName);
		fontName = jo.optString(sFieldFontName);
	}

	public FontData() {

	}

	public JSONObject toJSONObject() {
		JSONObject r = new JSONObject();
		try {
			r.put(sFieldShowName, showName);
			r.put(sFieldFontName, fontName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}

	public boolean equals(FontData font) {
		// True when either name matches, so two entries sharing only a file name count as the same
		// font.
		return showName.equals(font.showName) || fontName.equals(font.fontName);
	}

	public void saveFont(InputStream is, OnSaveFontProgress onSaveFontProgress) throws IOException,
			FileNotFoundException {
		// The input stream is not closed here; the caller owns it.
		OutputStream os = new FileOutputStream(fontFileInFontDir());
		byte[] buff = new byte[1024];
		int len;
		int currLen = 0;
		len = is.read(buff);
		// Each report is the count of bytes written so far. For 1500 bytes the reads are 1024,
		// 476, -1, and the reports are 1024, then 1500.
		while (len > 0) {
			os.write(buff, 0, len);
			currLen += len;
			len = is.read(buff);

			if (onSaveFontProgress != null) {
				onSaveFontProgress.onSaveFontProgress(currLen);
			}
		}
		os.flush();
		os.close();
	}

	private File fontFileInFontDir() throws IOException {
		String base = new File(ClsLocal.fontPath).getCanonicalPath() + File.separator;
		File target = new File(ClsLocal.fontPath + fontName);
		// A name such as ../x.ttf resolves above the directory and is rejected.
		if (!target.getCanonicalPath().startsWith(base)) {
			throw new IOException("font file is outside the font directory: " + fontName);
		}
		return target;
	}

	public <T> FontDataDownload<T> createDownload() {
		FontDataDownload<T> fd = new FontDataDownload<T>();
		fd.fontName = fontName;
		fd.showName = showName;
		return fd;
	}
}
