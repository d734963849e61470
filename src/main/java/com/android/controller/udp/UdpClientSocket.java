/*
 * Wraps one DatagramSocket for exchanges with the control card: send puts out one datagram and
 * receiveBytes waits for one reply. realResultLength is shared state that callers read right after
 * a receive. Errors are logged, never thrown; with no socket at all every call only logs.
 */
package com.android.controller.udp;

import android.util.Log;

import com.android.controller.global.C;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Arrays;

import mx.brisarex.net.udp.RootListener;

/**
 * UDP客户端：与控制卡通讯
 * A receive waits at most C.TIMEOUT_RECEIVE ms and gives null when nothing arrives. No method
 * throws. Only one client holds the local port: creating a client closes the one created before
 * it. When the port is still taken (by another process) the client binds any free port instead;
 * the card answers to the address and port a request came from.
 */
public class UdpClientSocket {
	private static final String TAG = UdpClientSocket.class.getName();
	private static final int BUF_SIZE = 2048;
	/**
	 * The most recently created client, whose socket the next constructor closes to free the port.
	 */
	private static UdpClientSocket sLast = null;

	public int realResultLength = 0;		//最近一次收到的数据长度，超时为0

	private DatagramSocket mSocket;

	public UdpClientSocket(int localPort) {
		// The class lock makes the close of the old socket and the bind of the new one happen as
		// one step across threads.
		synchronized (UdpClientSocket.class) {
			if (sLast != null && sLast.mSocket != null)
				sLast.mSocket.close();
			sLast = this;
			try {
				mSocket = new DatagramSocket(localPort);
			} catch (SocketException e) {
				Log.w(TAG, "本地端口" + localPort + "被占用，改用任意端口：" + e);
				try {
					// If this fails too, mSocket stays null; send and receive then hit a
					// NullPointerException, which their catch of RuntimeException logs.
					mSocket = new DatagramSocket();
				} catch (SocketException e1) {
					Log.e(TAG, "UDP通讯错误：" + e1);
				}
			}
		}
	}

	/**
	 * Sends data as one datagram. A null frame (no MAC yet) is logged and nothing is sent.
	 */
	public void send(String ip, int port, byte[] data) {
		if (data == null) {
			Log.w(TAG, "没有要发送的数据");
			return;
		}
		try {
			mSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "UDP通讯错误：" + e);
		}
	}

	/**
	 * Returns the next datagram trimmed to its length and sets realResultLength to it; on timeout
	 * or error returns null with realResultLength 0.
	 */
	public byte[] receiveBytes() {
		realResultLength = 0;
		try {
			// The timeout is set before every receive, so a change to C.TIMEOUT_RECEIVE applies to
			// the next call.
			mSocket.setSoTimeout(C.TIMEOUT_RECEIVE);
			// A datagram longer than BUF_SIZE is cut to 2048 bytes by DatagramSocket.
			DatagramPacket p = new DatagramPacket(new byte[BUF_SIZE], BUF_SIZE);
			mSocket.receive(p);
			realResultLength = p.getLength();
			// Copies just the received bytes, so the result's length equals realResultLength.
			return Arrays.copyOf(p.getData(), p.getLength());
		} catch (SocketTimeoutException e) {
			Log.w(TAG, "接收超时");
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "UDP通讯错误：" + e);
		}
		return null;
	}

	/**
	 * The next datagram as text, one char per byte; null on timeout or error.
	 */
	public String receive() {
		byte[] data = receiveBytes();
		// ISO-8859-1 maps each byte to the char of the same value 0..255, so no byte is lost or
		// merged.
		return data == null ? null : new String(data, Charset.forName("ISO-8859-1"));
	}

	/**
	 * The first len bytes as uppercase two-digit hex separated by spaces; {0x0A, -1} gives "0A FF".
	 */
	public String recvHexData(byte[] b, int len) {
		// The text is built by RootListener.recvHexData.
		return RootListener.recvHexData(b, len);
	}
}
