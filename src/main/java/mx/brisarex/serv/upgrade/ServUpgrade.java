/*
 * Runs the app's self-upgrade as a service. onCreate prepares the download path and registers
 * mPkgVerResult on the BinderUpgrade. Its readData compares the installed versionCode with the
 * version an IVerModel reports. When the remote version is higher, the user is asked to download;
 * confirming posts a progress notification and runs a ClsDown task that reports back through
 * mDownProgress. Progress, completion and failure are relayed to the binder through OnStepChange.
 * On completion the new version is stored in shared preferences, and the user can install the
 * saved APK now or later.
 */
package mx.brisarex.serv.upgrade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.io.File;
import java.util.UUID;

import mx.brisarex.ClsDown;
import mx.brisarex.R;
import mx.brisarex.json.IResult;

@SuppressLint("NewApi")
public class ServUpgrade extends Service {
	protected static final String tag = ServUpgrade.class.getName();
	private BinderUpgrade mB;
	private Notification mNfDown;
	private RemoteViews mRvDown;
	private NotificationManager mNaDown;
	/**
	 * Used both as the notification id and as the badge number, so progress updates replace one
	 * notification while the completion notice (id 2) appears beside it.
	 */
	private final static int sFlagNotificationDown = 1;
	private final static int sFlagNotificationComplete = 2;
	private ClsDown mDown;
	/**
	 * Time of the last shown progress update; starting at 0 lets the very first update through the
	 * 2000 ms throttle.
	 */
	private long mPrevTime = 0;
	/**
	 * Taken from the reported version before any dialog is shown, so DownCompleted can store it
	 * later.
	 */
	private int mNewVer;
	/**
	 * Preferences file and key under which DownCompleted records the downloaded version number.
	 */
	public static final String sNameSP = "louzu.upgrade";
	public static final String sKeyNewVerSP = "upgrade.new.ver";

	private IResult<IVerModel> mPkgVerResult = new IResult<IVerModel>() {

		@Override
		public void readData(final IVerModel data) {
			mNewVer = data.getVer();
			final Service su = ServUpgrade.this;
			PackageInfo pi = null;
			try {
				pi = su.getPackageManager().getPackageInfo(su.getPackageName(),
						0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A missing PackageInfo only logs an error; no dialog is shown and stopSelf is not
			// called.
			if (pi == null) {
				Log.e(tag, "line 104:没有得到 PackageInfo");
			} else if (pi.versionCode < data.getVer()) {
				AlertDialog ad = new AlertDialog.Builder(ServUpgrade.this)
						.setTitle("应用更新")
						.setMessage("检查到有新的安装包已经可已下载，确认下载吗？")
						.setPositiveButton("现在下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent it = new Intent(su,
												ActUpgrade.class);
										it.putExtra("nameApk", sApkName);
										it.putExtra("nameApp", data.getAppName());
										it.putExtra("appVer", String.valueOf(data.getVer()));
										// Request code 1 with FLAG_CANCEL_CURRENT replaces any
										// earlier pending intent, so tapping the progress
										// notification opens ActUpgrade with this download's
										// extras.
										PendingIntent pdi = PendingIntent.getActivity(su, 1, it, PendingIntent.FLAG_CANCEL_CURRENT);

										mRvDown = new RemoteViews(
												getPackageName(),
												R.layout.lay_upgrade_notification_progress);
										mRvDown.setTextViewText(
												R.id.textViewVer,
												String.valueOf(data.getVer()));
										mRvDown.setTextViewText(
												R.id.textViewSpeed, "0");
										mRvDown.setProgressBar(
												R.id.progressBarDown, 100, 0,
												false);
										Notification.Builder b = new Notification.Builder(su)
												.setSmallIcon(R.drawable.ic_launcher)
												.setTicker("正在下载新版本安装包")
												.setContent(mRvDown)
												.setContentIntent(pdi)
												.setNumber(sFlagNotificationDown);
										// Notification.Builder.build() exists only from API 16, so
										// earlier releases use getNotification().
										if (Build.VERSION.SDK_INT < 16) {
											mNfDown = b.getNotification();
										} else {
											mNfDown = b.build();
										}
										mNfDown.flags |= Notification.FLAG_AUTO_CANCEL;
										mNaDown = (NotificationManager) su
												.getSystemService(Context.NOTIFICATION_SERVICE);
										mNaDown.notify(sFlagNotificationDown,
												mNfDown);
										// The RemoteViews, notification and manager fields are
										// assigned before the task starts, because
										// DownUpdateProgress updates them on each shown update.
										mDown = new ClsDown(mDownProgress,
												data.getUrl(), SaveFullPath);
										mDown.execute(new Void[] { null });
									}
								})

						.setNeutralButton("暂不下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				// A service has no activity window, so the dialog is raised as a system alert
				// window, which needs the system alert window permission.
				ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				ad.show();
			} else {
				final String info = su.getResources().getString(
						R.string.txtZuiXin);
				Log.e(tag, info);
				// Tells the bound client the app is current, then stops the service since there is
				// nothing to download.
				mB.OnStepChange(0, 0, info);
				su.stopSelf();
			}
		}

	};

