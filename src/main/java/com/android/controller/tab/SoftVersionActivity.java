/*
 * Version screen: it shows the installed version name from VerMgr and keeps two toggles in step
 * with NetCfg's mobile and Wi-Fi flags. It also lets the user install a downloaded update. The
 * Back key and the on-screen back button both go through Template.SoftVersionActivityBack. The
 * update button reads the newest version code recorded in the "louzu.upgrade" preferences. If that
 * code is not above the installed code, it shows the "already latest" dialog. Otherwise it opens
 * the package installer on the saved APK, if that file exists.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.controller.R;
import com.android.controller.tab.main.VerMgr;
import com.android.controller.template.Template;

import java.io.File;

import mx.brisarex.serv.upgrade.NetCfg;

public class SoftVersionActivity extends Activity {
	protected static final String TAG = SoftVersionActivity.class.getName();
	private ImageButton backButton;
	
	private TextView updateButton;
	private TextView versionText;
	
	private NetCfg mNetCfg;
	private ToggleButton mToggleIsMobile;
	private ToggleButton mToggleIsWifi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Template.initMe(this, R.layout.activity_soft_version);
		Template.setActivityAnimIn(this);
		init();
	}

	@Override
	protected void onDestroy() {
		Template.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Template.onResume();
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// 如果按了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true stops Activity's default Back handling, so leaving the screen depends
			// on Template.SoftVersionActivityBack.
			Template.SoftVersionActivityBack(this);
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}
	
	private VerMgr mVM;

	private void init() {
		mVM = new VerMgr(this);
		mNetCfg = new NetCfg(this);

		versionText = (TextView) findViewById(R.id.versionText);
		versionText.setText("版本号：V" + mVM.getVerName());

		mToggleIsMobile = (ToggleButton) findViewById(R.id.toggleButtonMobile);

		// The checked state is set before the listener is attached, so loading the saved value
		// does not call setMobile again. The Wi-Fi toggle below follows the same order.
		mToggleIsMobile.setChecked(mNetCfg.isMobile());
		mToggleIsMobile.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mNetCfg.setMobile(isChecked);
			}
		});
		
		mToggleIsWifi = (ToggleButton) findViewById(R.id.toggleButtonWifi);

		mToggleIsWifi.setChecked(mNetCfg.isWifi());
		mToggleIsWifi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mNetCfg.setWifi(isChecked);
			}
		});

		// 返回按钮点击事件
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Template.SoftVersionActivityBack(SoftVersionActivity.this);
			}
		});
		
		updateButton = (TextView) findViewById(R.id.updateButton);
		updateButton.setOnClickListener(mLisUpgrade);
	}
	
	private View.OnClickListener mLisUpgrade = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences settings = getSharedPreferences("louzu.upgrade", MODE_PRIVATE);
			// A missing key gives -1, so whenever the installed version code is 0 or more, the
			// "already latest" dialog is shown.
			int newVerCode = settings.getInt("upgrade.new.ver", -1);
	        
	        int verCode = mVM.getVerCode();
	        if(newVerCode <= verCode){
	        	// showDialog uses the Activity's managed dialogs: onCreateDialog builds the dialog
	        	// for this id the first time, and later calls reuse it.
	        	showDialog(sDlgVerNo);
	        }else{
	            File apkfile = new File(VerMgr.sSavePath + VerMgr.sApkName);
	            // If the update is newer but the APK has not been saved at VerMgr.sSavePath +
	            // VerMgr.sApkName, the click does nothing.
	            if (apkfile.exists()) {
	                Intent i = new Intent(Intent.ACTION_VIEW);
	                // The file URI with the package-archive MIME type hands the APK to the system
	                // installer.
	                i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
	                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                startActivity(i);
	            }
	        }
		}
	};
	
	private final static int sDlgVerNo = 1;
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
            case sDlgVerNo:
            	dlg = new AlertDialog.Builder(SoftVersionActivity.this)
                .setTitle("安装新版本")
                .setMessage("现在已经是最新版")
                .create();
            	break;
            default:
                // Ids other than sDlgVerNo fall through to Activity's own handling.
                dlg = super.onCreateDialog(id);
                break;
        }
        return dlg;
    }
}
