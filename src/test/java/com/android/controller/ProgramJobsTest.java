/*
 * Robolectric tests that drive the text-program screens end to end: ProgramEditActivity's list,
 * ProgramAddActivity's editor and its dialogs, PreImageShower's rendering of cached bitmaps, and
 * ServSend's upload to a LedCard on loopback. The app keeps its current program, screen size,
 * checked ids and send frames in static fields of C and ServSend, and these outlive an activity
 * and a test, so setUp resets them before each test. Activities are built with open, which also
 * drains the main looper so that posted work and dialogs are present at once. Work on background
 * threads is awaited by polling with waitFor. The test's own DBHelper reads the rows the screens
 * write, so assertions check stored data directly.
 */
package com.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.controller.bean.ProgramBean;
import com.android.controller.global.C;
import com.android.controller.tab.PreImageShower;
import com.android.controller.tab.ProgramAddActivity;
import com.android.controller.tab.ProgramEditActivity;
import com.android.controller.tab.main.WifiDlg;
import com.android.controller.tab.programEditActs.ServSend;
import com.android.controller.tools.DBHelper;
import com.android.controller.tools.SharedPreferencesHelper;
import com.android.controller.ui.LedPreview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.LedCard;

/**
 * Text programs (issue 4): the list, the editor with its play/clock/border/align dialogs, the
 * preview that renders the "-full" image, and sending the checked programs to the card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramJobsTest {
	private Application app;
	private DBHelper db;
	/**
	 * Set only by the send tests. tearDown stops it when it is non-null.
	 */
	private LedCard card;
	/**
	 * Keeps the starting C.TIMEOUT_RECEIVE so tearDown can restore it. Some tests cut this static
	 * to 200 ms, and it would otherwise carry into later tests.
	 */
	private final int timeout = C.TIMEOUT_RECEIVE;

	@Before
	public void setUp() {
		// The editor and PreImageShower write their bitmaps under the external storage directory,
		// which cache reads back, so storage must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		db = new DBHelper(app);
		// A 160 by 48 screen, which matches the size of the full bitmap that the render assertions
		// expect.
		screen("48", "160");
		C.screenW = 320;
		// C's statics survive from test to test, so the editor state goes through C.empty(), and
		// the checked ids, program list and connection flag are cleared here.
		C.empty();
		C.pColor = "0";
		C.programIds.clear();
		C.list_program.clear();
		C.Connect = false;
		C.mymac = "";
		// This array holds the frames the last send built. Nulling it keeps a test from reading
		// frames left by another test.
		ServSend.sCmdSendArr = null;
	}

	@After
	public void tearDown() {
		C.TIMEOUT_RECEIVE = timeout;
		if (card != null)
			card.stop();
	}

	/** The screen parameters as the splash loads them from the prefs. */
	private void screen(String height, String width) {
		// Both the prefs and the C fields get the same values, so the screens see one size
		// whichever copy they read. The colour is always 0.
		C.sph = new SharedPreferencesHelper(app, "LedController");
		C.sph.putValue("screenParaHeight", height);
		C.sph.putValue("screenParaWidth", width);
		C.sph.putIntValue("screenParaColor", 0);
		C.screenParaHeight = height;
		C.screenParaWidth = width;
		C.screenParaColor = 0;
	}

	@Test
	public void listShowsCheckedProgramsDeletesOneAndCleansTheChecked() {
		// store bypasses the editor, so these rows have no bitmaps. Special "2" and "14" show in
		// the row text below as 连续左移 and 静止.
		int a = store("甲节目", "2");
		int b = store("乙节目", "14");
		ProgramEditActivity list = open(ProgramEditActivity.class, null);
		TextView title = (TextView) list.findViewById(R.id.programEditListTitle);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertEquals("节目列表:当前有2个节目", title.getText().toString());
		assertEquals("甲节目---连续左移---无时钟", rowText(lv, 0));
		assertEquals("乙节目---静止---无时钟", rowText(lv, 1));
		assertTrue("nothing chosen yet: all are checked", rowCheck(lv, 0).isChecked() && rowCheck(lv, 1).isChecked());

		// Unchecking the second row leaves only a's id in C.programIds, which shows that the list
		// keeps its checks in that static.
		rowCheck(lv, 1).performClick();
		assertEquals(Arrays.asList(a), C.programIds);

		// A long press asks to delete that one program, and okOn confirms. The row count, the
		// title and the database all drop by one.
		lv.getChildAt(0).performLongClick();
		okOn("是否确定要删除此条节目信息？");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("节目列表:当前有1个节目", title.getText().toString());
		assertTrue(db.queryProgramById(db.getReadableDatabase(), "" + a).isEmpty());

		// b's row was unchecked above. Checking it again makes it one of the selected programs
		// that cleanButton deletes.
		rowCheck(lv, 0).performClick();
		list.findViewById(R.id.cleanButton).performClick();
		okOn("是否确定删除所有选中节目信息？");
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("节目列表:当前有0个节目", title.getText().toString());
		assertTrue(db.queryProgram(db.getReadableDatabase()).isEmpty());

		// With no programs left, the send button refuses at once with the empty-list message and
		// does not try to connect.
		list.findViewById(R.id.programSended).performClick();
		assertEquals("没有节目信息，请添加！", message(ShadowDialog.getLatestDialog()));
	}

	/** A raised DB_VERSION upgrades the version 1 file in place: its programs stay listed. */
	@Test
	public void databaseUpgradeKeepsTheStoredPrograms() {
		store("旧节目", "2");
		// onUpgrade is called directly on a database that already holds a row, and the list must
		// still show that row afterwards.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		ProgramEditActivity list = open(ProgramEditActivity.class, null);
		assertEquals("旧节目---连续左移---无时钟", rowText((ListView) list.findViewById(R.id.listview), 0));
	}

	@Test
	public void editorStoresTheDialogsRendersTheProgramAndEditsIt() {
		ProgramEditActivity list = open(ProgramEditActivity.class, null);
		list.findViewById(R.id.programAdded).performClick();
		ProgramAddActivity ed = open(ProgramAddActivity.class, shadowOf(list).getNextStartedActivity());
		EditText content = (EditText) ed.findViewById(R.id.editContent);
		// A new editor starts with this default text.
		assertEquals("欢迎光临", content.getText().toString());
		content.setText("测试");
		Spinner fonts = (Spinner) ed.findViewById(R.id.fontSp);
		// Position 2 of the font spinner is 黑体. It is stored as pFont "2" below.
		assertEquals("黑体", fonts.getItemAtPosition(2));
		select(ed, R.id.fontSp, 2);
		// Special 14 is 静止, so the render below draws the text standing still after the clock.
		select(ed, R.id.specialSp, 14);

		// Play dialog: the timer option with 30 is stored as play type 定时 and play time "30".
		ed.findViewById(R.id.play).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.playTimer).performClick();
		((EditText) d.findViewById(R.id.playTimeInput)).setText("30");
		click(d, R.id.ok);

		ed.findViewById(R.id.time).performClick();
		d = ShadowDialog.getLatestDialog();
		// Clock type 1 shows the text-clock settings. Format position 3 is stored below as the
		// time content HH:mm.
		select(d, R.id.timeTypeSpinner, 1);
		assertEquals(View.VISIBLE, d.findViewById(R.id.llTextClockSet).getVisibility());
		d.findViewById(R.id.timeSetCheck).performClick();
		select(d, R.id.timeSetCheckSpinner, 3);
		select(d, R.id.fontSizeSpinner, 0);
		click(d, R.id.ok);
		assertFalse(d.isShowing());
		// iv_textLeft is the clock shown to the left of the text in the editor. Its text is the
		// current time in the chosen format.
		TextView clock = (TextView) ed.findViewById(R.id.iv_textLeft);
		assertEquals(View.VISIBLE, clock.getVisibility());
		assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));

		ed.findViewById(R.id.border).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.programBorderCheck).performClick();
		// Graphic position 4 and colour position 2 are stored as pGraphic "four43001" and pColor
		// "3". When the dialog is opened again, "3" shows as 黄.
		select(d, R.id.programBorderGraphicSpinner, 4);
		select(d, R.id.programBorderColorSpinner, 2);
		click(d, R.id.ok);
		assertEquals("four43001", C.pGraphic);
		assertEquals(View.VISIBLE, ed.findViewById(R.id.imageOneOut).getVisibility());

		ed.findViewById(R.id.align).performClick();
		d = ShadowDialog.getLatestDialog();
		// Bold in the align dialog turns the preview's typeface bold and is stored as font type
		// 粗体.
		d.findViewById(R.id.alignFontBold).performClick();
		click(d, R.id.ok);
		assertTrue(((TextView) ed.findViewById(R.id.ledPreview)).getTypeface().isBold());

		// 确定 saves the program and its four type rows under one timestamp, writes the part
		// bitmaps, records the new id as checked, finishes, and starts PreImageShower.
		ed.findViewById(R.id.sureButton).performClick();
		assertTrue(ed.isFinishing());
		List<ProgramBean> rows = db.queryProgram(db.getReadableDatabase());
		assertEquals(1, rows.size());
		String id = rows.get(0).getId();
		String ts = rows.get(0).getTimeStamp();
		// The stored content has a space appended to the typed text.
		assertEquals("测试 ", rows.get(0).getpContent());
		assertEquals(Arrays.asList(Integer.valueOf(id)), C.programIds);
		assertEquals("定时", db.queryProgramPlayTypeById(db.getReadableDatabase(), id).get(0).getPlayType());
		assertEquals("30", db.queryProgramPlayTypeById(db.getReadableDatabase(), id).get(0).getPlayTime());
		assertEquals("HH:mm", db.queryProgramTimeTypeById(db.getReadableDatabase(), id).get(0).getTimeContent());
		assertEquals("four43001", db.queryProgramBorderTypeById(db.getReadableDatabase(), id).get(0).getpGraphic());
		assertEquals("3", db.queryProgramBorderTypeById(db.getReadableDatabase(), id).get(0).getpColor());
		assertEquals("2", rows.get(0).getpFont());
		assertEquals("粗体", db.queryProgramAlignTypeById(db.getReadableDatabase(), id).get(0).getFontType());
		// The editor writes these five part images. The -full image is left for PreImageShower to
		// compose.
		for (String f : new String[] { "-text", "-up", "-down", "-left", "-right" })
			assertTrue(f, cache(ts + f).exists());

		// PreImageShower, started with the stamp, renders the whole screen once and closes.
		Intent render = shadowOf(ed).getNextStartedActivity();
		assertEquals(ts, render.getStringExtra("timeStamp"));
		PreImageShower shower = open(PreImageShower.class, render);
		assertTrue(shower.isFinishing());
		// The full image has the screen's size, 160 by 48, set by screen() in setUp.
		Bitmap full = BitmapFactory.decodeFile(cache(ts + "-full").getPath());
		assertEquals(160, full.getWidth());
		assertEquals(48, full.getHeight());
		// Column 80 of row 0 lies in the top border at mid-width. Yellow has both red and green
		// above 120.
		int top = full.getPixel(80, 0);
		assertTrue("yellow program border", Color.green(top) > 120 && Color.red(top) > 120);
		// countRed counts pixels that are red but not green, so the yellow border is not counted.
		// Columns 8 to 29 hold the clock.
		assertTrue("red clock text", countRed(full, 8, 30) > 0);
		// 静止 draws the program's own two characters after the clock, not the default 欢迎光临.
		assertTrue("the program's text", countRed(full, 30, 66) > 0);
		// Columns 70 to 155 must stay dark. The text is only two characters wide, and the right
		// border begins past column 155.
		assertEquals("nothing past the program's text", 0, countRed(full, 70, 156));

		// Edit: the row opens the stored program, 确定 updates it in place.
		list = open(ProgramEditActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Clicking a row opens the editor with that stored program loaded, including its clock,
		// whose view is visible again.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ed = open(ProgramAddActivity.class, shadowOf(list).getNextStartedActivity());
		content = (EditText) ed.findViewById(R.id.editContent);
		assertEquals("测试 ", content.getText().toString());
		assertEquals(View.VISIBLE, ed.findViewById(R.id.iv_textLeft).getVisibility());
		ed.findViewById(R.id.border).performClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals("黄", ((Spinner) d.findViewById(R.id.programBorderColorSpinner)).getSelectedItem());
		// Cancel leaves the stored border unchanged.
		click(d, R.id.cancel);
		content.setText("改过的");
		ed.findViewById(R.id.sureButton).performClick();
		rows = db.queryProgram(db.getReadableDatabase());
		assertEquals(1, rows.size());
		assertEquals("改过的 ", rows.get(0).getpContent());
		// The timestamp is unchanged and there is still one row, so 确定 updated the program in
		// place and did not add a new one.
		assertEquals(ts, rows.get(0).getTimeStamp());
	}

	@Test
	public void renderDrawsTheStaticTextUnderTheStampItWasGiven() {
		// C.timeStamp is given a value different from the extra. An image found under ts therefore
		// shows that PreImageShower used the intent's stamp.
		C.specialSp = "14";
		C.timeStamp = "" + System.nanoTime();
		String ts = "" + System.nanoTime();
		PreImageShower shower = open(PreImageShower.class, new Intent(app, PreImageShower.class).putExtra("timeStamp", ts));
		assertTrue(shower.isFinishing());
		Bitmap full = BitmapFactory.decodeFile(cache(ts + "-full").getPath());
		// Special 14 with an empty editor state still draws red text somewhere across the full
		// 160-column width.
		assertTrue("the static text", countRed(full, 0, 160) > 0);
	}

	@Test
	public void editorRefusesTextClockAndBorderTooBigForTheScreen() {
		// A screen only 16 rows high.
		screen("16", "160");
		ProgramAddActivity ed = open(ProgramAddActivity.class, null);
		// Size position 1 is taller than 16 rows. 确定 shows the height error, and the editor stays
		// open.
		select(ed, R.id.sizeSp, 1);
		ed.findViewById(R.id.sureButton).performClick();
		assertEquals("字体大小超过了屏幕的高度，如要添加请先修改屏参设置！", message(ShadowDialog.getLatestDialog()));
		assertFalse(ed.isFinishing());
		select(ed, R.id.sizeSp, 0);

		ed.findViewById(R.id.time).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		select(d, R.id.timeTypeSpinner, 1);
		d.findViewById(R.id.timeSetCheck).performClick();
		// Clock format 0 at font size 2 is wider than 160 columns. The clock dialog stays open,
		// and C.timeType keeps "0".
		select(d, R.id.timeSetCheckSpinner, 0);
		select(d, R.id.fontSizeSpinner, 2);
		click(d, R.id.ok);
		assertEquals("数字时钟宽度超出屏幕宽度，如要添加请先修改屏参设置！", message(ShadowDialog.getLatestDialog()));
		assertTrue("the clock dialog stays open", d.isShowing());
		assertEquals("0", C.timeType);

		ed.findViewById(R.id.border).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.programBorderCheck).performClick();
		// Border graphic 71 leaves no room on a 16-row screen. The border is refused, and
		// C.pBorder stays empty.
		select(d, R.id.programBorderGraphicSpinner, 71);
		click(d, R.id.ok);
		assertEquals("当前屏幕已经没有边框空间，如要添加边框，请先修改屏参设置！", message(ShadowDialog.getLatestDialog()));
		assertEquals("", C.pBorder);

		// With the font back at size 0 and no clock or border, the same program fits and is saved.
		ed.findViewById(R.id.sureButton).performClick();
		assertTrue("the plain program fits", ed.isFinishing());
		assertEquals(1, db.queryProgram(db.getReadableDatabase()).size());
	}

	@Test
	public void editorChecksTheChosenBodySizeAndBorderColoursStartAtTheFirstColour() {
		// A tall and narrow screen, 64 columns wide.
		screen("128", "64");
		ProgramAddActivity ed = open(ProgramAddActivity.class, null);
		// On 64 columns, size 5 fails the width check and shows the clock-width message. C.sizeSp
		// falls back to "0", while size 1 is accepted.
		select(ed, R.id.sizeSp, 5);
		assertEquals("数字时钟宽度超出屏幕宽度，如要添加请先修改屏参设置！", message(ShadowDialog.getLatestDialog()));
		assertEquals("0", C.sizeSp);
		select(ed, R.id.sizeSp, 1);
		assertEquals("1", C.sizeSp);

		ed.findViewById(R.id.border).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Both borders are enabled without touching their colour spinners. Both colours still come
		// out "1" even though setUp set C.pColor to "0".
		d.findViewById(R.id.programBorderCheck).performClick();
		d.findViewById(R.id.borderExternalCheck).performClick();
		click(d, R.id.ok);
		assertEquals("red, the first colour", "1", C.pColor);
		assertEquals("red, the first colour", "1", C.bColor);
	}

	@Test
	public void hardwareBackLeavesNothingOfTheEditedProgramToTheNextOne() {
		// A first program, saved with a 30 timer as its play setting.
		ProgramAddActivity ed = open(ProgramAddActivity.class, null);
		ed.findViewById(R.id.play).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.playTimer).performClick();
		((EditText) d.findViewById(R.id.playTimeInput)).setText("30");
		click(d, R.id.ok);
		ed.findViewById(R.id.sureButton).performClick();

		ProgramEditActivity list = open(ProgramEditActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ed = open(ProgramAddActivity.class, shadowOf(list).getNextStartedActivity());
		// Back on the editor of the stored program must drop its loaded state. A new editor then
		// saves a second program whose play type and time are empty.
		ed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ed = open(ProgramAddActivity.class, null);
		ed.findViewById(R.id.sureButton).performClick();
		List<ProgramBean> rows = db.queryProgram(db.getReadableDatabase());
		assertEquals(2, rows.size());
		// Row 1 is the program saved after the back press.
		String id = rows.get(1).getId();
		assertEquals("", db.queryProgramPlayTypeById(db.getReadableDatabase(), id).get(0).getPlayType());
		assertEquals("", db.queryProgramPlayTypeById(db.getReadableDatabase(), id).get(0).getPlayTime());
	}

	@Test
	public void dialClockTicksStopWhenTheScreensClose() throws Exception {
		// Built by hand rather than with open, so the controller can take the activity through
		// pause, stop and destroy.
		ActivityController<ProgramAddActivity> edc = Robolectric.buildActivity(ProgramAddActivity.class).setup();
		ProgramAddActivity ed = edc.get();
		// Confirming the dial clock twice checks that repeated choices leave no tick thread alive
		// once the screen is destroyed.
		for (int i = 0; i < 2; i++) {
			ed.findViewById(R.id.time).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			select(d, R.id.timeTypeSpinner, 3);
			click(d, R.id.ok);
		}
		assertEquals("3", C.timeType);
		edc.pause().stop().destroy();
		assertEquals(0, ticking(ProgramAddActivity.class));

		// PreImageShower opened with no extras keeps one tick thread running until it is
		// destroyed.
		ActivityController<PreImageShower> shc = Robolectric.buildActivity(PreImageShower.class).setup();
		assertEquals(1, ticking(PreImageShower.class));
		shc.pause().stop().destroy();
		assertEquals(0, ticking(PreImageShower.class));
	}

	@Test
	public void previewShowsTheProgramBeingEdited() {
		store("预览内容", "14");
		ProgramEditActivity list = open(ProgramEditActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ProgramAddActivity ed = open(ProgramAddActivity.class, shadowOf(list).getNextStartedActivity());

		// programView starts PreImageShower without a timeStamp extra. It then acts as a live
		// preview: it stays open in landscape and does not render and finish.
		ed.findViewById(R.id.programView).performClick();
		Intent preview = shadowOf(ed).getNextStartedActivity();
		assertNull(preview.getStringExtra("timeStamp"));
		assertFalse("nothing is saved", ed.isFinishing());
		PreImageShower shower = open(PreImageShower.class, preview);
		assertFalse(shower.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shower.getRequestedOrientation());
		LedPreview led = (LedPreview) shower.findViewById(R.id.ledTextView1);
		assertEquals(View.VISIBLE, led.getVisibility());
		assertEquals("预览内容", led.getText().toString());
		// programBg is sized to the screen's 160 columns.
		assertEquals(160, shower.programBg.getLayoutParams().width);
	}

	@Test
	public void sendBuildsTheCheckedProgramsAndUploadsThemToTheCard() throws Exception {
		// Port 0 lets the LedCard bind a free port, and pointAt stores that port as the card's
		// address.
		card = new LedCard(0);
		card.start();
		pointAt(card.port());
		// Only makeProgram's program is in C.programIds. The row stored directly is listed but
		// unchecked, so it is not sent.
		makeProgram("发送测试");
		store("不发送", "2");
		ProgramEditActivity list = open(ProgramEditActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertTrue("the new program is checked", rowCheck(lv, 0).isChecked());
		assertFalse(rowCheck(lv, 1).isChecked());

		// The send first checks that the card answers, then builds the frames into
		// ServSend.sCmdSendArr, then starts ServSend, which send() runs here.
		list.findViewById(R.id.programSended).performClick();
		Intent service = waitForService();
		assertNotNull("the card answered the connection check", service);
		// Taken before the service runs, so that it can be compared with what reached the card's
		// flash.
		byte[][] frames = ServSend.sCmdSendArr;
		send(service);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && "数据发送成功！".equals(message(d));
			}
		});
		assertEquals(1, card.programCount());
		assertTrue(card.totalPages > 0);
		assertEquals(ServSend.programFlashOverPageCnt, card.totalPages);
		byte[] flash = card.flashImage();
		boolean lit = false;
		for (int i = 0; i < flash.length; i++) {
			// Frame 0 has one byte before the flash image, hence the index offset of 1.
			assertEquals("flash byte " + i, frames[0][i + 1], flash[i]);
			lit |= flash[i] != 0;
		}
		assertTrue(lit);
	}

	@Test
	public void sendPlacesTheAreaInsideItsBorderAndLeavesTheBorderColumnsDark() throws Exception {
		card = new LedCard(0);
		card.start();
		pointAt(card.port());
		ProgramAddActivity ed = open(ProgramAddActivity.class, null);
		((EditText) ed.findViewById(R.id.editContent)).setText("测试测试测试测试测试测试");
		select(ed, R.id.specialSp, 14);
		ed.findViewById(R.id.border).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.programBorderCheck).performClick();
		d.findViewById(R.id.borderExternalCheck).performClick();
		select(d, R.id.borderTypeSpinner, 4);
		click(d, R.id.ok);
		// The saved program is rendered first, because the send builds its frames from the
		// rendered images.
		ed.findViewById(R.id.sureButton).performClick();
		open(PreImageShower.class, shadowOf(ed).getNextStartedActivity());

		ProgramEditActivity list = open(ProgramEditActivity.class, null);
		list.findViewById(R.id.programSended).performClick();
		assertNotNull(waitForService());
		byte[] f = ServSend.sCmdSendArr[0];
		assertEquals("the area's y, below its 4-point border", 4, f[6]);
		// The area's rows follow on the next flash page, 20 bytes each; the last 4 columns are
		// the right border's.
		for (int row = 0; row < 38; row++)
			assertEquals("row " + row, 0, f[4096 + row * 20 + 20] & 15);
	}

	@Test
	public void sendRefusesProgramsThatCannotBeBuiltAndSaysWhy() throws Exception {
		// The address points at a socket that never replies, with a 200 ms timeout. Both failures
		// below come from building the frames, and no service is ever started.
		DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		C.TIMEOUT_RECEIVE = 200;
		pointAt(silent.getLocalPort());
		makeProgram("无播放");
		// Deleting every play row makes the first program impossible to build. Its failure is
		// reported with the capacity message.
		db.getWritableDatabase().delete("program_play_type", null, null);
		ProgramAddActivity ed = open(ProgramAddActivity.class, null);
		// A second program with a clock in format 1 at font size 0.
		ed.findViewById(R.id.time).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		select(d, R.id.timeTypeSpinner, 1);
		d.findViewById(R.id.timeSetCheck).performClick();
		select(d, R.id.timeSetCheckSpinner, 1);
		select(d, R.id.fontSizeSpinner, 0);
		click(d, R.id.ok);
		ed.findViewById(R.id.sureButton).performClick();
		open(PreImageShower.class, shadowOf(ed).getNextStartedActivity());

		ProgramEditActivity list = open(ProgramEditActivity.class, null);
		list.findViewById(R.id.programSended).performClick();
		assertEquals("the first program has no play row", "准备的数据大小超出控制卡容量，请少发送一些节目再试", awaitMessage());

		// On a screen narrowed to the clock's 48 columns the second program's text has no width.
		screen("48", "48");
		list.findViewById(R.id.programSended).performClick();
		String m = awaitMessage();
		silent.close();
		assertTrue(m, m.startsWith("准备发送数据失败：") && m.contains("ArithmeticException"));
		// Neither failure got as far as starting ServSend.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void sendWithoutCardShowsTheConnectionDialogAndAWrongPasswordIsReported() throws Exception {
		makeProgram("密码测试");
		// Nothing answers on this port, so the connection check times out and WifiDlg appears with
		// the no-card message.
		DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		C.TIMEOUT_RECEIVE = 200;
		pointAt(silent.getLocalPort());
		ProgramEditActivity list = open(ProgramEditActivity.class, null);
		list.findViewById(R.id.programSended).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof WifiDlg;
			}
		});
		silent.close();
		assertEquals(app.getString(R.string.not_found_any_ctrl_card), message(ShadowDialog.getLatestDialog()));
		assertNull(shadowOf(app).getNextStartedService());

		// A card created with a password of its own. Its answer to the upload is 密码不正确, and no
		// page is written to flash.
		card = new LedCard(0, "888888");
		card.start();
		pointAt(card.port());
		list.findViewById(R.id.programSended).performClick();
		send(waitForService());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && "密码不正确！".equals(message(d));
			}
		});
		assertEquals("nothing reaches the flash", 0, card.totalPages);
	}

	// ---------------------------------------------------------------- helpers

	/** A program stored as the editor stores it, without its images. */
	private int store(String text, String special) {
		// The nanoTime stamp ties the program row to its four type rows.
		String ts = "" + System.nanoTime();
		int id = db.insertProgram(db.getReadableDatabase(), text, special, "0", "5", "0", "0", "0", ts);
		// Each type table gets one row under the same ts, so the list and the editor find a
		// complete program.
		db.insertProgramPlayType(db.getReadableDatabase(), "", "", ts);
		db.insertProgramTimeType(db.getReadableDatabase(), "0", "", "16", "", "", "", "", "", "", "", "", "", ts);
		db.insertProgramBorderType(db.getReadableDatabase(), "", "0", "", "", "", "", "", "", "0", "", "", ts);
		db.insertProgramAlignType(db.getReadableDatabase(), "", "", "", "", "", ts);
		return id;
	}

	/** A program made in the editor and rendered by PreImageShower, as a user makes it. */
	private void makeProgram(String text) {
		// PreImageShower is opened with the intent the editor started, so the -full image exists
		// before any send reads it.
		ProgramAddActivity ed = open(ProgramAddActivity.class, null);
		((EditText) ed.findViewById(R.id.editContent)).setText(text);
		ed.findViewById(R.id.border).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.programBorderCheck).performClick();
		select(d, R.id.programBorderColorSpinner, 0);
		click(d, R.id.ok);
		ed.findViewById(R.id.sureButton).performClick();
		open(PreImageShower.class, shadowOf(ed).getNextStartedActivity());
	}

	private void pointAt(int port) {
		// The send reads the card's address and port from these pref keys.
		C.sph.putValue("ipInput", "127.0.0.1");
		C.sph.putValue("ipportInput", "" + port);
	}

	private Intent waitForService() throws Exception {
		// The one-element array lets the anonymous Callable hand its result back. Polling is
		// needed because the connection check runs off the main thread.
		final Intent[] it = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				it[0] = shadowOf(app).getNextStartedService();
				return it[0] != null;
			}
		});
		return it[0];
	}

	private void send(Intent service) {
		assertEquals(ServSend.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run started services by itself, so create and startCommand deliver
		// the intent to a ServSend built here.
		Robolectric.buildService(ServSend.class, service).create().startCommand(0, 1);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Waits at most 60 s. Each round drains the main looper, so results posted by background
		// threads become dialogs before the next check.
		long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The message of the next dialog that has one, such as the send's outcome. */
	private static String awaitMessage() throws Exception {
		final String[] m = new String[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// message gives null for dialogs without a dialog_message view, such as a progress
				// dialog, so the wait goes on.
				m[0] = d == null ? null : message(d);
				return m[0] != null;
			}
		});
		return m[0];
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup runs create, start and resume. idle then runs whatever those steps posted.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void select(Object owner, int spinnerId, int position) {
		View v = owner instanceof Dialog ? ((Dialog) owner).findViewById(spinnerId) : ((Activity) owner).findViewById(spinnerId);
		((Spinner) v).setSelection(position);
		idle();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	private static void okOn(String question) {
		// The confirmation dialog is shown by posted work, so the looper is drained before looking
		// for it.
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, message(d));
		click(d, R.id.ok);
	}

	private static String message(Dialog d) {
		TextView tv = (TextView) d.findViewById(R.id.dialog_message);
		return tv == null ? null : tv.getText().toString();
	}

	private static String rowText(ListView lv, int row) {
		return ((TextView) lv.getChildAt(row).findViewById(R.id.programItem)).getText().toString();
	}

	private static CheckBox rowCheck(ListView lv, int row) {
		return (CheckBox) lv.getChildAt(row).findViewById(R.id.checkId);
	}

	private static File cache(String name) {
		// The external storage root joined to C.cachpath and the name, with a .bmp suffix.
		return new File(Environment.getExternalStorageDirectory() + C.cachpath + name + ".bmp");
	}

	/** The live tick threads of a screen, once those interrupted have had a moment to end. */
	private static int ticking(Class<? extends Activity> screen) throws InterruptedException {
		// Gives interrupted threads time to end before they are counted.
		Thread.sleep(200);
		int n = 0;
		// Tick threads are matched by their class name, the screen's class name followed by
		// $myThread.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals(screen.getName() + "$myThread") && t.isAlive())
				n++;
		return n;
	}

	/**
	 * x0 is inclusive and x1 exclusive. A pixel counts when red is above 120 and green below 120,
	 * which excludes yellow and white.
	 */
	private static int countRed(Bitmap b, int x0, int x1) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = x0; x < x1; x++)
				if (Color.red(b.getPixel(x, y)) > 120 && Color.green(b.getPixel(x, y)) < 120)
					n++;
		return n;
	}
}
