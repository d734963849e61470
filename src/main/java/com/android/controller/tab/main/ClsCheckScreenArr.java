/*
 * Background task that probes the controller over UDP while showing a progress dialog, then parses
 * the reply into shared globals. onPreExecute builds the dialog, and doInBackground loads the
 * saved address settings into C, creates C.udpClient when not yet connected and sends the query up
 * to three times. onPostExecute passes the reply to dealReceivedMsg. That method sets C.Connect,
 * stores MAC, IP and user name in C and C.sph, and either calls the listener or shows WifiDlg. An
 * optional success dialog closes itself after a 20-second countdown driven by a Timer and
 * hdlClose.
 */
package com.android.controller.tab.main;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.controller.R;
import com.android.controller.global.C;
import com.android.controller.tools.Tools;
import com.android.controller.udp.UdpClientSocket;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ClsCheckScreenArr extends AsyncTask<Void, Integer, byte[]>
{
	private static final String TAG = ClsCheckScreenArr.class.getName();
	private Dialog mDlgProgress;
	private Dialog mDlgConnected;
	private ProgressBar mProgress = null;
	private TextView message = null;
	private WifiDlg mWifiDlg;
	private Context mC;
	private String mMsg;
	private Timer mTimerClose;
	private TimerTask mTimerTaskClose;
	/**
	 * Seconds left on the success dialog; the timer thread decrements it and passes each value to
	 * the UI thread as the message's what.
	 */
	private int mNumClose;
	private hdlClose mHdlClose;
	private TextView mTvNumClose;
	private OnConnectedListener mOnConned = null;
	/**
	 * Defaults to true in the constructor; callers that open a new screen on success turn it off.
	 */
	private boolean mShowDlg; //是否显示连接成功的对话框
	
    /**
     * The first two bytes are copied from C.dataHeader and C.groupId when the class loads, so
     * later changes to those globals do not reach this static array.
     */
    private static byte checkScreenArr[] = {(byte)C.dataHeader,(byte)C.groupId,15,0,
    		'H', 'U', 'A', 'B', 'Y', 32, 32, 32, 32, 32, 32, 32, 32, 32, 32			 
    	};
	public ClsCheckScreenArr(Context c)
	{
		super();
		mC = c;
		mShowDlg = true;
		// Created up front so every failure path in dealReceivedMsg can show it.
		mWifiDlg = new WifiDlg(mC);
	}
	public void setShowDlg(boolean showDlg) {
		mShowDlg = showDlg;
	}
	public void setOnConnected(OnConnectedListener onConned) {
		mOnConned = onConned;
	}
	@Override
	protected byte[] doInBackground(Void... params)
	{
	    byte[] result = null;
	    //判断所有参数都不能为空值的情况
	    //Begin
	    if(C.sph.getStringValue("ipInput")!=null&&!C.sph.getStringValue("ipInput").equals("")&&!C.sph.getStringValue("ipInput").equals("0")){
	    	C.RemoteIP = C.sph.getStringValue("ipInput");
	    }
	    if(C.sph.getStringValue("ipportInput")!=null&&!C.sph.getStringValue("ipportInput").equals("")&&!C.sph.getStringValue("ipportInput").equals("0")){
	    	C.RemotePort = Integer.valueOf(C.sph.getStringValue("ipportInput"));
	    }
	    if(C.sph.getStringValue("panelIdInput")!=null&&!C.sph.getStringValue("panelIdInput").equals("")&&!C.sph.getStringValue("panelIdInput").equals("0")){
	    	C.RemoteScreenId = Integer.valueOf(C.sph.getStringValue("panelIdInput"));
	    }
	    //End
		this.publishProgress(10);
       	// A new socket is opened only when not connected; once connected, the existing C.udpClient
       	// is reused.
       	if(!C.Connect) {
	       	C.udpClient = new UdpClientSocket(C.LocalPort);
			this.publishProgress(20);
       	}


	       	int num = 0;
	       	// At most three send/receive rounds, stopping at the first non-empty reply. For
	       	// example, if two receives return nothing and the third returns bytes, num ends at 3
	       	// and those bytes are returned; three empty rounds return the last empty result.
	       	while(num < 3&&(result == null || result.length == 0)) {
				C.udpClient.send(C.RemoteIP, C.RemotePort, checkScreenArr);
				this.publishProgress(50);
				// mMsg is written on the background thread and displayed by onProgressUpdate on
				// the UI thread.
				mMsg = "查屏消息已经发出，等待回应";
				result = C.udpClient.receiveBytes();
				num ++;
       	}
		return result;
	}
	@Override
	protected void onPostExecute(byte[] result)
	{
		mDlgProgress.dismiss();
		this.publishProgress(100);
		dealReceivedMsg(result);
	}
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		// values[0] is the latest step published: 10, 20, 50 or 100.
		mProgress.setProgress(values[0]);
		message.setText(mMsg);
	}
	@Override
	protected void onPreExecute()
	{
		mDlgProgress = new Dialog(mC, android.R.style.Theme_Translucent_NoTitleBar);
		mDlgProgress.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		mDlgProgress.setContentView(R.layout.dialog_progress_view1); // 设置布局
		mDlgProgress.setCancelable(false);// 不可取消
		mProgress = (ProgressBar)mDlgProgress.findViewById(R.id.progress);
		message = (TextView)mDlgProgress.findViewById(R.id.message);
		mDlgProgress.show(); // 将该dialog显示出来
		this.mMsg = "准备连接";
	}
	
	public void dealReceivedMsg(byte[] data)
	{
		// An empty reply shows the Wi-Fi dialog without touching C.Connect. A reply under 50 bytes
		// clears C.Connect first, because the user-name field below reads up to index 22 + 27 =
		// 49.
		if (data == null || data.length == 0) {
			mWifiDlg.show();
			return;
		}
		if (data.length < 50) {
			C.Connect = false;
			mWifiDlg.show();
			return;
		}
		//发送过来的收到的
		String[] hexdata = Tools.convertStringToArray(C.udpClient.recvHexData(data, data.length));
		// Bytes 7 to 11 are decoded with the platform default charset and, together with the first
		// byte, must match the expected reply marker.
		String s = new String(new byte[] {data[7], data[8],data[9],data[10],data[11]});
		Log.e(TAG, data[0] + "," + s);
		
		//应答码的回答是否正确
		//应答的第一个字节是0xab吗？
		if (data[0] == (byte)0xab && s.equals("HUABY")) {
			//MAC地址
			String[] mymac = new String[6];
			// MAC address comes from reply bytes 1 to 6.
			for (int i = 0; i < 6; i ++) {
				mymac[i] = hexdata[i + 1];
			}
			C.sph.putValue("mymac", Tools.convertArrayToString(mymac));
			C.mymac = Tools.convertArrayToString(mymac);
			Log.d("led", "C.mymac是：" + C.mymac);

			//本机IP地址
			String[] myip = new String[4];
			String ipstr = "";
			for (int i = 0; i < 4; i ++) {
				myip[i] = hexdata[i + 12];
				if (ipstr.length() > 0)
					ipstr += ".";
				// Java bytes are signed, so masking restores 0 to 255; for example, a byte of -64
				// becomes 192 in the dotted string.
				int val = data[i+12];
				if(val < 0) {
					val = val & 0x000000FF;
				}
				ipstr += val;
			}
			// The stored IP is the hex-form string, while the decimal ipstr is used only for the
			// success dialog.
			C.sph.putValue("myip", Tools.convertArrayToString(myip));
			C.myip = Tools.convertArrayToString(myip);
			Log.e(TAG, "C.myip是：" + C.myip);
			
			//MyUsr字符串-22~49
			byte[] usr = new byte[28];
			for (int i = 0; i < 28; i ++) {
				usr[i] = data[i+22];
			}
			String myusr = "";
			try {
				// Bytes 22 to 49 are decoded as GB2312; if that charset is unavailable, the name
				// stays empty and is still stored.
				myusr = new String(usr, "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			C.sph.putValue("user", myusr);

			Log.e(TAG, myusr);
			// C.Connect is set before the listener runs, so later checkScreen calls skip the
			// probe.
			C.Connect = true;
			if(mShowDlg)
				showLedDialog(myusr, ipstr);
			// With the dialog shown, the listener still runs right after it, so both can appear
			// together.
			if(mOnConned!=null)
				mOnConned.onConnected();
			
		}//应答码错误
		else {
			C.Connect = false;
			mWifiDlg.show();
			return;
		}
	}
	
	/**
	 * Shows the screen name and IP with a close button, then starts a once-per-second countdown
	 * from 20 that auto-dismisses the dialog.
	 */
	private void showLedDialog(String name,String ip){
	
		// 显示连接成功的Dialog
		mDlgConnected = new Dialog(mC, android.R.style.Theme_Translucent_NoTitleBar);
		mDlgConnected.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		mDlgConnected.setContentView(R.layout.dialog_wifi_connection_view); // 设置布局
		mDlgConnected.setCancelable(false); // 不可取消
		TextView dialog_message = (TextView) mDlgConnected.findViewById(R.id.dialog_message);
		dialog_message.setVisibility(View.GONE);
		mTvNumClose = (TextView) mDlgConnected.findViewById(R.id.TextViewCloseInfo);
		mTvNumClose.setVisibility(View.VISIBLE);
		//显示屏的名字和IP
		mDlgConnected.findViewById(R.id.llIp).setVisibility(View.VISIBLE);
		mDlgConnected.findViewById(R.id.llScreenName).setVisibility(View.VISIBLE);
		TextView tvName = (TextView)mDlgConnected.findViewById(R.id.textViewScreenName);
		tvName.setText(name);
		TextView tvIp = (TextView)mDlgConnected.findViewById(R.id.textViewIp);
		tvIp.setText(ip);
		
		Button setupWifi = (Button) mDlgConnected.findViewById(R.id.setupWifi);
		setupWifi.setVisibility(View.GONE);
		Button close = (Button) mDlgConnected.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDlgConnected.dismiss();
			}
		});
		mDlgConnected.show(); // 将该dialog显示出来
		mNumClose = 20; //20秒后自动关闭连接成功的提示对话框
		mHdlClose = new hdlClose(this);
		mTimerClose = new Timer();
		mTimerTaskClose = new TimerTask()
		{
			@Override
			public void run()
			{
				// The first run posts 20 and each second counts down. When the counter reaches 0,
				// both timer objects are cancelled and -1 is posted to close the dialog.
				if(mNumClose == 0) {
					mTimerTaskClose.cancel();
					mTimerTaskClose = null;
					mTimerClose.cancel();
					mTimerClose = null;
					mHdlClose.sendEmptyMessage(-1); //-1用来关闭对话框（自动）
				}
				mHdlClose.sendEmptyMessage(mNumClose); //一秒发一条消息，告诉handler，去刷新屏幕上倒计时的值
				mNumClose --;
			}
		};
		// A delay of 0 makes the first tick run immediately.
		mTimerClose.schedule(mTimerTaskClose, 0, 1000); // 1000ms执行一次
	}
	
	/**
	 * Static with a weak reference, so pending messages do not hold the task itself. It is created
	 * in showLedDialog on the UI thread, so handleMessage runs there.
	 */
	private static class hdlClose extends Handler
	{
		private WeakReference<ClsCheckScreenArr> mWr;
		public hdlClose(ClsCheckScreenArr c)
		{
			super();
			mWr = new WeakReference<ClsCheckScreenArr>(c);
		}
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(mWr != null) {
				ClsCheckScreenArr c = mWr.get();
				// A non-negative what updates the countdown text; a negative one dismisses the
				// dialog.
				if(msg.what >= 0) {
			    	//在对话框上显示倒计时
					c.mTvNumClose.setText(msg.what + " 秒后关闭");
				} else  //小于0的话关闭对话框
			    	c.mDlgConnected.dismiss();
			}
		}
	}
	/**
	 * Called on the UI thread from dealReceivedMsg, and only after a reply that passed every
	 * check.
	 */
	public interface OnConnectedListener {
		public void onConnected();
	}
}
