package com.android.controller.udp;

import android.util.Log;

import com.android.controller.global.C;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * UDP客户端：与控制卡通讯
 * Every send and receive runs on this client's own I/O thread while the caller waits for it, so
 * the click handlers that call it on the UI thread never touch the network there. A receive waits
 * at most C.TIMEOUT_RECEIVE ms and gives null when nothing arrives. No method throws.
 * Only one client holds the local port: creating a client closes the one created before it. When
 * the port is still taken (by another process) the client binds any free port instead; the card
 * answers to the address and port a request came from.
 */
public class UdpClientSocket {
	private static final String TAG = UdpClientSocket.class.getName();
	private static final int BUF_SIZE = 2048;
	private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
	private static UdpClientSocket sLast = null;

	public int realResultLength = 0;		//最近一次收到的数据长度，超时为0

	private DatagramSocket mSocket;
	private final ExecutorService mIo;

	public UdpClientSocket(final int localPort) {
		mIo = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "udp-" + localPort);
				t.setDaemon(true);
				return t;
			}
		});
		synchronized (UdpClientSocket.class) {
			if (sLast != null)
				sLast.close();
			sLast = this;
			mSocket = io(new Callable<DatagramSocket>() {
				@Override
				public DatagramSocket call() throws Exception {
					try {
						return new DatagramSocket(localPort);
					} catch (SocketException e) {
						Log.w(TAG, "本地端口" + localPort + "被占用，改用任意端口：" + e);
						return new DatagramSocket();
					}
				}
			});
		}
	}

	/**
	 * Sends data as one datagram. Datagrams still waiting from an earlier request (a late reply
	 * to a resend) are dropped first, so they are not read as the answer to this one. A null
	 * frame (no MAC yet) is logged and nothing is sent.
	 */
	public synchronized void send(final String ip, final int port, final byte[] data) {
		if (data == null) {
			Log.w(TAG, "没有要发送的数据");
			return;
		}
		io(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				mSocket.setSoTimeout(1);
				DatagramPacket stale = new DatagramPacket(new byte[BUF_SIZE], BUF_SIZE);
				try {
					while (true) {
						mSocket.receive(stale);
						Log.w(TAG, "丢弃过期数据" + stale.getLength() + "字节");
					}
				} catch (SocketTimeoutException e) {
					// 没有过期数据
				}
				mSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
				return null;
			}
		});
	}

	/**
	 * Returns the next datagram trimmed to its length and sets realResultLength to it; on timeout
	 * or error returns null with realResultLength 0.
	 */
	public synchronized byte[] receiveBytes() {
		realResultLength = 0;
		byte[] data = io(new Callable<byte[]>() {
			@Override
			public byte[] call() throws Exception {
				mSocket.setSoTimeout(C.TIMEOUT_RECEIVE);
				DatagramPacket p = new DatagramPacket(new byte[BUF_SIZE], BUF_SIZE);
				mSocket.receive(p);
				return Arrays.copyOf(p.getData(), p.getLength());
			}
		});
		if (data != null)
			realResultLength = data.length;
		return data;
	}

	/**
	 * The next datagram as text, one char per byte; null on timeout or error.
	 */
	public String receive() {
		byte[] data = receiveBytes();
		return data == null ? null : new String(data, ISO_8859_1);
	}

	/**
	 * Formats the first len bytes as uppercase two-digit hex separated by spaces; {0x0A, -1}
	 * gives "0A FF".
	 */
	public String recvHexData(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			String h = Integer.toHexString(b[i] & 0xFF).toUpperCase();
			if (h.length() == 1)
				sb.append('0');
			sb.append(h).append(' ');
		}
		return sb.toString().trim();
	}

	private void close() {
		mIo.shutdown();
		if (mSocket != null)
			mSocket.close();
	}

	/**
	 * Runs the call on the I/O thread and waits for it; any failure is logged and gives null.
	 */
	private <T> T io(Callable<T> call) {
		try {
			return mIo.submit(call).get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof SocketTimeoutException)
				Log.w(TAG, "接收超时");
			else
				Log.e(TAG, "UDP通讯错误：" + e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			Log.e(TAG, "UDP通讯错误：" + e);	//客户端已关闭
		}
		return null;
	}
}
