/*
 * Robolectric tests of the app's start and its exit: a splash activity that opens the main menu
 * after a delay, a back press on the splash, and the confirm dialog that ends the app from the
 * main menu. Before each test a local HostServer is started on a temporary folder, and its URL is
 * stored as the host URL in shared preferences, so the update check made at start talks to it.
 * After each test the server is stopped. Time is driven by idling Robolectric's main looper, so
 * each test decides when the splash's delayed work runs.
 */
package com.android.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.android.controller.global.C;
import com.android.controller.tab.MainActivity;
import com.android.controller.tab.SystemSettingsActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import standin.HostServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (splash into the main menu) and the exit from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public TemporaryFolder serverFolder = new TemporaryFolder();
	private HostServer server;

	@Before
	public void startServer() throws Exception {
		// the update check at start asks this server, which holds no newer version
		server = new HostServer(0, serverFolder.getRoot());
		server.start();
		// This is written before any activity is built, so the splash reads this URL and not the
		// default host that SharedPreferencesHelper falls back to.
		SharedPreferencesHelper.sPutHostUrl(RuntimeEnvironment.getApplication(), server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void splashLoadsSettingsCreatesFoldersAndOpensTheMainMenu() {
		// setup() runs create, start and resume, which queues the splash's delayed work on the
		// main looper.
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Idling 2 s and then 1 s more brackets the delay: nothing has started at 2 s, and the
		// main menu has started by 3 s.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull("the splash waits 3 s", shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertTrue(splash.isFinishing());
		// The splash's start also assigns the shared C.sph helper and creates the cache folder
		// under external storage.
		assertNotNull(C.sph);
		assertTrue(new File(Environment.getExternalStorageDirectory() + C.cachpath).isDirectory());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Building the menu from the splash's own intent reproduces the launch as the device would
		// do it.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Starting the menu fills C's screen parameters. They are stored as strings, so they are
		// compared as strings.
		assertEquals("48", C.screenParaHeight);
		assertEquals("160", C.screenParaWidth);
		menu.findViewById(R.id.systemSettings).performClick();
		assertEquals(SystemSettingsActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// These entries are only checked for clickability and not clicked, so no further activity
		// is started.
		for (int id : new int[] { R.id.checkPanel, R.id.programEdit, R.id.wifiUsb }) {
			assertTrue(menu.findViewById(id).isClickable());
		}
	}

	@Test
	public void backOnTheSplashOpensNoMainMenu() {
		// The controller is kept so the test can drive the rest of the lifecycle by hand.
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Back is pressed at 1 s, before the delay ends. Idling a further 3 s after destroy passes
		// the original 3 s mark, so a launch still pending would show up here.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void backOnTheMainMenuAsksThenEndsTheApp() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second open activity, used to check that confirming the exit finishes every activity
		// and not only the menu.
		Activity other = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
		// onKeyDown is called directly with a BACK down event, the path the menu uses to show its
		// confirm dialog.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否确定退出LED视窗系统？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

		((Button) dialog.findViewById(R.id.cancel)).performClick();
		// Cancel only closes the dialog: the menu keeps running.
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowDialog.getLatestDialog();
		// Confirming calls System.exit, which would end the test JVM. The replacement manager
		// records the status in checkExit and then throws, so the exit never happens. The empty
		// checkPermission lets every other check pass, including the later call that puts the old
		// manager back.
		SecurityManager before = System.getSecurityManager();
		final int[] exitStatus = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			((Button) dialog.findViewById(R.id.ok)).performClick();
		} catch (SecurityException expected) {
		} finally {
			// The old manager is restored even when the click throws, so later tests run without
			// this manager.
			System.setSecurityManager(before);
		}
		// Work that the click posted to the main looper runs here, before the finishing state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// A status of 0 shows that exit was requested with the normal status. It stays -1 if exit
		// was never called.
		assertEquals(0, exitStatus[0]);
		assertTrue(menu.isFinishing());
		assertTrue(other.isFinishing());
	}
}
