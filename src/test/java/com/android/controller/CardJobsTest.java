/*
 * Exercises the app's LED card screens in Robolectric against an in-process LedCard on a local UDP
 * port. setUp points the app's preferences at that port, resets the static state in C and makes
 * AsyncTasks run synchronously, so a click completes its card exchange before the next assertion.
 * tearDown stops the card and restores the receive timeout that some tests shorten. Most tests
 * connect through ClsCheckScreenArr, click a screen's button, then check both the dialog or toast
 * text and the fields the LedCard recorded.
 */
package com.android.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.controller.bean.LaunchMode;
import com.android.controller.bean.ScreenOnOffBean;
import com.android.controller.global.C;
import com.android.controller.tab.LightSettingActivity;
import com.android.controller.tab.LightSettingsActivity;
import com.android.controller.tab.MainActivity;
import com.android.controller.tab.RemoteControlActivity;
import com.android.controller.tab.ScreenOnOffSettingsActivity;
import com.android.controller.tab.ScreenParaSettingsActivity;
import com.android.controller.tab.SoftSettingsActivity;
import com.android.controller.tab.SystemSettingsActivity;
import com.android.controller.tab.WifiSettingsActivity;
import com.android.controller.tab.main.ClsCheckScreenArr;
import com.android.controller.tab.main.WifiDlg;
import com.android.controller.tools.SharedPreferencesHelper;

