/*
 * Checks for a newer app version. When the reported version code is higher than the installed one,
 * it downloads the package to the external download folder and opens the system installer on it.
 * The check runs in one of two ways: a ClsWebServ task whose background Start fills m_UpInfo and
 * whose End then compares versions, or an I_GetVer that fetches the info and hands it back through
 * End(ClsUpInfo). A spinner stays up from Check until End, and a progress dialog covers the
 * download. noneDownContinue, if set, runs when no update is needed.
 */
package mx.brisarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import mx.brisarex.serv.ClsUpInfo;

public class ClsUpdate implements ClsWebServ.I_Serv,ClsDown.I_Down{

	Context m_C;
	Activity m_A;
	String m_NameApk;
	ClsUpInfo m_UpInfo;
	ClsWebServ m_WS;
	ProgressDialog m_PD_Cha;
	ProgressDialog m_PD_Down;
	String m_UrlServ;
	String m_Method;
	public I_NoneDown noneDownContinue;

	public static interface I_GetVer{
		void GetUpInfo(ClsUpdate vU);
	}
	
	public static interface I_NoneDown{
		void NoneDownContinue();
	}
	
	@SuppressLint("SdCardPath")
	void m_Install(){
		// The path must match the download target built in Down, since both join the external
		// storage root, "/download/" and m_NameApk.
		Intent _it = new Intent(Intent.ACTION_VIEW);
		_it.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + m_NameApk)), 
				"application/vnd.android.package-archive");
		m_A.startActivity(_it);
	}
	
	void mOpenDlgCha(){		
		m_PD_Cha = new ProgressDialog(m_C);
		m_PD_Cha.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_PD_Cha.setTitle("正在检查是否有新版本");
		m_PD_Cha.setMessage("请稍候。。。");
		m_PD_Cha.setCancelable(false);
		m_PD_Cha.show();				
	}
	
	public ClsUpdate(Activity vA,Context vC,String vNameApk){
		m_A = vA;
		m_C =vC;
		m_NameApk = vNameApk;		
		noneDownContinue = null;
	}
	
	public ClsUpdate(Activity vA,String vNameApk){
		// The activity serves both as the context for the dialogs and as the launcher of the
		// installer.
		this(vA,vA,vNameApk);
	}
	
	public void Check(String vUrlServ,String vMethod){
		m_UrlServ = vUrlServ;
		m_Method = vMethod;
		mOpenDlgCha();
		m_WS = new ClsWebServ(this,m_C);
		m_WS.execute(new Void[]{null});
	}
	
	public void Check(I_GetVer gv){
		mOpenDlgCha();
		gv.GetUpInfo(this);
	}
	
	@SuppressLint("SdCardPath")
	public void Down(String vUrlApk){
		m_PD_Down = new ProgressDialog(m_C);
		m_PD_Down.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_PD_Down.setTitle("正在下载升级包");
		// m_UpInfo is null when Down is called without a prior check; then the given URL is used
		// and no message is set.
		if(m_UpInfo !=null) m_PD_Down.setMessage(m_UpInfo.Info);
		m_PD_Down.setCancelable(false);
		m_PD_Down.show();
		String _url = vUrlApk;
		if(m_UpInfo !=null) _url = m_UpInfo.ApkUrl;
		ClsDown _cd = new ClsDown(this,
				_url,
				Environment.getExternalStorageDirectory() + "/download/"+m_NameApk);
		_cd.execute(new Void[]{null});
	}
	
	@Override
	public void Start() {
		// Runs on the task's background thread; the result is read in End, which the task calls on
		// the UI thread after this returns.
		m_UpInfo = m_WS.GetUpInfo(m_UrlServ,
				m_Method,
				"Url","Info","Ver");
	}

	@Override
	public void End() {
		m_PD_Cha.dismiss();
		PackageInfo _pi;
		try {
			_pi = m_C.getPackageManager().getPackageInfo( m_C.getPackageName(), 0);
			// Example: installed versionCode 5 and reported Ver 6 start a download, while Ver 5 or
			// lower goes to noneDownContinue.
			if(_pi.versionCode < m_UpInfo.Ver){
				Down(m_UpInfo.ApkUrl);
			}else{
				if(noneDownContinue != null) noneDownContinue.NoneDownContinue();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void Info(String vInfo) {
		
	}
	
	/**
	 * Return point for the I_GetVer path, which must call it after Check(I_GetVer) has opened the
	 * spinner.
	 */
	public void End(ClsUpInfo cui) {
		m_UpInfo = cui;
		End();
	}

	@Override
	public void DownCompleted() {
		m_PD_Down.dismiss();
		m_Install();
	}

	@Override
	public void DownUpdateProgress(int vPer) {
		m_PD_Down.setProgress(vPer);
	}

	@Override
	public void DownFails(String info) {
		m_PD_Down.dismiss();
	}
	
}
