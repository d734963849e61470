/*
 * Keeps one process-wide capture that runs the logcat command and appends its output, line by
 * line, to a per-day file. start launches the process and a reader thread, and stop destroys the
 * process, which ends the reader's stream. Both are synchronized on the single instance, so a
 * start and a stop never interleave.
 */
package com.android.controller.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.controller.global.C;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志记录
 * Pipes this app's logcat ("logcat -v time") into a dated file under C.logPath. start() does
 * nothing while a capture is running and may be called again after stop(). Never throws.
 */
public class LogCat {
	private static final String TAG = "LogCat";
	/**
	 * Created on the first getInstance call; later calls ignore their Context.
	 */
	private static LogCat sInstance;

	private final Context mContext;
	private Process mProcess;
	private Thread mThread;

	private LogCat(Context c) {
		// Keeps the application context when there is one, so the singleton does not hold the
		// Context that was passed in.
		mContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static synchronized LogCat getInstance(Context c) {
		if (sInstance == null) {
			sInstance = new LogCat(c);
		}
		return sInstance;
	}

	public synchronized void start() {
		// Only a live reader thread blocks a new start; after stop clears mThread a new capture
		// may begin even if the old thread is still draining.
		if (mThread != null && mThread.isAlive()) {
			return;
		}
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + C.logPath);
			dir.mkdirs();
			// One file per day: a start on the same day reuses that day's file.
			String name = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
			final File file = new File(dir, mContext.getPackageName() + "-" + name + ".log");
			final Process p = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time" });
			mProcess = p;
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					FileOutputStream out = null;
					try {
						// Opened in append mode, so restarting the capture on the same day adds to
						// the file rather than replacing it.
						out = new FileOutputStream(file, true);
						BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
						String line;
						// Ends when the logcat process is destroyed and its output closes; an
						// IOException from that is only logged.
						while ((line = in.readLine()) != null) {
							out.write((line + "\n").getBytes());
						}
					} catch (Exception e) {
						Log.w(TAG, "" + e);
					} finally {
						try {
							if (out != null) out.close();
						} catch (Exception e) {
						}
					}
				}
			}, "LogCat");
			mThread.start();
		} catch (Exception e) {
			// 没有logcat命令或不能写文件时不记录
			Log.w(TAG, "" + e);
			mProcess = null;
			mThread = null;
		}
	}

	public synchronized void stop() {
		if (mProcess != null) {
			// Destroying the process is what makes the reader thread's readLine return or fail, so
			// it then closes the file.
			mProcess.destroy();
			mProcess = null;
		}
		mThread = null;
	}
}