import mx.brisarex.serv.upgrade.ServUpgrade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import standin.LedCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The LED card jobs (connection check, time, unit-board test, brightness, screen parameters,
 * Wi-Fi name, on/off schedule, power, screen password, start mode, remote program), each driven
 * from its screen against the card stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
	private Application app;
	private LedCard card;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the update check at start is not part of these jobs
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, ServUpgrade.class));
		// the connection check runs at once on the calling thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A port of 0 is asked for; card.port() gives the one actually bound, which pointAppAt
		// writes into the preferences.
		card = new LedCard(0);
		card.start();
		pointAppAt(card.port());
		// C is static and outlives each test in the same JVM, so every field these jobs read is
		// reset here. Otherwise a Connect left true by one test would let the next skip its
		// connection check.
		C.sph = new SharedPreferencesHelper(app, "LedController");
		C.Connect = false;
		C.mymac = "";
		C.myip = "";
		C.screenParaColor = 0;
		C.screenParaHeight = "48";
		C.screenParaWidth = "160";
		C.result = "";
	}

	@After
	public void tearDown() {
		card.stop();
		// Restored because some tests lower the static timeout to 200 ms so a dead port fails
		// quickly.
		C.TIMEOUT_RECEIVE = 2000;
	}

	/**
	 * commit() stores the address synchronously, so an activity started right after reads it.
	 */
	private void pointAppAt(int port) {
		app.getSharedPreferences("LedController", Context.MODE_PRIVATE).edit()
				.putString("ipInput", "127.0.0.1").putString("ipportInput", String.valueOf(port)).commit();
	}

	/** A port on which nothing answers. */
	private static int deadPort() throws Exception {
		// The socket binds a free port and is closed on return, so nothing listens there and a
		// request to it only times out.
		try (DatagramSocket s = new DatagramSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void idle() {
		// Runs everything queued on the paused main looper, such as posted dialogs and UI updates,
		// before the assertions read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void connect(Activity a) {
		// Runs the check without its dialog. Because the executor runs tasks in place, execute
		// finishes the exchange, and idle then delivers the result on the main thread.
		ClsCheckScreenArr check = new ClsCheckScreenArr(a);
		check.setShowDlg(false);
		check.execute((Void) null);
		idle();
		assertTrue(C.Connect);
	}

	private static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Message of the latest Tools.showDialog / CustomDialog. */
	private static String dialogMessage() {
		// Expects the latest dialog to contain a dialog_message view; otherwise findViewById
		// returns null and the cast fails.
		return text(ShadowDialog.getLatestDialog(), R.id.dialog_message);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** Clicks with the AsyncTasks held back: the click talks to no card, its one held task does. */
	private static void clickThenRunHeld(View v) {
		List<Runnable> held = new ArrayList<Runnable>();
		// The executor is swapped to a list so the click only queues its task. Runnable::run is
		// put back before the queued task runs, so later clicks stay synchronous. Exactly one
		// queued task shows the click handed its card work to a single AsyncTask.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		v.performClick();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		assertEquals(1, held.size());
		// Runs on the test thread after the click handler has returned, so the card exchange
		// happens outside the click.
		held.get(0).run();
		idle();
	}

	/**
	 * idle() lets any selection listener run before the test reads what it changed.
	 */
	private static void select(Activity a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	private static Object selected(Activity a, int spinnerId) {
		return ((Spinner) a.findViewById(spinnerId)).getSelectedItem();
	}

	@Test
	public void checkScreenFindsTheCardAndShowsItsNameAndIp() {
		MainActivity main = start(MainActivity.class);
		// With tasks run in place, the click finishes the check before the assertions. The card's
		// reply fills C.mymac and C.myip, and the found dialog shows the screen name and address
		// with the Wi-Fi setup entry hidden.
		click(main, R.id.checkPanel);

		assertTrue(C.Connect);
		assertEquals("021122334455", C.mymac);
		assertEquals("C0A80401", C.myip);
		Dialog found = ShadowDialog.getLatestDialog();
		assertEquals("LED显示屏", text(found, R.id.textViewScreenName).trim());
		assertEquals("192.168.4.1", text(found, R.id.textViewIp));
		assertEquals(View.GONE, found.findViewById(R.id.setupWifi).getVisibility());
	}

	@Test
	public void noCardShowsTheWifiDialogWhoseManualConnectionIsSavedAndUsed() throws Exception {
		// 200 ms keeps the wait on the dead port short; tearDown puts 2000 back.
		C.TIMEOUT_RECEIVE = 200;
		pointAppAt(deadPort());
		MainActivity main = start(MainActivity.class);
		click(main, R.id.checkPanel);

		assertFalse(C.Connect);
		Dialog wifi = ShadowDialog.getLatestDialog();
		assertTrue(wifi instanceof WifiDlg);
		assertEquals(app.getString(R.string.not_found_any_ctrl_card), text(wifi, R.id.dialog_message));

		clickInDialog(R.id.handConnect);
		Dialog manual = ShadowDialog.getLatestDialog();
		((EditText) manual.findViewById(R.id.ipInput)).setText("127.0.0.1");
		((EditText) manual.findViewById(R.id.ipportInput)).setText(String.valueOf(card.port()));
		((EditText) manual.findViewById(R.id.panelIdInput)).setText("1");
		// OK saves the typed address and port to the preferences, and the second check below uses
		// them to reach the live card.
		clickInDialog(R.id.ok);
		assertFalse(manual.isShowing());
		assertEquals(String.valueOf(card.port()), C.sph.getStringValue("ipportInput"));

		click(main, R.id.checkPanel);
		assertTrue(C.Connect);
		assertEquals(card.port(), C.RemotePort);
	}

	@Test
	public void timeCalibrationSetsTheCardClock() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.wifiUsb);

		assertEquals("校时操作完成！", dialogMessage());
		int[] t = card.clock;
		// The card keeps a two-digit year and a month from 1, so the calendar is rebuilt with 2000
		// + t[0] and t[1] - 1, as Calendar months start at 0.
		Calendar sent = new GregorianCalendar(2000 + t[0], t[1] - 1, t[2], t[4], t[5], t[6]);
		// The clock sent must lie within 5 seconds of now, which leaves room for the click's run
		// time.
		assertTrue(Math.abs(System.currentTimeMillis() - sent.getTimeInMillis()) < 5000);
		// Calendar counts Sunday as 1, so subtracting 1 gives the weekday numbering the card
		// recorded, with Sunday as 0.
		assertEquals(sent.get(Calendar.DAY_OF_WEEK) - 1, t[3]);
	}

	@Test
	public void cardCommandsRunOffTheUiThread() {
		MainActivity main = start(MainActivity.class);
		connect(main);
		// Each button below must hand its card exchange to exactly one AsyncTask; clickThenRunHeld
		// fails otherwise.
		clickThenRunHeld(main.findViewById(R.id.wifiUsb));
		assertEquals("校时操作完成！", dialogMessage());

		clickThenRunHeld(start(LightSettingActivity.class).findViewById(R.id.sureButton));
		assertEquals("亮度设置操作完成！", dialogMessage());
		ScreenOnOffSettingsActivity onOff = start(ScreenOnOffSettingsActivity.class);
		clickThenRunHeld(onOff.findViewById(R.id.sureButton));
		assertTrue(onOff.isFinishing());
		clickThenRunHeld(start(SystemSettingsActivity.class).findViewById(R.id.clearScreen));
		assertTrue(card.boardTest);

		RemoteControlActivity remote = start(RemoteControlActivity.class);
		// Digit buttons only build the program number on screen, so a plain click is enough before
		// sending.
		click(remote, R.id.num7);
		clickThenRunHeld(remote.findViewById(R.id.sent));
		assertEquals(7, card.currentProgram);
		WifiSettingsActivity wifi = start(WifiSettingsActivity.class);
		((EditText) wifi.findViewById(R.id.wifiName)).setText("LED屏-3");
		clickThenRunHeld(wifi.findViewById(R.id.sureButton));
		assertEquals("LED屏-3", card.wifiSsid);

		ScreenParaSettingsActivity para = start(ScreenParaSettingsActivity.class);
		clickThenRunHeld(para.findViewById(R.id.readParamButton));
		assertEquals("屏幕回读读取成功！", ShadowToast.getTextOfLatestToast());
		clickThenRunHeld(para.findViewById(R.id.loadingButton));
		assertEquals("屏幕参数设置成功！", ShadowToast.getTextOfLatestToast());
		// The power-off click only opens a confirmation; its OK is the click that queues the task.
		click(start(SoftSettingsActivity.class), R.id.TextViewPowerOff);
		clickThenRunHeld(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		assertFalse(card.powerOn);
	}

	@Test
	public void unitBoardTestTogglesTheCardAndTheLabel() {
		SystemSettingsActivity sys = start(SystemSettingsActivity.class);
		TextView label = (TextView) sys.findViewById(R.id.tvUnitCardChk);
		assertEquals("单元板检测", label.getText().toString());

		// The same button starts and ends the board test, and its label flips between the two
		// texts.
		click(sys, R.id.clearScreen);
		assertTrue(card.boardTest);
		assertEquals("结束检测", label.getText().toString());
		assertEquals("单元板检测操作完成！", dialogMessage());

		click(sys, R.id.clearScreen);
		assertFalse(card.boardTest);
		assertEquals("单元板检测", label.getText().toString());
	}

	/**
	 * Clicking the time field opens a TimePickerDialog; the time set with updateTime reaches the
	 * activity through the positive button.
	 */
	private static void pickTime(Activity a, int editTextId, int hour, int minute) {
		click(a, editTextId);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void brightnessIsSavedAndSentOnceConnected() {
		LightSettingActivity light = start(LightSettingActivity.class);
		assertEquals("200", selected(light, R.id.sp_light_setting_day));
		click(light, R.id.sureButton);
		// Unconnected, the click shows the check-screen dialog with its singleok button, and
		// lastCommand stays -1 because nothing reached the card.
		assertTrue("not connected: the check-screen dialog",
				ShadowDialog.getLatestDialog().findViewById(R.id.singleok) != null);
		assertEquals(-1, card.lastCommand);

		// Once connected, both brightness levels and both switch times must reach the card, and
		// the two levels must be stored in the preferences.
		connect(light);
		select(light, R.id.sp_light_setting_day, 1);		// 230
		select(light, R.id.sp_light_setting_night, 8);		// 20(最暗)
		pickTime(light, R.id.et_light_setting_day_time, 6, 30);
		pickTime(light, R.id.et_light_setting_night_time, 20, 45);
		click(light, R.id.sureButton);

		assertEquals("亮度设置操作完成！", dialogMessage());
		assertEquals(230, C.sph.getInt("lightDay", 0));
		assertEquals(20, C.sph.getInt("lightNight", 0));
		assertEquals(230, card.dayBright);
		assertEquals(20, card.nightBright);
		assertEquals(6, card.dayHour);
		assertEquals(30, card.dayMinute);
		assertEquals(20, card.nightHour);
		assertEquals(45, card.nightMinute);
	}

	@Test
	public void screenParametersOpenOnlyWithPassword168() {
		SystemSettingsActivity sys = start(SystemSettingsActivity.class);
		click(sys, R.id.screenParaSetting);
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.pwdInput)).setText("167");
		// A wrong password only shows a toast and leaves the dialog open, so the same dialog is
		// reused for the second attempt.
		clickInDialog(R.id.ok);
		assertEquals("密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sys).getNextStartedActivity());

		((EditText) pwd.findViewById(R.id.pwdInput)).setText("168");
		clickInDialog(R.id.ok);
		assertFalse(pwd.isShowing());
		assertEquals(ScreenParaSettingsActivity.class.getName(),
				shadowOf(sys).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void readingScreenParametersFillsTheSpinnersFromTheCard() {
		// Card fields are set before the screen opens, so the read-back reply carries them. Height
		// and width are given in the card's own units of 8, as the divisions show.
		card.color = 1;
		card.heightUnits = 64 / 8;
		card.widthBytes = 192 / 8;
		card.dataPolWire = 0;		// 低有效
		card.oePolWire = 1;			// 高有效
		card.scanId = 3;			// 1/4扫描
		card.nightBright = 140;
		card.onHour = 8;
		card.offHour = 23;
		ScreenParaSettingsActivity para = start(ScreenParaSettingsActivity.class);
		connect(para);
		click(para, R.id.readParamButton);

		assertEquals("屏幕回读读取成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("双色", selected(para, R.id.screenParaColor));
		assertEquals("64", selected(para, R.id.screenParaHeight));
		assertEquals("192", selected(para, R.id.screenParaWidth));
		// Data polarity 0 on the card selects position 1 and OE polarity 1 selects position 0, so
		// each polarity spinner lists the card's wire values in reverse.
		assertEquals(1, ((Spinner) para.findViewById(R.id.screenParaDataPolar)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) para.findViewById(R.id.screenParaOePolar)).getSelectedItemPosition());
		assertEquals("1/4扫描", selected(para, R.id.screenParaScanType));
		// Reading stores the card's night brightness and leaves lightDay at 200, the default also
		// seen in the brightness test. The on/off hours land in ScreenOnOffBean.
		assertEquals(200, C.sph.getInt("lightDay", 0));
		assertEquals(140, C.sph.getInt("lightNight", 0));
		ScreenOnOffBean onOff = new ScreenOnOffBean(app);
		assertEquals(8, onOff.getOnHour());
		assertEquals(23, onOff.getOffHour());
	}

	@Test
	public void screenParametersAreSavedAndLoadedIntoTheCard() {
		ScreenParaSettingsActivity para = start(ScreenParaSettingsActivity.class);
		connect(para);
		select(para, R.id.screenParaColor, 2);		// 全彩
		select(para, R.id.screenParaHeight, 3);		// 64
		select(para, R.id.screenParaWidth, 5);		// 192
		select(para, R.id.screenParaOePolar, 1);
		select(para, R.id.screenParaDataPolar, 0);
		select(para, R.id.screenParaScanType, 4);
		click(para, R.id.saveDbButton);

		assertEquals("屏幕参数保存成功！", ShadowToast.getTextOfLatestToast());
		// Colour position 2 is saved as 6 and scan position 4 as id 5, so the stored values are
		// card codes, not spinner positions.
		assertEquals(6, C.sph.getIntValue("screenParaColor"));
		assertEquals("64", C.sph.getStringValue("screenParaHeight"));
		assertEquals("192", C.sph.getStringValue("screenParaWidth"));
		assertEquals(5, C.sph.getIntValue("screenParaScanTypeId"));

		click(para, R.id.loadingButton);
		assertEquals("屏幕参数设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(6, card.color);
		assertEquals(64 / 8, card.heightUnits);
		assertEquals(192 / 8, card.widthBytes);
		// OE position 1 goes out as wire value 0 and data position 0 as 1, the same reversal as
		// when reading.
		assertEquals(0, card.oePolWire);
		assertEquals(1, card.dataPolWire);
		assertEquals(5, card.scanId);
	}

	@Test
	public void wifiNameIsSentToTheCardAndKept() {
		WifiSettingsActivity wifi = start(WifiSettingsActivity.class);
		connect(wifi);
		click(wifi, R.id.sureButton);
		// An empty name is refused with a toast before anything is sent, so wifiSsid stays empty.
		assertEquals("请输入Wifi名称！！", ShadowToast.getTextOfLatestToast());
		assertEquals("", card.wifiSsid);

		((EditText) wifi.findViewById(R.id.wifiName)).setText("LED屏-2");
		click(wifi, R.id.sureButton);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("LED屏-2", card.wifiSsid);
		assertEquals("LED屏-2", C.sph.getStringValue("wifiName"));
	}

	@Test
	public void timedOnOffIsSentToTheCard() {
		ScreenOnOffSettingsActivity onOff = start(ScreenOnOffSettingsActivity.class);
		connect(onOff);
		// Switches to timed power mode before the pickers are set; after the send, the saved
		// ScreenOnOffBean reports isCustom().
		click(onOff, R.id.timerPowerOnOff);
		TimePicker on = (TimePicker) onOff.findViewById(R.id.powerOnTimePicker);
		TimePicker off = (TimePicker) onOff.findViewById(R.id.powerOffTimePicker);
		on.setCurrentHour(8);
		on.setCurrentMinute(30);
		off.setCurrentHour(22);
		off.setCurrentMinute(15);
		click(onOff, R.id.sureButton);

		assertEquals("开关机时间设置完成！", ShadowToast.getTextOfLatestToast());
		// A successful send closes the screen.
		assertTrue(onOff.isFinishing());
		assertEquals(8, card.onHour);
		assertEquals(30, card.onMinute);
		assertEquals(22, card.offHour);
		assertEquals(15, card.offMinute);
		assertTrue(new ScreenOnOffBean(app).isCustom());
	}

	@Test
	public void timedOnOffOpensAtTheSavedTimesFullHoursIncluded() {
		ScreenOnOffBean saved = new ScreenOnOffBean(app);
		saved.setOnHour(0);
		saved.setOnMinute(30);
		saved.setOffHour(22);
		saved.setOffMinute(0);
		ScreenOnOffSettingsActivity onOff = start(ScreenOnOffSettingsActivity.class);
		TimePicker on = (TimePicker) onOff.findViewById(R.id.powerOnTimePicker);
		TimePicker off = (TimePicker) onOff.findViewById(R.id.powerOffTimePicker);
		// Hours and minutes print as plain ints, so the string checks that hour 0 and minute 0
		// both survive loading into the pickers.
		assertEquals("0:30-22:0", on.getCurrentHour() + ":" + on.getCurrentMinute() + "-"
				+ off.getCurrentHour() + ":" + off.getCurrentMinute());
	}

	private static void powerOff(Activity soft) {
		// Shared by the power tests: opens the power-off confirmation, checks its text and
		// confirms it.
		click(soft, R.id.TextViewPowerOff);
		assertEquals("立即关机？", dialogMessage());
		clickInDialog(R.id.ok);
	}

	@Test
	public void powerNeedsTheCardAndItsScreenPassword() {
		C.TIMEOUT_RECEIVE = 200;
		card.setPassword("8888");
		SoftSettingsActivity soft = start(SoftSettingsActivity.class);
		powerOff(soft);
		// Without a check C.Connect is false, and the 200 ms timeout set above keeps this failure
		// quick.
		assertEquals("no check yet, nothing sent", "操作失败，通讯中断！", dialogMessage());

		connect(soft);
		powerOff(soft);
		// Connected, but with no screen password saved, the card refuses and stays on.
		assertEquals("密码不正确", dialogMessage());
		assertTrue(card.powerOn);

		click(soft, R.id.tvScreenPwd);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dlg).getView()).setText("8888");
		// This dialog saves the password on its negative button, so that is the button clicked.
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("8888", SharedPreferencesHelper.sGetScreenPwd(app));

		powerOff(soft);
		assertEquals("操作完成！", dialogMessage());
		assertFalse(card.powerOn);
		// Power-on goes through the same confirmation and uses the saved password.
		click(soft, R.id.TextViewPowerOn);
		clickInDialog(R.id.ok);
		assertTrue(card.powerOn);
	}

	@Test
	public void startModeDecidesWhetherTheAppStartsAtBoot() {
		SoftSettingsActivity soft = start(SoftSettingsActivity.class);
		TextView startState = (TextView) soft.findViewById(R.id.startState);
		assertEquals("手动", startState.getText().toString());
		click(soft, R.id.rl_softStart);
		clickInDialog(R.id.ok);
		assertEquals("自动", startState.getText().toString());
		assertEquals("自动启动方式设置完成！", ShadowToast.getTextOfLatestToast());
		assertTrue(new LaunchMode(app).isAuto());

		// The boot broadcast must start WelcomeActivity with FLAG_ACTIVITY_NEW_TASK, because a
		// receiver has no activity task to start into.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		click(soft, R.id.rl_softStart);
		clickInDialog(R.id.cancel);
		assertEquals("手动", startState.getText().toString());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// Back in manual mode, the same broadcast starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		// the send mode only changes its label
		TextView sentState = (TextView) soft.findViewById(R.id.sentState);
		assertEquals("手动", sentState.getText().toString());
		click(soft, R.id.rl_dataSent);
		clickInDialog(R.id.ok);
		assertEquals("自动", sentState.getText().toString());
	}

	@Test
	public void remoteControlSelectsTheProgramOnTheCard() {
		RemoteControlActivity remote = start(RemoteControlActivity.class);
		click(remote, R.id.num1);
		click(remote, R.id.sent);
		assertTrue("not connected: the check-screen dialog",
				ShadowDialog.getLatestDialog().findViewById(R.id.singleok) != null);

		connect(remote);
		click(remote, R.id.num2);
		// Typing 2 after the earlier 1 gives 12, and next adds one, so 13 is selected.
		click(remote, R.id.next);
		assertEquals("您当前选择的节目编号是：13",
				((TextView) remote.findViewById(R.id.result)).getText().toString());
		click(remote, R.id.sent);
		assertEquals("远程遥控发送操作完成！", dialogMessage());
		assertEquals(13, card.currentProgram);

		// With a card password set, sending still succeeds once the same password is stored in the
		// app; up moves from 13 to 12.
		card.setPassword("8888");
		SharedPreferencesHelper.sPutScreenPwd(app, "8888");
		click(remote, R.id.up);
		click(remote, R.id.sent);
		assertEquals(12, card.currentProgram);
		click(remote, R.id.backButton);
	}

	@Test
	public void remoteControlRefusesANumberTooLongForTheCard() {
		RemoteControlActivity remote = start(RemoteControlActivity.class);
		connect(remote);
		// Ten nines are far above the accepted 1 to 255, so next, up and send all refuse and the
		// card keeps program 0.
		for (int i = 0; i < 10; i++)
			click(remote, R.id.num9);
		click(remote, R.id.next);
		assertEquals("请输入有效的节目编号(1~255)!", ShadowToast.getTextOfLatestToast());
		// Toasts are cleared so the next assertion proves that up shows its own toast, not the one
		// left by next.
		ShadowToast.reset();
		click(remote, R.id.up);
		assertEquals("请输入有效的节目编号(1~255)!", ShadowToast.getTextOfLatestToast());
		click(remote, R.id.sent);
		assertEquals("远程遥控发送操作失败！", dialogMessage());
		assertEquals(0, card.currentProgram);
	}

	@Test
	public void lightSettingsTabsShowOnePanelAtATime() {
		LightSettingsActivity tabs = start(LightSettingsActivity.class);
		int[] tabIds = { R.id.manual, R.id.timer, R.id.auto };
		int[] panels = { R.id.light_settings_manual, R.id.light_settings_timer, R.id.light_settings_auto };
		// After each tab click, only that tab is blue and only its panel is visible; the others
		// are grey and INVISIBLE, not GONE.
		for (int t = 2; t >= 0; t--) {
			click(tabs, tabIds[t]);
			for (int i = 0; i < 3; i++) {
				int color = ((ColorDrawable) tabs.findViewById(tabIds[i]).getBackground()).getColor();
				assertEquals(i == t ? Color.BLUE : Color.GRAY, color);
				assertEquals(i == t ? View.VISIBLE : View.INVISIBLE, tabs.findViewById(panels[i]).getVisibility());
			}
		}
		click(tabs, R.id.timerButton);
		assertEquals("点击了定时布局中的确认按钮", ShadowToast.getTextOfLatestToast());
	}
}
