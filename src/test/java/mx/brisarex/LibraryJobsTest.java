/*
 * Robolectric tests of the mx.brisarex library, grouped by job: picking and uploading pictures,
 * SOAP web-service calls, the installed-apps dialog, audio download and playback, the webview
 * error page, the paging list, the folder browser, TCP and UDP tasks, utilities and unzipping.
 * Background work runs on real threads and AsyncTask executors, so the tests poll with idleUntil,
 * which idles the main looper between short sleeps for up to 20 s. A JDK HttpServer on loopback,
 * started by startHttp and stopped in tearDown, serves SOAP replies and files. The Images provider
 * answers MediaStore queries and camera requests. Static state shared across tests,
 * ActAlbum.sImgItemSels and Images' lists, is cleared before use.
 */
package mx.brisarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.controller.ui.CustomProgressDialog;
import com.android.controller.ui.CustomProgressDialog1;
import com.sun.net.httpserver.HttpServer;

import mx.brisarex.control.ClsListView;
import mx.brisarex.dlgs.DirBorwser;
import mx.brisarex.net.tcp.ClientMgr;
import mx.brisarex.net.tcp.ClientReceive;
import mx.brisarex.net.tcp.ParamStartClientMgr;
import mx.brisarex.net.udp.RootListener;
import mx.brisarex.serv.ClsUpInfo;
import mx.brisarex.serv.IMediaPlayStepChange;
import mx.brisarex.serv.MediaBinder;
import mx.brisarex.serv.ServMedia;
import mx.brisarex.uppic.ActAlbum;
import mx.brisarex.uppic.ActPic;
import mx.brisarex.uppic.Act_UpPic;
import mx.brisarex.uppic.GalleryActivity;
import mx.brisarex.utils.Arrays;
import mx.brisarex.utils.FileUtil;
import mx.brisarex.utils.IpUtil;
import mx.brisarex.utils.StringUtil;
import mx.brisarex.utils.Zip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the mx.brisarex library, each through its own classes. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
	/**
	 * Stays null until a test calls startHttp, and tearDown stops it only when it was set.
	 */
	private HttpServer http;
	/** Each request the in-test server got: "path|content-type|body". */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	/**
	 * A plain activity built fresh for each test. It supplies the context, the cache folder, the
	 * package manager and the owner for dialogs.
	 */
	private Activity act;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// sImgItemSels is static and outlives each test. Clearing it keeps one test's chosen
		// pictures from counting against another test's limit of ten.
		ActAlbum.sImgItemSels.clear();
	}

	@After
	public void tearDown() {
		if (http != null) {
			http.stop(0);
		}
	}

	// ---- (1) photo grid: ActPic -> ActAlbum -> GalleryActivity, camera ----

	/** The device's pictures, as MediaStore lists them (_id, _data). */
	public static class Images extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself. Tests fill files before
		 * registering the provider and read scanned afterwards.
		 */
		static final List<File> files = new ArrayList<>();
		static final List<String> scanned = new ArrayList<>();

		/** A file:// EXTRA_OUTPUT of the camera intent is turned into a content Uri here. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			// arg is recorded as the path the camera will write. The Uri's number is the count of
			// calls so far, so the first call gives .../media/1.
			scanned.add(arg);
			android.os.Bundle b = new android.os.Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
			return b;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			// Values are placed by position, so the projection asked for must list _id before
			// _data. The _id is the 1-based index of the file.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < files.size(); i++) {
				c.addRow(new Object[] { String.valueOf(i + 1), files.get(i).getPath() });
			}
			return c;
		}

		/**
		 * The remaining operations are not used by these tests and do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void photoGridPicksUpToTenFromTheAlbumBrowsesDeletesAndTakesAPhoto() throws Exception {
		// Twelve 40×30 PNGs, two more than the selection limit. Registering under the "media"
		// authority routes MediaStore queries and calls to this provider.
		Images.files.clear();
		Images.scanned.clear();
		for (int i = 0; i < 12; i++) {
			Images.files.add(png(new File(act.getCacheDir(), "img" + i + ".png"), 40, 30));
		}
		Robolectric.buildContentProvider(Images.class).create("media");

		ActPic pic = Robolectric.buildActivity(ActPic.class).setup().get();
		GridView grid = pic.findViewById(R.id.GridviewActPic);
		// An empty selection shows only the add cell.
		assertEquals("only the add cell", 1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0); // the add cell opens the menu
		assertEquals("相册", shadowOf(pic).getOptionsMenu().findItem(R.id.itemAlbum).getTitle().toString());
		shadowOf(pic).clickMenuItem(R.id.itemAlbum);
		// The album is started for a result, so the later receiveResult reaches ActPic's result
		// handling.
		Intent toAlbum = shadowOf(pic).getNextStartedActivityForResult().intent;
		assertEquals(ActAlbum.class.getName(), toAlbum.getComponent().getClassName());

		ActAlbum album = Robolectric.buildActivity(ActAlbum.class, toAlbum).setup().get();
		GridView photos = album.findViewById(R.id.myGrid);
		assertEquals(12, photos.getAdapter().getCount());
		assertEquals(View.GONE, album.findViewById(R.id.myText).getVisibility());
		// All twelve are clicked. The last two are refused with the toast, and the button keeps
		// showing 10 of 10.
		for (int i = 0; i < 12; i++) {
			photos.performItemClick(null, i, i);
		}
		assertEquals("最多只能选择10张图片", ShadowToast.getTextOfLatestToast());
		Button ok = album.findViewById(R.id.ok_button);
		assertEquals("完成(10/10)", ok.getText().toString());
		ok.performClick();
		assertTrue(album.isFinishing());
		assertEquals(10, ActAlbum.sImgItemSels.size());
		// On the result, ActPic rebuilds its grid from sImgItemSels. At the limit of ten the add
		// cell is left out, so the grid has 10 cells.
		shadowOf(pic).receiveResult(toAlbum, Activity.RESULT_OK, null);
		assertEquals("ten pictures, no add cell", 10, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertNotNull(((ImageView) cell.findViewById(R.id.item_grida_image)).getDrawable());

		// The grid position goes to the gallery as the "ID" extra, here 3.
		grid.performItemClick(null, 3, 3);
		Intent toGallery = shadowOf(pic).getNextStartedActivity();
		assertEquals(3, toGallery.getIntExtra("ID", -1));
		String fourth = ActAlbum.sImgItemSels.get(3).imagePath;
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get();
		// Deleting in the gallery removes that entry from the shared static list. The ActPic grid,
		// which reads the same list, then shows 9 pictures plus the add cell, 10 cells in all.
		gallery.findViewById(R.id.gallery_del).performClick();
		assertEquals(9, ActAlbum.sImgItemSels.size());
		for (mx.brisarex.uppic.ImageItem it : ActAlbum.sImgItemSels) {
			assertFalse(it.imagePath.equals(fourth));
		}
		assertEquals("完成(9/10)", ((Button) gallery.findViewById(R.id.send_button)).getText().toString());
		assertEquals("the add cell is back", 10, grid.getAdapter().getCount());

		shadowOf(pic).clickMenuItem(R.id.itemCamera);
		// The camera intent's EXTRA_OUTPUT is the content Uri returned by the provider's first
		// call, so Images.scanned.get(0) is the path the picture must be written to.
		Intent camera = shadowOf(pic).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals("content://media/external/images/media/1", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		// The camera app is not run, so the file is written here before the result is delivered.
		png(new File(Images.scanned.get(0)), 30, 40); // what the camera app writes
		shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
		// The photo is added as the tenth entry, after the nine that were left.
		assertEquals(10, ActAlbum.sImgItemSels.size());
		assertEquals(Images.scanned.get(0), ActAlbum.sImgItemSels.get(9).imagePath);

		// A fresh album offers only the 3 pictures not chosen: 12 files minus the 9 still
		// selected. The camera photo is not among the provider's files.
		ActAlbum again = Robolectric.buildActivity(ActAlbum.class).setup().get();
		assertEquals("pictures already chosen are not offered again", 3,
				((GridView) again.findViewById(R.id.myGrid)).getAdapter().getCount());
	}

	// ---- (2) Act_UpPic: the ClsWebServ loop uploads each picture through the hooks ----

	public static class UpPic extends Act_UpPic {
		/**
		 * Static because Robolectric builds the activity. The test sets it before building.
		 */
		static String url;
		final List<String> recs = new CopyOnWriteArrayList<>();
		final List<File> files = new CopyOnWriteArrayList<>();
		/**
		 * Created in A_BeginThread and used by A_UpRec, which the test expects to be called from
		 * that task's loop.
		 */
		ClsWebServ ws;

		@Override
		protected void A_BeginThread(ClsWebServ.I_Serv vServObject, Activity vChildBlessing) {
			// The library calls this hook to start the upload loop. The test expects the loop to
			// call A_UpRec and then A_UpFile for each listed picture.
			ws = new ClsWebServ(vServObject, vChildBlessing);
			ws.execute();
		}

		@Override
		protected void A_UpRec(String vFName, String vParams) {
			// The URL is set before every m_Exec, so each call posts to the in-test server.
			ws.m_SetUrl(url);
			HashMap<String, Object> p = new HashMap<>();
			p.put("FName", vFName);
			p.put("Msg", vParams);
			// The reply is read as a SoapObject, and its Ok property comes from the envelope the
			// server sends back, "true" here.
			SoapObject r = (SoapObject) ws.m_Exec("UpRec", p);
			recs.add(r.getPropertyAsString("Ok") + ":" + vFName);
		}

		@Override
		protected void A_UpFile(File vFile) {
			// Files are only recorded and not sent anywhere, so the test can check their order and
			// content.
			files.add(vFile);
		}
	}

	@Test
	public void upPicUploadsEachPictureOverSoapAndDeletesTheCheckedOnes() throws Exception {
		startHttp();
		// Records the request's content type and body, then answers with a SOAP 1.2 envelope whose
		// result has Ok set to true.
		http.createContext("/Serv.asmx", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(ex.getRequestHeaders().getFirst("Content-Type") + "|" + body);
			reply(ex, 200, "application/soap+xml; charset=utf-8", envelope(
					"<UpRecResponse xmlns=\"http://tempuri.org/\"><UpRecResult><Ok>true</Ok></UpRecResult></UpRecResponse>"));
		});
		UpPic.url = base() + "Serv.asmx";
		// visible() attaches the window, so the list rows and dialogs behave as they do on screen.
		UpPic up = Robolectric.buildActivity(UpPic.class).setup().visible().get();
		Images.scanned.clear();
		// The provider is registered so the camera button can get its output Uri from Images.call.
		Robolectric.buildContentProvider(Images.class).create("media");
		// Four attempts in all: a pick, an accepted photo, a cancelled photo and another pick.
		// This gives 3 rows.
		pick(up, R.id.btn_OpenImgLib, png(new File(act.getCacheDir(), "up0.png"), 40, 40));
		for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			up.findViewById(R.id.btn_Camera).performClick();
			Intent camera = shadowOf(up).getNextStartedActivityForResult().intent;
			png(new File(Images.scanned.get(Images.scanned.size() - 1)), 20, 40); // what the camera app writes
			shadowOf(up).receiveResult(camera, result, null);
		}
		pick(up, R.id.btn_OpenImgLib, png(new File(act.getCacheDir(), "up2.png"), 60, 40));
		ListView lv = up.findViewById(R.id.listView_UpImgs);
		BaseAdapter adp = (BaseAdapter) lv.getAdapter();
		assertEquals("a cancelled photo leaves no row", 3, adp.getCount());
		// The portrait photo is 20×40, and its thumbnail is 5×10: both sides divided by 4, so the
		// 1:2 ratio is kept.
		Bitmap thumb = ((BitmapDrawable) ((ImageView) adp.getView(1, null, lv).findViewById(R.id.imageViewUpView))
				.getDrawable()).getBitmap();
		assertEquals("a portrait photo keeps a portrait thumbnail", List.of(5, 10),
				List.of(thumb.getWidth(), thumb.getHeight()));
		assertTrue(up.findViewById(R.id.btn_UpPic).isEnabled());
		// Names are read before row 1 is removed, so the order of the upload can be checked
		// against them.
		String first = name(adp, 0), third = name(adp, 2);
		// Clicking row 1 checks it, and the delete button removes only the checked rows.
		lv.performItemClick(adp.getView(1, null, lv), 1, 1);
		up.findViewById(R.id.btn_del_sel).performClick();
		assertEquals(2, adp.getCount());

		((EditText) up.findViewById(R.id.editText_Msg)).setText("门店照片");
		up.findViewById(R.id.btn_UpPic).performClick();
		// The upload runs on the task's thread, so the test polls until both files have been
		// handed over.
		idleUntil(() -> up.files.size() == 2);

		// Each picture gets its record and then its file, in list order. The list is emptied
		// afterwards.
		assertEquals(List.of("true:" + first, "true:" + third), up.recs);
		assertEquals(List.of(first, third), List.of(up.files.get(0).getName(), up.files.get(1).getName()));
		assertTrue(up.files.get(0).length() > 0);
		assertEquals(0, adp.getCount());
		assertEquals(2, requests.size());
		String req = requests.get(0);
		// The content type carries no space before charset. The body uses the SOAP 1.2 namespace,
		// the method element is in the tempuri namespace, and Msg carries the edit text.
		assertTrue(req, req.startsWith("application/soap+xml;charset=utf-8|"));
		assertTrue(req, req.contains("http://www.w3.org/2003/05/soap-envelope"));
		assertTrue(req, req.matches("(?s).*<UpRec xmlns=\"http://tempuri.org/\">.*<FName>" + first + "</FName>.*"));
		assertTrue(req, req.contains("<Msg>门店照片</Msg>"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void webServiceReportsAFaultAndAnUnreachableServer() throws Exception {
		startHttp();
		// A 500 reply carrying a SOAP Fault, the way .asmx services report errors.
		http.createContext("/Fault.asmx", ex -> {
			ex.getRequestBody().readAllBytes();
			reply(ex, 500, "application/soap+xml; charset=utf-8", envelope("<soap:Fault><soap:Code><soap:Value>"
					+ "soap:Receiver</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"zh\">没有这个版本"
					+ "</soap:Text></soap:Reason></soap:Fault>"));
		});
		// Without an I_Serv callback, GetUpInfo returns a ClsUpInfo with Ver 0 and a null ApkUrl
		// instead of throwing.
		ClsWebServ ws = new ClsWebServ(null, act);
		ClsUpInfo info = ws.GetUpInfo(base() + "Fault.asmx", "GetVer", "Url", "Info", "Ver");
		assertEquals(0, info.Ver);
		assertNull(info.ApkUrl);

		ClsWebServ.I_Serv serv = new ClsWebServ.I_Serv() {
			public void Start() {}
			public void End() {}
			public void Info(String s) {}
		};
		// With callbacks set, the fault's reason text ends up in DebugInfo.
		ws = new ClsWebServ(serv, act);
		ws.GetUpInfo(base() + "Fault.asmx", "GetVer", "Url", "Info", "Ver");
		assertTrue(ws.DebugInfo, ws.DebugInfo.contains("没有这个版本"));
		ws = new ClsWebServ(serv, act);
		// freePort gives a port that nothing listens on, so the connection is refused and
		// DebugInfo gets the can't-connect message.
		ws.GetUpInfo("http://127.0.0.1:" + freePort() + "/x.asmx", "GetVer", "Url", "Info", "Ver");
		assertTrue(ws.DebugInfo, ws.DebugInfo.contains("不能连接到服务器"));
	}

	// ---- (3) Act_UpPic_Multi hands each picture to the hook as Base64 JPEG ----

	public static class UpMulti extends Act_UpPic_Multi {
		final List<String> msgs = new ArrayList<>();
		final List<String> ups = new ArrayList<>();

		@Override
		public void A_StartUp(String vMsg) {
			// The hook receives the message once for each picture. Calling m_Start and m_End at
			// once makes each round finish inside the click, with no background wait.
			msgs.add(vMsg);
			m_Start();
			m_End();
		}

		@Override
		public String A_Up(String vFileName, String vImgBase64) {
			ups.add(vImgBase64);
			// The file name is returned as the upload's result.
			return vFileName;
		}
	}

	@Test
	public void upPicMultiHandsEachPictureAsBase64JpegWithProgress() throws Exception {
		UpMulti up = Robolectric.buildActivity(UpMulti.class).setup().get();
		// A landscape picture and a portrait picture, both PNG.
		pick(up, R.id.btn_OpenImgLib, png(new File(act.getCacheDir(), "m0.png"), 60, 40));
		pick(up, R.id.btn_OpenImgLib, png(new File(act.getCacheDir(), "m1.png"), 40, 60));
		((EditText) up.findViewById(R.id.editText_Msg)).setText("two");
		up.findViewById(R.id.btn_UpPic).performClick();

		assertEquals(List.of("two", "two"), up.msgs);
		assertEquals(2, up.ups.size());
		for (String b64 : up.ups) {
			// FF D8 starts every JPEG, so each PNG reaches the hook re-encoded as JPEG and then
			// Base64-encoded.
			byte[] jpeg = Base64.decode(b64, Base64.DEFAULT);
			assertEquals((byte) 0xFF, jpeg[0]);
			assertEquals((byte) 0xD8, jpeg[1]);
		}
		// Progress counts pictures, 2 of 2 here. The dialog is closed after the last picture, and
		// the list is emptied.
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, pd.getProgress());
		assertFalse("closed after the last picture", pd.isShowing());
		assertEquals(0, ((ListView) up.findViewById(R.id.listView_UpImgs)).getAdapter().getCount());
	}

	// ---- (4) ClsApps ----

	@Test
	public void appsDialogListsInstalledPackagesAndARowStartsTheApp() {
		// The first package has a label and a launcher activity, so it can be started.
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.notes";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.nonLocalizedLabel = "记事本";
		shadowOf(act.getPackageManager()).installPackage(pi);
		ComponentName main = new ComponentName(pi.packageName, "com.example.notes.Main");
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// The second package has no launcher entry. It is listed, but clicking it starts nothing.
		PackageInfo lib = new PackageInfo();
		lib.packageName = "com.example.lib";
		lib.applicationInfo = new ApplicationInfo();
		lib.applicationInfo.packageName = lib.packageName;
		shadowOf(act.getPackageManager()).installPackage(lib);

		// The constructor builds and shows the dialog by itself, so the latest dialog is the app
		// list.
		new ClsApps(act, act.getPackageManager());
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		ListView lv = dlg.findViewById(R.id.listView_Apps);
		int row = -1, plain = -1;
		// The order of the rows is not fixed, so rows are found by the package name they show.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			String pkg = ((TextView) v.findViewById(R.id.tv_PackageName)).getText().toString();
			if (pkg.equals(pi.packageName)) {
				row = i;
				assertEquals("记事本", ((TextView) v.findViewById(R.id.tv_AppName)).getText().toString());
			} else if (pkg.equals(lib.packageName)) {
				plain = i;
			}
		}
		assertTrue(row >= 0 && plain >= 0);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// The toast reports the row index and the package name. The started intent targets the
		// launcher activity that was registered above.
		assertEquals("index:" + row + ",val:com.example.notes", ShadowToast.getTextOfLatestToast());
		assertEquals(main, shadowOf(act).getNextStartedActivity().getComponent());
		lv.performItemClick(lv.getAdapter().getView(plain, null, lv), plain, plain);
		assertNull("no launcher entry, nothing starts", shadowOf(act).getNextStartedActivity());
	}

	// ---- (5) ClsPlayDialog / ClsPlay, ServMedia / MediaBinder ----

	@Test
	public void playDialogDownloadsWithProgressThenPlays() throws Exception {
		// 5000 zero bytes served as audio. The shadow player takes its 1000 ms duration from the
		// provider, so the content does not matter.
		byte[] audio = new byte[5000];
		startHttp();
		http.createContext("/rec.amr", ex -> reply(ex, 200, "audio/amr", audio));
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<Integer> downs = new CopyOnWriteArrayList<>(), plays = new CopyOnWriteArrayList<>();
		// The overrides record every value and still call super, so the dialogs' progress stays
		// updated.
		ClsPlayDialog play = new ClsPlayDialog(act) {
			@Override
			public void A_UpdateProgress_Down(int vPer) {
				downs.add(vPer);
				super.A_UpdateProgress_Down(vPer);
			}

			@Override
			public void A_UpdateProgress_Play(int vPos, int vDur) {
				plays.add(vPos);
				super.A_UpdateProgress_Play(vPos, vDur);
			}
		};
		File local = new File(act.getCacheDir(), "rec.amr");
		// Play first downloads to the local path behind a download dialog and then opens a new
		// dialog for playback. Waiting until the latest dialog changes therefore waits for the
		// download to end.
		play.Play(base() + "rec.amr", local.getPath());
		ProgressDialog down = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(down.isShowing());
		idleUntil(() -> ShadowDialog.getLatestDialog() != down);

		assertEquals(5000, local.length());
		assertFalse(downs.isEmpty());
		// The last percentage reported is the one the download dialog shows.
		assertEquals(downs.get(downs.size() - 1).intValue(), down.getProgress());
		assertFalse(down.isShowing());
		ProgressDialog playing = (ProgressDialog) ShadowDialog.getLatestDialog();
		idleUntil(() -> !plays.isEmpty()); // the player's timer ticks at once, then once a second
		assertTrue(play.m_P.isPlaying());
		// Advancing the looper clock by 500 ms moves the shadow player's position. The test then
		// waits for a tick that reports at least 500.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		idleUntil(() -> plays.get(plays.size() - 1) >= 500);
		int pos = plays.get(plays.size() - 1); // the clock also moves a frame per dialog update
		assertTrue(pos + "", pos < 1000);
		// The play dialog shows a percentage of the duration, so a position of 510 gives
		// 100*510/1000 = 51.
		assertEquals(100 * pos / 1000, playing.getProgress());
		// Cancelling the play dialog releases the player, and m_P becomes null.
		playing.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(play.m_P);
	}

	@Test
	public void playDialogClosesItsDownloadDialogWhenTheDownloadFails() throws Exception {
		startHttp(); // answers 404 to a path it has no context for
		// Two ways to fail: a 404 from the server for a path it has no context for, and a refused
		// connection on a free port.
		for (String url : new String[] { base() + "gone.amr", "http://127.0.0.1:" + freePort() + "/rec.amr" }) {
			ClsPlayDialog play = new ClsPlayDialog(act);
			play.Play(url, new File(act.getCacheDir(), "x").getPath());
			ProgressDialog down = (ProgressDialog) ShadowDialog.getLatestDialog();
			idleUntil(() -> !down.isShowing());
			// The download dialog is closed, and the toast names the URL after its prefix.
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载文件出错：" + url));
		}
	}

	@Test
	public void downloadProgressCountsBytesOfTheLengthAndIsNotReportedWithoutOne() throws Exception {
		startHttp();
		// The first reply sends Content-Length 5000. The second passes 0 to sendResponseHeaders,
		// which makes the JDK server use chunked encoding with no length.
		http.createContext("/len.bin", ex -> reply(ex, 200, "application/octet-stream", new byte[5000]));
		http.createContext("/chunked.bin", ex -> {
			ex.sendResponseHeaders(200, 0); // no length: chunked
			try (OutputStream os = ex.getResponseBody()) {
				os.write(new byte[5000]);
			}
		});
		List<Integer> pers = new CopyOnWriteArrayList<>();
		boolean[] done = { false };
		ClsDown.I_Down d = new ClsDown.I_Down() {
			public void DownCompleted() { done[0] = true; }
			public void DownUpdateProgress(int vPer) { pers.add(vPer); }
			public void DownFails(String vErr) {}
		};
		File f = new File(act.getCacheDir(), "down.bin");
		new ClsDown(d, base() + "len.bin", f.getPath()).execute();
		idleUntil(() -> done[0]);
		// With a length, the percentage is bytes read out of 5000 and ends at 100.
		assertEquals(100, pers.get(pers.size() - 1).intValue());
		pers.clear();
		done[0] = false;
		new ClsDown(d, base() + "chunked.bin", f.getPath()).execute();
		idleUntil(() -> done[0]);
		// Without a length, the whole file is still saved, but no percentage is ever reported.
		assertEquals(5000, f.length());
		assertEquals("no length, no progress", List.of(), pers);
	}

	@Test
	public void upPicMultiAddsTheCameraPhotoAfterBeingRecreatedMeanwhile() throws Exception {
		Images.scanned.clear();
		Robolectric.buildContentProvider(Images.class).create("media");
		org.robolectric.android.controller.ActivityController<UpMulti> c = Robolectric.buildActivity(UpMulti.class).setup();
		// The camera request goes out, and the activity is then recreated before the result
		// arrives. The new instance must still know where the photo was written in order to add
		// it.
		c.get().findViewById(R.id.btn_Camera).performClick();
		Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		png(new File(Images.scanned.get(0)), 30, 40); // what the camera app writes
		UpMulti up = c.recreate().get();
		shadowOf(up).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(1, ((ListView) up.findViewById(R.id.listView_UpImgs)).getAdapter().getCount());
	}

	@Test
	public void zipLeavesNoHandleOnTheArchiveOpen() throws Exception {
		File zip = new File(act.getCacheDir(), "one.zip");
		// An archive with a single empty entry is enough to open and close the file.
		try (ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(zip))) {
			zo.putNextEntry(new ZipEntry("a.txt"));
		}
		boolean[] done = { false };
		Zip z = new Zip(new Zip.OnResult() {
			public void onProgress(int t, int curr, File f) {}

			public void onCompleted() { done[0] = true; }
		});
		z.setDirTarget(act.getCacheDir());
		z.execute(zip);
		idleUntil(() -> done[0]);
		// /proc/self/fd lists the JVM's open descriptors on Linux. After completion, none may
		// resolve to the archive.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse("the archive is still open", fd.getCanonicalPath().equals(zip.getCanonicalPath()));
		}
	}

	@Test
	public void upgradeScreenUnbindsTheServiceWhenItCloses() {
		// A static save folder, pointed at the cache, for the upgrade service used by the screen.
		mx.brisarex.serv.upgrade.ServUpgrade.SaveFullPath = act.getCacheDir() + "/";
		org.robolectric.android.controller.ActivityController<mx.brisarex.serv.upgrade.ActUpgrade> c =
				Robolectric.buildActivity(mx.brisarex.serv.upgrade.ActUpgrade.class).setup();
		// While the screen is open it holds one bound connection to the service, and destroying it
		// leaves none.
		assertEquals(1, shadowOf(act.getApplication()).getBoundServiceConnections().size());
		c.pause().stop().destroy();
		assertEquals(0, shadowOf(act.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void mediaServicePlaysUrlsAndReportsSteps() throws Exception {
		// Any source reports 2000 ms. Nothing listens on port 1, and the shadow player does not
		// fetch the URL.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ServMedia serv = Robolectric.buildService(ServMedia.class).create().get();
		MediaBinder mb = (MediaBinder) serv.onBind(new Intent("play"));
		List<int[]> steps = new CopyOnWriteArrayList<>();
		int[] completed = { 0 };
		IMediaPlayStepChange lis = new IMediaPlayStepChange() {
			public void stepChange(int currP, int dur) {
				steps.add(new int[] { currP, dur });
			}

			public void completed() {
				completed[0]++;
			}
		};
		mb.playUrl("http://127.0.0.1:1/a.mp3", lis);
		// The first step arrives at once and carries the duration, 2000.
		idleUntil(() -> !steps.isEmpty()); // the first step comes at once
		assertEquals(2000, steps.get(0)[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// After 300 ms of looper time, a later step reports a position of at least 300.
		idleUntil(() -> steps.get(steps.size() - 1)[0] >= 300); // then one a second

		// A second URL played on the same binder starts over from the beginning, below 300.
		mb.playUrl("http://127.0.0.1:1/b.mp3", lis); // a second piece plays too
		steps.clear();
		idleUntil(() -> !steps.isEmpty());
		assertTrue("from the start", steps.get(0)[0] < 300);
		// Pause, resume and Stop each return true while a piece is loaded. Stop fires completed
		// once, and a second Stop returns false.
		assertTrue(mb.Pause());
		assertTrue(mb.resume());
		assertTrue(mb.Stop());
		assertEquals(1, completed[0]);
		assertFalse(mb.Stop());
	}

	// ---- (6) ClsWebViewExt ----

	@Test
	public void webViewShowsTheLocal404PageWhenLoadingFails() throws Exception {
		WebView wv = new WebView(act);
		ProgressDialog pd = new ProgressDialog(act);
		// S_Ext installs a WebViewClient tied to the dialog. The test then calls that client by
		// hand, because Robolectric's WebView loads no pages.
		ClsWebViewExt.S_Ext(wv, pd);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		String url = "http://127.0.0.1:" + freePort() + "/news";
		wv.loadUrl(url);
		// Page start shows the dialog, and a load error closes it and loads the bundled 404 page.
		client.onPageStarted(wv, url, null);
		assertTrue(pd.isShowing());
		client.onReceivedError(wv, WebViewClient.ERROR_CONNECT, "refused", url);
		assertFalse(pd.isShowing());
		assertEquals("file:///android_asset/404.htm", shadowOf(wv).getLastLoadedUrl());
		try (InputStream in = act.getAssets().open("404.htm")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("页面无法打开"));
		}
	}

	// ---- (7) ClsListView ----

	@Test
	public void listViewShowsTheFooterWhileTheNextPageLoadsAndDropsItWhenTheRowsArrive() throws Exception {
		// count and nx are fields of ClsListView set directly here. nx receives the index of the
		// last row and adds eight more rows on the UI thread.
		ClsListView lv = new ClsListView(act);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			rows.add("第" + i + "条");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, rows);
		lv.count = 10;
		int[] last = { -1 };
		lv.nx = lastIdx -> act.runOnUiThread(() -> {
			last[0] = lastIdx;
			for (int i = 10; i < 18; i++) {
				adapter.add("第" + i + "条");
			}
		});
		act.setContentView(lv);
		lv.setAdapter(adapter);
		// After the first frame, with no scrolling yet, no footer is shown.
		frame();
		assertEquals(0, lv.getFooterViewsCount());

		// Scrolled to the last row, then pulled on until the footer row is on screen.
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < 10; i++) {
			lv.scrollListBy(40);
			frame();
		}
		// The footer is the last child, and its second child holds the loading text.
		View shown = lv.getChildAt(lv.getChildCount() - 1);
		assertEquals("正在加载…", ((TextView) ((ViewGroup) shown).getChildAt(1)).getText().toString());
		// For up to 6 s, while nx has not run, the footer stays in place and finish_load stays
		// false.
		for (long end = System.currentTimeMillis() + 6000; last[0] < 0 && System.currentTimeMillis() < end; ) {
			assertEquals(1, lv.getFooterViewsCount());
			assertFalse(lv.finish_load);
			Thread.sleep(50);
			frame();
		}
		// nx gets 9, the index of the last of the first ten rows.
		assertEquals(9, last[0]);
		frame();
		// After the next frame the 8 new rows are in, giving 18, and the footer is removed.
		assertEquals(0, lv.getFooterViewsCount());
		assertTrue(lv.finish_load);
		assertEquals(18, lv.getCount());
	}

	/** One frame of the activity's window: its pending measure and layout, then a draw of its views. */
	private void frame() {
		// 20 ms of looper time runs the pending measure and layout, as one frame would.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		View root = act.getWindow().getDecorView();
		// A real draw pass onto a bitmap the size of the window, so code that runs while drawing
		// also runs in the test.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	// ---- (8) DirBorwser ----

	@Test
	public void dirBrowserGoesIntoAndUpAndHandsTheChosenFolder() throws Exception {
		// A folder tree photos/2024 plus one file, a.txt, under the storage root.
		File root = Environment.getExternalStorageDirectory();
		File photos = new File(root, "photos"), y2024 = new File(photos, "2024");
		assertTrue(y2024.mkdirs());
		Files.write(new File(root, "a.txt").toPath(), new byte[1]);
		List<Object> got = new ArrayList<>();
		DirBorwser dlg = new DirBorwser(act, (ev, sel, curr) -> Collections.addAll(got, ev, sel, curr));
		// The number passed to show comes back as the listener's first argument.
		dlg.show(7);
		ListView lv = dlg.findViewById(R.id.listViewDirBrowser);
		// Rows are labelled with a suffix that marks files and folders.
		assertTrue(rowOf(lv, "a.txt(文件)") >= 0);
		click(lv, "photos(目录)");
		// Inside photos the only row is the 2024 folder.
		assertEquals(1, lv.getAdapter().getCount());
		dlg.findViewById(R.id.buttonUp).performClick();
		assertTrue(rowOf(lv, "a.txt(文件)") >= 0);
		click(lv, "photos(目录)");
		click(lv, "2024(目录)");
		dlg.findViewById(R.id.buttonOk).performClick();
		// After the clicks, OK hands 7, the 2024 folder as sel and photos as curr, and then closes
		// the dialog.
		assertEquals(List.of(7, y2024, photos), got);
		assertFalse(dlg.isShowing());

		got.clear();
		DirBorwser other = new DirBorwser(act, (ev, sel, curr) -> got.add(ev));
		other.show(8);
		click((ListView) other.findViewById(R.id.listViewDirBrowser), "photos(目录)");
		// Cancel closes the dialog without calling the listener.
		other.findViewById(R.id.buttonCancel).performClick();
		assertFalse(other.isShowing());
		assertTrue("cancel hands nothing", got.isEmpty());
	}

	// ---- (9) net.tcp and net.udp ----

	@Test
	public void tcpClientSendsLinesAndTheReceiverPublishesWhatComesBack() throws Exception {
		// Backlog of 1 on loopback only; a single client connects.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		List<String> peerGot = new CopyOnWriteArrayList<>();
		// The peer echoes one line and then blocks on a second read, so the connection stays open
		// until the client closes it.
		Thread peer = new Thread(() -> {
			try (Socket s = server.accept()) {
				java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
				String line = r.readLine();
				peerGot.add(line);
				s.getOutputStream().write(("echo:" + line + "\n").getBytes(StandardCharsets.US_ASCII));
				s.getOutputStream().flush();
				r.readLine();
			} catch (Exception e) {
				peerGot.add(e.toString());
			}
		});
		peer.start();
		List<String> texts = new CopyOnWriteArrayList<>();
		InputStream[] in = { null };
		boolean[] done = { false, false };
		ClientMgr mgr = new ClientMgr(new ClientMgr.OnProgressChanged() {
			// onStart hands over the socket's input stream, which is then given to ClientReceive.
			public void onStart(InputStream is) { in[0] = is; }
			public void onCompleted() { done[0] = true; }
			public void onPublishText(String info) { texts.add(info); }
		});
		// The thread pool lets ClientMgr and ClientReceive run at the same time. The default
		// serial executor would hold the receiver behind the long-running manager.
		mgr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ParamStartClientMgr() {
			public String getIp() { return "127.0.0.1"; }
			public int getPort() { return server.getLocalPort(); }
		});
		idleUntil(() -> in[0] != null);
		// Sending waits until onStart has run, because before that there is no connection.
		assertTrue(mgr.send("hello"));

		ClientReceive.clsDeal deal = new ClientReceive.clsDeal() {
			protected void deal(InputStream is) {
				try {
					// Reads only the bytes already available, so the loop does not block on a read
					// that the closing socket would end anyway.
					if (is.available() > 0) {
						byte[] b = new byte[is.available()];
						int n = is.read(b);
						cr.publishText(new String(b, 0, n, StandardCharsets.US_ASCII).trim(), "peer");
					}
				} catch (Exception e) {
					// closed by ClientMgr
				}
			}

			protected void completed() { done[1] = true; }
		};
		ClientReceive rcv = new ClientReceive(deal, new ClientReceive.OnPublishInfo() {
			public void onPublishText(String text) { texts.add(text); }
			public void onPublishProgress(int p) {}
			public void onPublishMaxProgress(int max) {}
			public void onCustomProgress(int p) {}
		});
		rcv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, in[0]);
		// The echo arrives through the receiver, and ClientMgr also publishes its own send
		// confirmation.
		idleUntil(() -> texts.contains("echo:hello"));
		assertEquals(List.of("hello"), peerGot);
		assertTrue(texts.toString(), texts.contains("hello 已送出"));

		// Closing both tasks makes both report completion, and ClientMgr publishes its close
		// message.
		rcv.close();
		mgr.close();
		idleUntil(() -> done[0] && done[1]);
		assertTrue(texts.contains("已经关闭 tcp"));
		peer.join(5000);
		server.close();
	}

	public static class Listener extends RootListener {
		final List<String> got = new ArrayList<>();

		@Override
		protected void aDeal(DatagramPacket dp, byte[] data) {
			// Each datagram is recorded as sender address plus text.
			got.add(dp.getAddress().getHostAddress() + ":" + new String(data, StandardCharsets.US_ASCII));
		}
	}

	/** Starts the listener and returns its socket once it is open. */
	private static DatagramSocket listen(Listener lis) throws Exception {
		lis.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// mDs is private and set once the background task has opened the socket. It is read by
		// reflection, and the test polls until it is set so the port is known.
		Field f = RootListener.class.getDeclaredField("mDs");
		f.setAccessible(true);
		idleUntil(() -> {
			try {
				return f.get(lis) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		return (DatagramSocket) f.get(lis);
	}

	@Test
	public void udpListenerHandsEachDatagramToItsSubclass() throws Exception {
		Listener lis = new Listener();
		DatagramSocket ds = listen(lis);
		// The peer's socket is closed by the try block, after both packets are sent.
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			for (String s : new String[] { "A1", "B22" }) {
				byte[] b = s.getBytes(StandardCharsets.US_ASCII);
				peer.send(new DatagramPacket(b, b.length, new InetSocketAddress("127.0.0.1", ds.getLocalPort())));
			}
		}
		idleUntil(() -> lis.got.size() == 2);
		// Datagrams on loopback arrive in order here, one aDeal call per packet.
		assertEquals(List.of("127.0.0.1:A1", "127.0.0.1:B22"), lis.got);
		lis.cancel(true);
		ds.close();
	}

	// ---- (10) utils ----

	@Test
	public void utilsFindConvertCutSaveAndClear() throws Exception {
		assertEquals(2, Arrays.indexOf(new int[] { 5, 7, 9 }, 9));
		assertEquals(-1, Arrays.indexOf(new String[] { "a", "b" }, "c"));
		// Each octet becomes one byte, most significant first: 192, 168, 4, 1 gives C0 A8 04 01.
		assertEquals(0xC0A80401, IpUtil.getInteger("192.168.4.1"));
		assertEquals("255.0.10.1", IpUtil.getString(IpUtil.getInteger("255.0.10.1")));
		// getString joins the lines without their line breaks.
		assertEquals("abcd", StringUtil.getString(new ByteArrayInputStream("ab\ncd\n".getBytes())));
		assertEquals("ab", StringUtil.sGetLeft("abcdef", 2));
		assertEquals("ef", StringUtil.sGetRight("abcdef", 2));
		// A null string gives "" instead of throwing.
		assertEquals("", StringUtil.sGetLeft(null, 2));

		File dir = new File(act.getCacheDir(), "clear"), sub = new File(dir, "sub");
		assertTrue(sub.mkdirs());
		byte[] data = new byte[3000];
		// A non-zero last byte shows that the tail of a 3000-byte stream was written.
		data[2999] = 9;
		FileUtil.save(new ByteArrayInputStream(data), new File(sub, "f.bin").getPath());
		assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(new File(sub, "f.bin").toPath())));
		// ClearDir empties the folder's contents but keeps the sub folder itself, now empty.
		FileUtil.ClearDir(dir);
		assertTrue(sub.isDirectory());
		assertEquals(0, sub.list().length);
	}

	@Test
	public void zipUnpacksWithProgressAndRefusesEntriesOutsideTheTarget() throws Exception {
		File zip = new File(act.getCacheDir(), "res.zip"), out = new File(act.getCacheDir(), "out");
		assertTrue(out.mkdirs());
		try (ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(zip))) {
			// Four entries: a file, a folder, a file inside the folder, and one whose path leads
			// outside the target.
			for (String[] e : new String[][] { { "a.txt", "A" }, { "sub/", null }, { "sub/b.txt", "BB" },
					{ "../evil.txt", "X" } }) {
				zo.putNextEntry(new ZipEntry(e[0]));
				if (e[1] != null) {
					zo.write(e[1].getBytes(StandardCharsets.US_ASCII));
				}
				zo.closeEntry();
			}
		}
		List<File> outs = new ArrayList<>();
		int[] total = { 0 };
		boolean[] done = { false };
		Zip z = new Zip(new Zip.OnResult() {
			public void onProgress(int t, int curr, File f) {
				total[0] = t;
				outs.add(f);
			}

			public void onCompleted() { done[0] = true; }
		});
		z.setDirTarget(out);
		z.execute(zip);
		idleUntil(() -> done[0]);
		// The total counts all 4 entries, but only three outputs are reported, and nothing is
		// written above the target folder.
		assertEquals(4, total[0]);
		assertEquals(List.of(new File(out, "a.txt"), new File(out, "sub"), new File(out, "sub/b.txt")), outs);
		assertEquals("BB", new String(Files.readAllBytes(new File(out, "sub/b.txt").toPath())));
		assertFalse(new File(act.getCacheDir(), "evil.txt").exists());
	}

	// ---- (11) CustomProgressDialog(1) ----

	@Test
	public void customProgressDialogsOpenWithTheirMessage() {
		// Both dialogs show their message in white and cannot be cancelled by the user.
		Dialog[] dlgs = { new CustomProgressDialog(act), new CustomProgressDialog1(act) };
		((CustomProgressDialog) dlgs[0]).setMessage("正在连接");
		((CustomProgressDialog1) dlgs[1]).setMessage("正在发送");
		String[] texts = { "正在连接", "正在发送" };
		for (int i = 0; i < 2; i++) {
			dlgs[i].show();
			assertSame(dlgs[i], ShadowDialog.getLatestDialog());
			assertTrue(dlgs[i].isShowing());
			assertFalse(shadowOf(dlgs[i]).isCancelable());
			TextView msg = dlgs[i].findViewById(com.android.controller.R.id.message);
			assertEquals(texts[i], msg.getText().toString());
			assertEquals(Color.WHITE, msg.getCurrentTextColor());
		}
	}

	// ---- (5) and (9) once more: how playback and connections end ----

	@Test
	public void playDialogOutlivesATickAfterCancelPlaysAgainAndClosesAtTheEnd() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Threads are compared before and after PlayUrl to find the java.util.Timer thread it
		// starts, since those threads are named "Timer-N".
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ClsPlayDialog play = new ClsPlayDialog(act);
		play.PlayUrl("http://127.0.0.1:1/a.amr");
		shadowOf(Looper.getMainLooper()).idle();
		Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		timers.removeIf(t -> !t.getName().startsWith("Timer"));
		// The timer runs on a real thread, so the test waits until its tick message is queued on
		// m_H.
		for (long end = System.currentTimeMillis() + 5000; !play.m_H.hasMessages(0) && System.currentTimeMillis() < end; ) {
			Thread.sleep(10); // the first tick
		}
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The next tick is queued after the cancel. Running it must not touch the released player,
		// and m_P stays null.
		first.cancel();
		for (long end = System.currentTimeMillis() + 5000; !play.m_H.hasMessages(0) && System.currentTimeMillis() < end; ) {
			Thread.sleep(10); // the next tick, queued behind the cancel
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(play.m_P);
		// The timer threads started by the first play must have ended.
		for (Thread t : timers) {
			t.join(5000);
			assertFalse("no timer thread is left", t.isAlive());
		}

		play.PlayUrl("http://127.0.0.1:1/a.amr");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the same object plays again", play.m_P.isPlaying());
		ProgressDialog second = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The 1000 ms of looper time reaches the end of the piece, which closes the dialog and
		// clears m_P.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse("the end closes the dialog", second.isShowing());
		assertNull(play.m_P);
	}

	@Test
	public void mediaServiceStopsAPausedPieceAndReleasesItsPlayerWhenDestroyed() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((p, s) -> {
			// EMULATE makes calls made in a wrong state behave like a real player's errors instead
			// of throwing in the test.
			s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(s);
		});
		ServiceController<ServMedia> sc = Robolectric.buildService(ServMedia.class).create();
		sc.get().onStartCommand(null, 0, 2); // a sticky restart passes no intent
		MediaBinder mb = (MediaBinder) sc.get().onBind(new Intent("play"));
		int[] completed = { 0 };
		IMediaPlayStepChange lis = new IMediaPlayStepChange() {
			public void stepChange(int currP, int dur) {}

			public void completed() {
				completed[0]++;
			}
		};
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		mb.playUrl("http://127.0.0.1:1/a.mp3", lis);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mb.Pause());
		// A paused piece can also be stopped, and stopping counts as completed.
		assertTrue("a paused piece stops", mb.Stop());
		assertEquals(1, completed[0]);
		// resume after Stop starts the same player again.
		assertTrue(mb.resume());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertTrue(mb.Stop());
		mb.playUrl("http://127.0.0.1:1/b.mp3", lis);
		shadowOf(Looper.getMainLooper()).idle();
		// The same player object takes the new source, so a stopped player is reused and not
		// replaced.
		assertEquals("a stopped player takes a new piece", "http://127.0.0.1:1/b.mp3",
				players.get(0).getSourceUri().toString());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		timers.removeIf(t -> !t.getName().startsWith("Timer"));
		// Destroying the service releases its player, which reaches END, and stops its timer
		// threads.
		sc.destroy();
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		for (Thread t : timers) {
			t.join(5000);
			assertFalse("no timer thread is left", t.isAlive());
		}
	}

	@Test
	public void tcpTasksEndWhenClosedBeforeTheyRunOrWhenThePeerDrops() throws Exception {
		List<String> texts = new CopyOnWriteArrayList<>();
		int[] ends = { 0 };
		ClientMgr.OnProgressChanged cb = new ClientMgr.OnProgressChanged() {
			public void onStart(InputStream is) {}
			public void onCompleted() { ends[0]++; }
			public void onPublishText(String info) { texts.add(info); }
		};
		try (ServerSocket early = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			ClientMgr mgr = new ClientMgr(cb);
			// close() before the task runs: the task must still end and call onCompleted.
			mgr.close(); // before the connection is up
			mgr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ParamStartClientMgr() {
				public String getIp() { return "127.0.0.1"; }
				public int getPort() { return early.getLocalPort(); }
			});
			ClientReceive rcv = new ClientReceive(new ClientReceive.clsDeal() {
				protected void deal(InputStream is) {}
				protected void completed() { ends[0]++; }
			}, new ClientReceive.OnPublishInfo() {
				public void onPublishText(String text) {}
				public void onPublishProgress(int p) {}
				public void onPublishMaxProgress(int max) {}
				public void onCustomProgress(int p) {}
			});
			// The receiver is also closed before its loop starts, so both ends are counted and
			// ends reaches 2.
			rcv.close(); // before its loop starts
			rcv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ByteArrayInputStream(new byte[0]));
			idleUntil(() -> ends[0] == 2);

			mgr = new ClientMgr(cb);
			mgr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ParamStartClientMgr() {
				public String getIp() { return "127.0.0.1"; }
				public int getPort() { return dropping.getLocalPort(); }
			});
			// The server accepts and drops the connection at once, so the sends that follow fail.
			dropping.accept().close();
			for (String s : new String[] { "a", "b", "c" }) {
				mgr.send(s);
			}
			// The test waits for either the third end or a confirmation for "c". Only the end may
			// happen.
			idleUntil(() -> ends[0] == 3 || texts.contains("c 已送出"));
			assertFalse("a lost connection is no send", texts.contains("c 已送出"));
			assertEquals(3, ends[0]);
		}
	}

	@Test
	public void udpListenerReleasesItsPortWhenCancelled() throws Exception {
		Listener lis = new Listener();
		DatagramSocket ds = listen(lis);
		// cancel is followed by one packet, which wakes a receive that may still be waiting, so
		// the task can finish and close its socket.
		lis.cancel(true);
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			peer.send(new DatagramPacket(new byte[1], 1, new InetSocketAddress("127.0.0.1", ds.getLocalPort())));
		}
		idleUntil(() -> lis.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(ds.isClosed());
	}

	// ---- helpers ----

	private static File png(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// One red pixel makes the picture not entirely black.
		img.setRGB(0, 0, 0xFF0000);
		ImageIO.write(img, "png", f);
		return f;
	}

	/** Clicks a picker button, then answers its request with the picture. */
	private static void pick(Activity a, int button, File picture) {
		a.findViewById(button).performClick();
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	private static String name(BaseAdapter adp, int i) throws Exception {
		Object d = adp.getItem(i);
		// FName is a public field of the adapter's item, so getField finds it.
		Field f = d.getClass().getField("FName");
		f.setAccessible(true);
		return (String) f.get(d);
	}

	private static int rowOf(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The rows of these adapters are TextViews themselves, so the row view is compared
			// directly.
			if (((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString().equals(text)) {
				return i;
			}
		}
		return -1;
	}

	private static void click(ListView lv, String text) {
		int i = rowOf(lv, text);
		assertTrue(text, i >= 0);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 20 s, running main-looper work between 10 ms sleeps so results posted by
		// background threads are delivered.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static int freePort() throws Exception {
		// The port is bound and closed again, so nothing listens on it afterwards. This is used
		// for refused connections.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private void startHttp() throws Exception {
		// Port 0 picks a free port on loopback, and base() reads the port back.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.start();
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	private static String envelope(String body) {
		// A SOAP 1.2 envelope that wraps the given body.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
				+ "xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
	}

	private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, String type, Object body)
			throws java.io.IOException {
		// Strings are sent as UTF-8. The length passed to sendResponseHeaders sets Content-Length
		// to the byte count.
		byte[] b = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
