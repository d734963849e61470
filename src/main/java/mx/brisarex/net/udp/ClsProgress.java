/*
 * Holds one message passed from RootListener's background loop to its main-thread handler:
 * msgLayer gives its kind, info holds error or debug text, and dp with data hold a received packet
 * and its trimmed payload. Each setter overwrites msgLayer, so the last one called decides the
 * kind.
 */
package mx.brisarex.net.udp;

import android.util.Log;

import java.net.DatagramPacket;

/**
 * controller 用于回调的数据
 *
 */
public class ClsProgress {
	public static final int sLayerErr = -1;
	public static final int sLayerDebug = 1;
	public static final int sLayerReceiveData = -2;
	/**
	 * Stays 0 until a setter runs; no named layer uses 0.
	 */
	private int msgLayer = 0;
	private String info;
	private DatagramPacket dp;
	private byte[] data;

	public void setCustomLayer(int i){
		msgLayer = i;
	}
	
	public void setReceiveData(DatagramPacket vDp,byte[] vData){
		msgLayer = sLayerReceiveData;
		dp = vDp;
		data = vData;
	}
	
	public String getInfo() {
		return info;
	}
	public void setErrInfo(String tag,String errMsg) {
		Log.e(tag, errMsg);
		msgLayer = sLayerErr;
		info = errMsg;
	}
	public void setDebugInfo(String tag,String info) {
		Log.d(tag, info);
		msgLayer = sLayerDebug;
		this.info = info;
	}
	public int getMsgLayer() {
		return msgLayer;
	}

	public DatagramPacket getDp() {
		return dp;
	}

	public byte[] getData() {
		return data;
	}
}
