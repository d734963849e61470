/*
 * Drives one scripted launch in order. Two local servers start first, and the app's shared
 * preferences are written before any activity reads them. The launcher activity is built, then
 * whatever it started. The second activity's decor view is drawn to a PNG and walked for visible
 * text. Both servers stop in finally, so a failed launch still frees their ports.
 */
package com.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.controller.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.HostServer;
import standin.LedCard;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app in Robolectric, its host here, from the manifest's launcher
 * intent. It starts the stand-ins of stubs/ on 127.0.0.1 (the LED card and the update/font
 * server), points the app's own settings at them, lets the splash run into the main menu, writes
 * target/start.png of the screen and prints the texts on it. Not a test: surefire's default
 * patterns leave it out, and the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 is passed unless the card.port property is set; the port actually used is read
		// back through card.port().
		LedCard card = new LedCard(Integer.getInteger("card.port", 0));
		card.start();
		File serverFolder = new File(System.getProperty("server.folder", "target/server"));
		serverFolder.mkdirs();
		HostServer server = new HostServer(Integer.getInteger("server.port", 0), serverFolder);
		server.start();
		try {
			Context ctx = RuntimeEnvironment.getApplication();
			// commit() writes synchronously, so the address is stored before the launcher activity
			// starts.
			ctx.getSharedPreferences("LedController", Context.MODE_PRIVATE).edit()
					.putString("ipInput", "127.0.0.1")
					.putString("ipportInput", String.valueOf(card.port())).commit();
			SharedPreferencesHelper.sPutHostUrl(ctx, server.url());
			System.out.println("card stand-in: udp 127.0.0.1:" + card.port() + ", server stand-in: " + server.url());

			Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			Activity splash = start(launch);
			System.out.println("started " + splash.getClass().getName());
			// Advances the paused main looper by three seconds and runs the delayed tasks the
			// splash posted; the activity it started is then taken from its shadow.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			Activity menu = start(shadowOf(splash).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("started " + menu.getClass().getName());

			View screen = menu.getWindow().getDecorView();
			// The bitmap matches the decor view's laid-out size; a zero width or height here makes
			// createBitmap throw.
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			File png = new File("target/start.png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + png.getPath());
			printTexts(screen);
		} finally {
			server.stop();
			card.stop();
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component whose class is an Activity, otherwise this
		// throws before anything is built.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void printTexts(View v) {
		// A hidden view ends the walk for its whole subtree, so visible children of a GONE or
		// INVISIBLE parent are not printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
