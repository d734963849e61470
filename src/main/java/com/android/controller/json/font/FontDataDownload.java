/*
 * Downloads one font file from the server's downloads/fonts path on a background thread and saves
 * it through the inherited saveFont. Progress and the final outcome are posted as messages to a
 * Handler built in download(). The OnDownProgress callbacks therefore run on the thread that
 * called download(), which needs a Looper. The caller's object passes untouched to every callback,
 * so one listener can serve several downloads.
 */
package com.android.controller.json.font;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.controller.tools.SharedPreferencesHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FontDataDownload<T> extends FontData {

	public interface OnDownProgress<T> {
		void progress(T clientObj, int totalLen, int currLen);

		/** saved is false when the download or the save failed. */
		void end(T clientObj, boolean saved);
	}

	private static class DownloadData<T> {
		public int totalLen;
		public T clientObj;
	}

	/**
	 * TagProgress goes to progress with arg1 holding the bytes saved so far, plus the total length
	 * recorded when the connection opened. TagEnd and TagFail both go to end.
	 */
	private static class DownloadHandler<T> extends Handler {
		public final static int TagProgress = 1;

		public final static int TagEnd = 0;

		public final static int TagFail = 2;

		private WeakReference<DownloadData<T>> mWr;
		private OnDownProgress<T> mOnDownProgress;

		public DownloadHandler(DownloadData<T> obj) {
			mWr = new WeakReference<DownloadData<T>>(obj);
		}

		public void setOnDownProgress(OnDownProgress<T> obj) {
			mOnDownProgress = obj;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWr != null) {
				DownloadData<T> obj = mWr.get();
				if (msg.what == TagEnd || msg.what == TagFail) {
					if (mOnDownProgress != null) {
						mOnDownProgress.end(obj.clientObj, msg.what == TagEnd);
					}

				} else if (msg.what == TagProgress) {
					if (mOnDownProgress != null) {
						mOnDownProgress.progress(obj.clientObj, obj.totalLen, msg.arg1);
					}
				}

			}
		}
	}

	private DownloadData<T> objDown = null;
	private DownloadHandler<T> mHdl = null;

	public void download(final T clientDown, OnDownProgress<T> onDownProgress, final Context context) {
		objDown = new DownloadData<T>();
		objDown.clientObj = clientDown;
		// Each call replaces the download data and the handler held by this object.
		mHdl = new DownloadHandler<T>(objDown);
		mHdl.setOnDownProgress(onDownProgress);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL(SharedPreferencesHelper.sGetHostUrl(context) + "downloads/fonts/" + fontName);
					HttpURLConnection conn;

					conn = (HttpURLConnection) url.openConnection();
					// Asking for an uncompressed body keeps the content length comparable to the
					// byte counts that saveFont reports. totalLen is -1 when the server sends no
					// length.
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();
					objDown.totalLen = conn.getContentLength();
					OnSaveFontProgress saveFontPregress = new OnSaveFontProgress() {

						@Override
						public void onSaveFontProgress(int currLen) {
							Message msg = new Message();
							msg.arg1 = currLen;
							msg.what = DownloadHandler.TagProgress;
							mHdl.sendMessage(msg);
						}
					};

					InputStream is = conn.getInputStream();
					FontDataDownload.this.saveFont(is, saveFontPregress);
					is.close();
					// A saved end is signalled only after a full save. On an exception the trace
					// is printed and end() reports the failure.
					mHdl.sendEmptyMessage(DownloadHandler.TagEnd);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mHdl.sendEmptyMessage(DownloadHandler.TagFail);
				} catch (IOException e) {
					e.printStackTrace();
					mHdl.sendEmptyMessage(DownloadHandler.TagFail);
				}
			}
		}).start();
	}
}
