/*
 * Runs one request and reply exchange with the control card on the AsyncTask background thread
 * through the shared C.udpClient, and hands the result to the subclass on the UI thread.
 */
package com.android.controller.udp;

import android.os.AsyncTask;

import com.android.controller.global.C;

/**
 * 发送一帧到控制卡并等待回应
 * Sends the frame given to execute to the card and waits for the reply off the UI thread; the
 * subclass's onPostExecute gets the reply, null on timeout, with C.udpClient.realResultLength set.
 */
public abstract class CardRequest extends AsyncTask<byte[], Void, byte[]> {
	@Override
	protected byte[] doInBackground(byte[]... frame) {
		// Only frame[0] is sent; any further arguments are ignored.
		C.udpClient.send(C.RemoteIP, C.RemotePort, frame[0]);
		return C.udpClient.receiveBytes();
	}
}
