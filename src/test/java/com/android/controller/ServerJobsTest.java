package com.android.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.controller.global.C;
import com.android.controller.json.ClsRoot;
import com.android.controller.json.font.ClsLocal;
import com.android.controller.json.font.ClsRemote;
import com.android.controller.json.font.FontData;
import com.android.controller.tab.FontSettingsActivity;
import com.android.controller.tab.MainActivity;
import com.android.controller.tab.ProgramAddActivity;
import com.android.controller.tab.SoftSettingsActivity;
import com.android.controller.tab.SoftVersionActivity;
import com.android.controller.tab.main.VerMgr;
import com.android.controller.tools.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import mx.brisarex.ClsUpdate;
import mx.brisarex.json.IResult;
import mx.brisarex.json.Root;
import mx.brisarex.serv.upgrade.ActUpgrade;
import mx.brisarex.serv.upgrade.BinderUpgrade;
import mx.brisarex.serv.upgrade.IVerModel;
import mx.brisarex.serv.upgrade.NetCfg;
import mx.brisarex.serv.upgrade.ServUpgrade;
import standin.HostServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update and font server (issue 5): the server address in soft settings, the update check at
 * start (VerMgr, ServUpgrade, ActUpgrade), the version screen, the font list and download, and
 * the library's SOAP (ClsUpdate) and JSON (json.Root) version queries, all against the HostServer
 * stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * Deleted after each test, so served files never carry over from one test to another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private File folder;
	private HostServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		folder = tmp.newFolder("host");
		new File(folder, "apks").mkdirs();
		new File(folder, "fonts").mkdirs();
		// Port 0 lets the server pick a free port, which url() reports.
		server = new HostServer(0, folder);
		server.start();
		SharedPreferencesHelper.sPutHostUrl(app, server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void hostAddressIsCheckedSavedAndUsedByTheNextRequest() throws Exception {
		SharedPreferencesHelper.sPutHostUrl(app, "http://old.example/");
		// A 10-byte font, so the server's font list has exactly one entry once the new address is
		// saved.
		font("songti.ttf", "宋体", 10);
		Activity soft = open(SoftSettingsActivity.class, null);
		soft.findViewById(R.id.rl_hostUrl).performClick();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's view holds the EditText first and the message TextView second.
		LinearLayout box = (LinearLayout) shadowOf(dlg).getView();
		EditText et = (EditText) box.getChildAt(0);
		TextView msg = (TextView) box.getChildAt(1);
		assertEquals("http://old.example/", et.getHint().toString());

		// An empty entry, a non-http scheme and the right URL without its trailing slash are all
		// refused.
		for (String bad : new String[] { "", "ftp://127.0.0.1/", server.url().replaceAll("/$", "") }) {
			et.setText(bad);
			// The negative button is the save action. While the input is refused, the dialog stays
			// attached to a window and the stored address is unchanged.
			dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertNotNull(bad, dlg.getWindow().getDecorView().getParent());
			assertEquals(bad.isEmpty() ? "没有输入地址，不能保存，请点取消" : "地址不正确", msg.getText().toString());
			assertEquals("http://old.example/", SharedPreferencesHelper.sGetHostUrl(app));
		}

		et.setText(server.url());
		dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// A null parent means the valid address dismissed the dialog.
		assertNull(dlg.getWindow().getDecorView().getParent());
		assertEquals(server.url(), SharedPreferencesHelper.sGetHostUrl(app));

		final List<String> names = new ArrayList<String>();
		// A new ClsRemote reads the saved host URL. Getting the font list back shows that the next
		// request goes to the new address.
		ClsRemote remote = new ClsRemote(app);
		remote.onResult = new ClsRoot.OnResult<List<FontData>>() {
			public void onResult(List<FontData> data) {
				for (FontData f : data)
					names.add(f.showName + "=" + f.fontName);
			}

			public void onErr() {
				names.add("err");
			}
		};
		remote.start();
		waitFor(() -> !names.isEmpty());
		assertEquals(Arrays.asList("宋体=songti.ttf"), names);
	}

	@Test
	public void startCheckWithNoNewerVersionShowsNothing() throws Exception {
		// Version 1 is not newer than the app's, so ServUpgrade logs the newest-version message
		// and no dialog appears.
		apk("ledcontroller", 1, 3000);
		startApp();
		waitFor(() -> logged(ServUpgrade.class, "现在已经是最新版本"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void startCheckOffersDownloadsRecordsAndInstallsTheNewerVersion() throws Exception {
		byte[] bytes = apk("ledcontroller", 7, 5000);
		final List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTasks are held instead of run. The download therefore starts only when the test
		// runs it on its own thread, after the activity has been checked.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		startApp();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("检查到有新的安装包已经可已下载，确认下载吗？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// The notification opens ActUpgrade, which binds the service and shows its steps.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 1 shows the download's progress, and its content intent opens ActUpgrade.
		Notification n = shadowOf(nm).getNotification(1);
		Intent it = shadowOf(n.contentIntent).getSavedIntent();
		ActUpgrade act = open(ActUpgrade.class, it);
		assertEquals("7", ((TextView) act.findViewById(R.id.textViewVer)).getText().toString());
		assertEquals("ledcontroller.apk", ((TextView) act.findViewById(R.id.textViewNameApk)).getText().toString());
		Button install = (Button) act.findViewById(R.id.buttonInstall);
		// Install stays disabled until the download completes.
		assertFalse(install.isEnabled());

		// Exactly one task was held: the download.
		assertEquals(1, held.size());
		Thread down = new Thread(held.get(0));
		down.start();
		down.join();
		ProgressBar pb = (ProgressBar) act.findViewById(R.id.progressBarUpgradeAct);
		TextView info = (TextView) act.findViewById(R.id.textViewInfo);
		// Posted updates are run one at a time, at most 20, until the first progress text appears.
		for (int i = 0; i < 20 && !info.getText().toString().startsWith("新版本下载进度"); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		// the first step of 1024 bytes out of 5000; later ones within 2 s are not shown
		assertEquals("新版本下载进度：20/100", info.getText().toString());
		assertEquals(20, pb.getProgress());
		assertEquals("100", ((TextView) act.findViewById(R.id.textViewMax)).getText().toString());
		// The notification's RemoteViews are inflated so that its progress bar can be read.
		View note = n.contentView.apply(app, null);
		assertEquals(20, ((ProgressBar) note.findViewById(R.id.progressBarDown)).getProgress());

		waitFor(() -> install.isEnabled());
		File saved = new File(VerMgr.sSavePath + VerMgr.sApkName);
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
		assertEquals("新版本下载完成，保存到：" + saved, info.getText().toString());
		// The downloaded version, 7, is recorded in the louzu.upgrade prefs as upgrade.new.ver.
		assertEquals(7, app.getSharedPreferences("louzu.upgrade", 0).getInt("upgrade.new.ver", -1));
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("新的安装包已经可用，确认安装吗？", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The completion dialog and the Install button both start the same ACTION_VIEW intent for
		// the saved file.
		assertInstalls(shadowOf(app).getNextStartedActivity(), saved);
		install.performClick();
		assertInstalls(shadowOf(act).getNextStartedActivity(), saved);

		// The version screen now installs the recorded newer package.
		SoftVersionActivity ver = open(SoftVersionActivity.class, null);
		ver.findViewById(R.id.updateButton).performClick();
		assertInstalls(shadowOf(ver).getNextStartedActivity(), saved);
	}

	@Test
	public void versionScreenShowsVersionSavesSwitchesAndSaysNewest() throws Exception {
		// Version 9 is newer, but the start check below exits before asking the server, so the
		// update button still finds nothing to install.
		apk("ledcontroller", 9, 3000);
		SoftVersionActivity ver = open(SoftVersionActivity.class, null);
		assertEquals("版本号：V1.0", ((TextView) ver.findViewById(R.id.versionText)).getText().toString());
		ToggleButton wifi = (ToggleButton) ver.findViewById(R.id.toggleButtonWifi);
		ToggleButton mobile = (ToggleButton) ver.findViewById(R.id.toggleButtonMobile);
		// The defaults are Wi-Fi on and mobile off.
		assertTrue(wifi.isChecked());
		assertFalse(mobile.isChecked());
		wifi.performClick();
		mobile.performClick();
		// A new NetCfg reads the switches back, which shows that the toggles stored their new
		// states.
		NetCfg cfg = new NetCfg(app);
		assertFalse(cfg.isWifi());
		assertTrue(cfg.isMobile());

		// Updates now run on mobile data only: with just Wi-Fi up, nothing is asked.
		startApp();
		waitFor(() -> logged(BinderUpgrade.class, "设定的网络没有连接，更新程序退出"));
		assertNull(ShadowDialog.getLatestDialog());

		ver.findViewById(R.id.updateButton).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		assertEquals("现在已经是最新版", shadowOf((AlertDialog) dlg).getMessage().toString());
		assertNull(shadowOf(ver).getNextStartedActivity());
	}

	@Test
	public void fontsAreListedDownloadedAndOfferedInTheEditor() throws Exception {
		// Each font's bytes are seeded by its size, so the download can be compared byte for byte.
		byte[] bytes = font("demo.ttf", "演示体", 3000);
		font("gone.ttf", "缺失体", 100);
		FontSettingsActivity fs = open(FontSettingsActivity.class, null);
		ListView lv = (ListView) fs.findViewById(R.id.listViewFonts);
		// The list fills from the server's answer off the main thread, so the test waits for both
		// fonts.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, fs.findViewById(R.id.progressBarDownload).getVisibility());
		// Lets the list lay out its rows so that getChildAt finds them.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View row = lv.getChildAt(0);
		TextView down = (TextView) row.findViewById(R.id.tvFontDown);
		ProgressBar pb = (ProgressBar) row.findViewById(R.id.progressBarDownload);
		assertEquals("演示体", ((TextView) row.findViewById(R.id.tvFontName)).getText().toString());
		assertEquals("下载", down.getText().toString());

		// Clicking 下载 shows the row's progress bar at once and hides the button until the download
		// ends.
		down.performClick();
		assertEquals(View.VISIBLE, pb.getVisibility());
		waitFor(() -> down.getVisibility() == View.VISIBLE);
		assertEquals("已下载", down.getText().toString());
		assertEquals(View.GONE, pb.getVisibility());
		// Max and progress count bytes: 3000 of 3000.
		assertEquals(3000, pb.getMax());
		assertEquals(3000, pb.getProgress());
		assertArrayEquals(bytes, Files.readAllBytes(new File(ClsLocal.fontPath + "demo.ttf").toPath()));

		// A font whose file the server no longer holds is not marked as present, and its row
		// stops and says the download failed.
		new File(folder, "fonts/gone.ttf").delete();
		TextView down2 = (TextView) lv.getChildAt(1).findViewById(R.id.tvFontDown);
		down2.performClick();
		waitFor(() -> down2.getVisibility() == View.VISIBLE);
		assertEquals("下载失败", down2.getText().toString());
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.progressBarDownload).getVisibility());
		// Only the downloaded font joins the local list, after 系统默认, 宋体 and 黑体.
		assertEquals(Arrays.asList("系统默认", "宋体", "黑体", "演示体"), new ClsLocal(app).getShowNames());

		// The editor reads the screen size and colour from C's statics, which this class does not
		// otherwise set.
		C.sph = new SharedPreferencesHelper(app, "LedController");
		C.screenParaHeight = "48";
		C.screenParaWidth = "160";
		C.empty();
		C.pColor = "0";
		ProgramAddActivity ed = open(ProgramAddActivity.class, null);
		Adapter fonts = ((Spinner) ed.findViewById(R.id.fontSp)).getAdapter();
		List<Object> offered = new ArrayList<Object>();
		for (int i = 0; i < fonts.getCount(); i++)
			offered.add(fonts.getItem(i));
		// The editor's font spinner offers the downloaded font but not the one whose download
		// failed.
		assertTrue(offered.toString(), offered.contains("演示体"));
		assertFalse(offered.toString(), offered.contains("缺失体"));
	}

	@Test
	public void aFontRowReusedDuringADownloadShowsOnlyItsOwnFont() throws Exception {
		font("row1.ttf", "行体", 3000);
		font("row2.ttf", "别体", 100);
		FontSettingsActivity fs = open(FontSettingsActivity.class, null);
		ListView lv = (ListView) fs.findViewById(R.id.listViewFonts);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View row = lv.getChildAt(0);
		TextView down = (TextView) row.findViewById(R.id.tvFontDown);
		// While row 0's download runs, its view is reused for the second font. The finished
		// download must leave that reused view alone.
		down.performClick();
		lv.getAdapter().getView(1, row, lv);
		assertEquals(View.VISIBLE, down.getVisibility());
		// The download has landed once its show name is in the local list.
		waitFor(() -> new ClsLocal(app).getShowNames().contains("行体"));
		assertEquals("下载", down.getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.progressBarDownload).getVisibility());
		// the local font list lives on for the other tests: back to the bundled one
		new File(ClsLocal.fontPath + "fonts.json").delete();
	}

	@Test
	public void fontsWithoutServerShowTheNetworkDialog() throws Exception {
		// Binding and then closing a ServerSocket yields a port that nothing listens on, so the
		// font request is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		SharedPreferencesHelper.sPutHostUrl(app, "http://127.0.0.1:" + closed.getLocalPort() + "/");
		FontSettingsActivity fs = open(FontSettingsActivity.class, null);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		assertEquals("网络无法访问", ((TextView) dlg.findViewById(R.id.dialog_message)).getText().toString());
		ListView lv = (ListView) fs.findViewById(R.id.listViewFonts);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// On failure the list is still shown, but it is empty.
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void soapUpdateCheckDownloadsTheNewerPackageAndInstallsIt() throws Exception {
		byte[] bytes = apk("ledcontroller", 3, 10000);
		// A note beside the package, named with the same name and version.
		Files.write(new File(folder, "apks/ledcontroller-3.txt").toPath(), "修正了发送".getBytes("UTF-8"));
		File dir = new File(Environment.getExternalStorageDirectory(), "download");
		dir.mkdirs();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Check is given the server's SOAP path and method. It shows a progress dialog while
		// checking, then downloads into download/led.apk and starts its installation.
		new ClsUpdate(a, "led.apk").Check(server.url() + HostServer.SOAP_PATH, HostServer.SOAP_METHOD);
		assertEquals("正在检查是否有新版本", shadowOf((ProgressDialog) ShadowDialog.getShownDialogs().get(0)).getTitle());
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertInstalls(started[0], new File(dir, "led.apk"));
		assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "led.apk").toPath()));
		ProgressDialog pd = null;
		// Every dialog must be closed by now, and the download dialog must have moved its
		// progress.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
			if ("正在下载升级包".equals(shadowOf(d).getTitle()))
				pd = (ProgressDialog) d;
		}
		assertNotNull(pd);
		assertTrue(pd.getProgress() > 0);
	}

	@Test
	public void jsonVersionQueryReachesTheCallersResult() throws Exception {
		apk("ledcontroller", 4, 100);
		Files.write(new File(folder, "apks/ledcontroller-4.txt").toPath(), "四".getBytes("UTF-8"));
		final IVerModel[] got = new IVerModel[1];
		IResult<Object> result = o -> got[0] = (IVerModel) o;
		// JsonPackageVer is loaded by name, and its constructor and fields are reached through
		// reflection.
		Class<?> cls = Class.forName("mx.brisarex.serv.upgrade.JsonPackageVer");
		Constructor<?> ctor = cls.getConstructor(IResult.class, String.class);
		ctor.setAccessible(true);
		Root<?> query = (Root<?>) ctor.newInstance(result, server.url());
		Field appId = cls.getField("appId");
		appId.setAccessible(true);
		// appId is set after construction and must come through the query unchanged.
		appId.setInt(query, 5);
		query.start();
		waitFor(() -> got[0] != null);
		assertEquals(4, got[0].getVer());
		assertEquals("ledcontroller", got[0].getAppName());
		// The download URL is the host URL followed by the API path and the package's file name.
		assertEquals(server.url() + "api/downloads/apks/ledcontroller-4.apk", got[0].getUrl());
		assertEquals(5, appId.getInt(query));
		Field info = cls.getField("info");
		info.setAccessible(true);
		assertEquals("四", info.get(query));
	}

	/** Starts the main menu, whose VerMgr binds ServUpgrade and asks for a newer version over Wi-Fi. */
	private void startApp() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is connected and mobile data is not, so the network switches in NetCfg decide
		// whether the check goes ahead.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		open(MainActivity.class, null);
	}

	private static boolean logged(Class<?> cls, String msg) {
		// Matches the exact message among the logs tagged with the class's full name.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(cls.getName()))
			if (msg.equals(item.msg))
				return true;
		return false;
	}

	private byte[] apk(String name, int ver, int size) throws Exception {
		byte[] b = new byte[size];
		// Random seeded with the version gives the same bytes on every run. The file name carries
		// the name and version that the server reports.
		new java.util.Random(ver).nextBytes(b);
		Files.write(new File(folder, "apks/" + name + "-" + ver + ".apk").toPath(), b);
		return b;
	}

	private byte[] font(String name, String show, int size) throws Exception {
		byte[] b = new byte[size];
		new java.util.Random(size).nextBytes(b);
		Files.write(new File(folder, "fonts/" + name).toPath(), b);
		// The .txt beside the font holds its display name in UTF-8.
		Files.write(new File(folder, "fonts/" + name + ".txt").toPath(), show.getBytes("UTF-8"));
		return b;
	}

	private static void assertInstalls(Intent it, File apk) {
		assertNotNull(it);
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("application/vnd.android.package-archive", it.getType());
		// The intent's data path must be the absolute path of the downloaded file.
		assertEquals(apk.getAbsolutePath(), it.getData().getPath());
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> cond) throws Exception {
		// Waits at most 30 s. The condition is checked before any sleep, so one that is already
		// true returns at once.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (cond.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
