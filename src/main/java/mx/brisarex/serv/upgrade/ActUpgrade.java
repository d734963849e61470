/*
 * Screen that shows the app name, APK name and version passed in its start intent, then binds
 * ServUpgrade and registers for progress once the BinderUpgrade arrives. Progress updates the bar
 * and counters. Completion stores the saved file path and enables the install button, which opens
 * the package installer on that file. The binding is released in onDestroy.
 */
package mx.brisarex.serv.upgrade;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import mx.brisarex.R;

public class ActUpgrade extends Activity {

	/**
	 * These are intent extra keys read in onCreate as strings, so the version must also be passed
	 * as a string.
	 */
	public static final String sKeyItParaNameApk = "nameApk";
	public static final String sKeyItParaNameApp = "nameApp";
	public static final String sKeyItParaVer = "appVer";

	protected static final String tag = ActUpgrade.class.getName();

	private ProgressBar mPb;
	private TextView mTvMax, mTvProgCurr, mTvInfo, mTvNameApk, mTvNameApp,
			mTvVer;
	private Button mBtnInstall;
	private String mApkSaveFullPath;

	private ServiceConnection mServConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// This cast holds only when the service returns a BinderUpgrade within this process.
			BinderUpgrade bu = (BinderUpgrade) service;
			bu.setOnStepChange(new IUpgradeStepChange() {

				@Override
				public void stepChange(int currPosition, int count, String info) {
					// Max is set first because ProgressBar clamps progress to the current max:
					// with an old max of 100 and a step of 300 of 500, setting progress first
					// would leave it at 100.
					mPb.setMax(count);
					mPb.setProgress(currPosition);
					mTvInfo.setText(info);

					mTvMax.setText(String.valueOf(count));
					mTvProgCurr.setText(String.valueOf(currPosition));
				}

				@Override
				public void downloadCompleted(String fullPath) {
					mApkSaveFullPath = fullPath;
					mBtnInstall.setEnabled(true);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_upgrade);

		mPb = (ProgressBar) findViewById(R.id.progressBarUpgradeAct);

		mTvMax = (TextView) findViewById(R.id.textViewMax);
		mTvProgCurr = (TextView) findViewById(R.id.textViewProgressCurr);
		mTvInfo = (TextView) findViewById(R.id.textViewInfo);
		mTvNameApk = (TextView) findViewById(R.id.textViewNameApk);
		mTvNameApp = (TextView) findViewById(R.id.textViewNameApp);
		mTvVer = (TextView) findViewById(R.id.textViewVer);
		mBtnInstall = (Button) findViewById(R.id.buttonInstall);


		mTvNameApk.setText(getIntent().getStringExtra(sKeyItParaNameApk));
		mTvNameApp.setText(getIntent().getStringExtra(sKeyItParaNameApp));
		mTvVer.setText(getIntent().getStringExtra(sKeyItParaVer));
		
		// The button stays disabled until downloadCompleted supplies mApkSaveFullPath, which the
		// click handler needs.
		mBtnInstall.setEnabled(false);

		mBtnInstall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				File f = new File(mApkSaveFullPath);

				// A missing file is only logged, and nothing is shown to the user.
				if (!f.exists()) {
					Log.e(tag, "文件：" + mApkSaveFullPath + " 不存在");
				} else {
					Uri uri = Uri.fromFile(f);
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setDataAndType(uri,
							"application/vnd.android.package-archive");
					startActivity(it);
				}

			}
		});

		Intent it = new Intent(this, ServUpgrade.class);
		// BIND_AUTO_CREATE creates the service if needed; the listener is registered only in
		// onServiceConnected.
		bindService(it, mServConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService(mServConn);
		super.onDestroy();
	}
}