	/**
	 * Builds the installer intent for the saved APK; FLAG_ACTIVITY_NEW_TASK is needed because it
	 * is started from a service context.
	 */
	private Intent mInstall() {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setDataAndType(Uri.fromFile(new File(SaveFullPath)),
				"application/vnd.android.package-archive");
		return it;
	}

	/**
	 * Handler for the install-later button: instead of installing, it posts a separate
	 * notification (id 2, request code 2) whose tap launches the same installer intent.
	 */
	private DialogInterface.OnClickListener mLisCancel = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent it = mInstall();
			ServUpgrade su = ServUpgrade.this;
			PendingIntent pi = PendingIntent.getActivity(su, 2, it,
					PendingIntent.FLAG_CANCEL_CURRENT);
			RemoteViews rv = new RemoteViews(getPackageName(),
					R.layout.lay_upgrade_notification_complete);
			rv.setTextViewText(R.id.textViewNewVerInfo, "下载完成");
			Notification.Builder b = new Notification.Builder(ServUpgrade.this)
					.setSmallIcon(R.drawable.ic_launcher).setTicker("有新版本可以安装")
					.setContent(rv).setContentIntent(pi)
					.setNumber(sFlagNotificationComplete);
			Notification n;
			if (Build.VERSION.SDK_INT > 15) {
				n = b.build();
			} else {
				n = b.getNotification();
			}
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			NotificationManager nm = (NotificationManager) su
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(sFlagNotificationComplete, n);
		}
	};

	private ClsDown.I_Down mDownProgress = new ClsDown.I_Down() {

		@Override
		public void DownUpdateProgress(int vPer) {
			final String info = "新版本下载进度：" + vPer + "/100";
			// Allows one refresh per 2 seconds: with an update shown at t=0, a 40% report at
			// t=1500 ms is dropped and a 55% report at t=2100 ms is shown; dropped values are not
			// replayed.
			if (System.currentTimeMillis() - mPrevTime > 2000) {
				mB.OnStepChange(vPer, 100, info);
				mRvDown.setTextViewText(R.id.textViewSpeed, info);
				mRvDown.setProgressBar(R.id.progressBarDown, 100, vPer, false);
				mNaDown.notify(sFlagNotificationDown, mNfDown);
				mPrevTime = System.currentTimeMillis();
			}
		}

		@Override
		public void DownCompleted() {
			// commit() writes synchronously, so the new version is stored before the client is
			// told the download finished.
			final SharedPreferences sp = getSharedPreferences(
					sNameSP, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(sKeyNewVerSP, mNewVer);
			editor.commit();
			mB.OnStepChange(0, 0, "新版本下载完成，保存到：" + SaveFullPath);
			mB.OnDownloadCompleted(SaveFullPath);


			AlertDialog ad = new AlertDialog.Builder(ServUpgrade.this)
					.setTitle("下载完成")
					.setMessage("新的安装包已经可用，确认安装吗？")
					.setPositiveButton("现在安装",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									startActivity(mInstall());
								}
							})
					.setNeutralButton("稍后安装", mLisCancel)
					.create();
			ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			ad.show();
		}

		@Override
		public void DownFails(String info) {
			mB.OnStepChange(0, 0, "下载新版本时出错，错误信息是：" + info);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mB;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mB = new BinderUpgrade(this);
		// The APK name is static and generated once per process, so later creations of the service
		// reuse the same random name.
		if (TextUtils.isEmpty(sApkName)) {
			sApkName = UUID.randomUUID() + ".apk";
		}
		// SaveFullPath must already hold a directory path ending in a separator; the directory is
		// created if absent, then the path is extended with the file name.
		File _d = new File(SaveFullPath);
		if (!_d.exists()) {
			_d.mkdirs();
		}
		SaveFullPath += sApkName;
		mB.setOnPkgVerResult(mPkgVerResult);
		mB.OnStepChange(0, 0, "开始检查是否有新版本发布");
	}

	/**
	 * Static state set from outside: a directory on entry to onCreate, the full APK path
	 * afterwards.
	 */
	public static String SaveFullPath;
	public static String sApkName = null;
}
