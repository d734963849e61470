/*
 * Splash screen that keeps the display on and, 3000 ms after creation, stores the screen size and
 * the saved screen parameters in the shared fields of C. It then makes sure two directories exist
 * on external storage, closes itself and opens MainActivity. The delayed step runs through a
 * Handler created in initView, and onDestroy drops its pending callbacks so init cannot run after
 * the splash is gone. Template is notified on create, resume and destroy.
 */
package com.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.controller.global.C;
import com.android.controller.tab.MainActivity;
import com.android.controller.template.Template;
import com.android.controller.tools.SharedPreferencesHelper;

import java.io.File;

public class WelcomeActivity extends Activity {
	protected static final String tag = WelcomeActivity.class.getName();
	
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Template.initMe(this, R.layout.activity_welcome);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// mHandler is assigned during onCreate through initView. Removing all callbacks stops a
		// pending init from reading settings and launching MainActivity after this activity has
		// been destroyed.
		mHandler.removeCallbacksAndMessages(null);
		Template.onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		Template.onResume();
		super.onResume();
	}

	public void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// At density exactly 1 the product equals the pixel count (800 * 1.0 = 800). So in each
		// branch C.screenW ends up as the display width in pixels, and the same holds for the
		// height below.
		if (dm.density > 1) {
			C.screenW = dm.widthPixels;
		} else if(dm.density<1){
			C.screenW = dm.widthPixels;
		}else{
			C.screenW = (int)(dm.widthPixels*dm.density);
		}
		if (dm.density > 1) {
			C.screenH = dm.heightPixels ;
		} else if(dm.density<1){
			C.screenH = dm.heightPixels ;
		}else{
			C.screenH = (int)(dm.heightPixels*dm.density);
		}
		

		C.sph = new SharedPreferencesHelper(this, "LedController");
		C.screenParaOePolar = C.sph.getStringValue("screenParaOePolar");
		C.screenParaDataPolar = C.sph.getStringValue("screenParaDataPolar"); 
		C.screenParaScanType = C.sph.getStringValue("screenParaScanType"); 
		
		// Any stored value other than 0 is copied; otherwise the color is set to 0.
		if (C.sph.getIntValue("screenParaColor") != 0) {
			C.screenParaColor = C.sph.getIntValue("screenParaColor"); 
		} else {
			C.screenParaColor = 0;
		}
		
		// A null or empty stored height falls back to "240", and the width below falls back to
		// "480". Both are kept as strings.
		if (C.sph.getStringValue("screenParaHeight") != null && !C.sph.getStringValue("screenParaHeight").equals("")) {
			C.screenParaHeight = C.sph.getStringValue("screenParaHeight");
		} else {
			C.screenParaHeight = "240";
		}
		
		if (
				C.sph.getStringValue("screenParaWidth") != null && !C.sph.getStringValue("screenParaWidth").equals("")) {
			C.screenParaWidth =  C.sph.getStringValue("screenParaWidth");
		} else {
			C.screenParaWidth = "480";
		}
		// C.path is appended to the external storage root. mkdir creates only the last path
		// element, so it depends on the parent already existing.
		File pathFile = new File(Environment.getExternalStorageDirectory() + C.path);
		if (!pathFile.exists() || !pathFile.isDirectory()) {
			pathFile.mkdir();
		}
		pathFile = new File(Environment.getExternalStorageDirectory() + C.cachpath);
		if (!pathFile.exists() || !pathFile.isDirectory()) {
			pathFile.mkdir();
		}

		// The splash finishes itself before starting MainActivity, so it is not left on the back
		// stack.
		finish();
		
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
	}
	
	public void initView(){
		mHandler = new Handler();
		// The handler is bound to the main thread, so init runs on the UI thread 3000 ms after
		// onCreate, unless the splash is destroyed before then.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		}, 3000);
	}
}
