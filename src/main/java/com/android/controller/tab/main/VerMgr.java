/*
 * Reads this app's own version code and name from PackageManager, and starts an upgrade by binding
 * to ServUpgrade and handing it a NewVer query that carries the current version code. The
 * constructor also writes the download directory and apk file name into static fields of
 * ServUpgrade, so a VerMgr must be constructed before upgrade triggers the service.
 */
package com.android.controller.tab.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;

import com.android.controller.global.C;
import com.android.controller.json.NewVer;

import mx.brisarex.serv.upgrade.BinderUpgrade;
import mx.brisarex.serv.upgrade.ServUpgrade;

public class VerMgr {
	private int verCode;
	private String verName;
	/**
	 * Computed once when the class loads, from the external storage directory followed by
	 * C.apkPath.
	 */
	public static String sSavePath = Environment.getExternalStorageDirectory() + C.apkPath;
	public static String sApkName = "ledcontroller.apk";
	protected static final String tag = null;
	private NewVer query = null;
	private Context mC;
	public VerMgr(Context c)
	{
		this.mC = c;
		ServUpgrade.SaveFullPath = sSavePath;
		ServUpgrade.sApkName = sApkName;
		try{
			PackageInfo pi = mC.getPackageManager().getPackageInfo(mC.getPackageName(), 0);
			verCode = pi.versionCode;
			verName = pi.versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			// -1 marks an unreadable version; verName stays null in that case.
			verCode = -1;
		}
	}
	
	public void upgrade()
	{
		query = new NewVer(mC);
		query.ver = verCode;
		Intent intent = new Intent(mC, ServUpgrade.class);
		// Binding is asynchronous, and the upgrade starts only in onServiceConnected. The
		// connection object is not kept, so this class never unbinds.
		mC.bindService(intent, new ServiceConnection(){
			public void onServiceDisconnected(ComponentName name)
			{
			}
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				// The returned binder is cast directly to BinderUpgrade before the query is passed
				// to it.
				BinderUpgrade binder = (BinderUpgrade)service;
				binder.start(query);
			}
		} , Context.BIND_AUTO_CREATE);
	}
	public String getVerName()
	{
		return this.verName;
	}
	public int getVerCode()
	{
		return this.verCode;
	}
}
