/*
 * Listens for UDP datagrams on a local port in a background task and hands each one to the
 * subclass's aDeal on the main thread. The port comes from the portLocal value of a udpSet
 * annotation on a public constructor of the concrete class, read by reflection when the object is
 * built. doInBackground opens the socket with retries, then repeats a blocking receive and a
 * one-second pause, reopening after any receive error, until isCanListener is cleared or reopening
 * fails. Each datagram's payload is copied into a ClsProgress and published, and onProgressUpdate
 * forwards only received-data messages.
 */
package mx.brisarex.net.udp;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Locale;

public abstract class RootListener extends AsyncTask<Void, ClsProgress, Void> {
	
	private static final String tag = RootListener.class.getName();
	private DatagramSocket mDs;
	// 当为 true 时控制循环否则退出循环
	private boolean isCanListener = true;
	/**
	 * 只读
	 */
	public boolean isRunning = false;
	/**
	 * Total number of attempts, not extra retries after the first.
	 */
	private static final int sRetryNum_OpenLocal = 3;

    protected abstract void aDeal(DatagramPacket dp, byte[] data);

	@Target(ElementType.CONSTRUCTOR)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface udpSet {
		int portLocal();
	}

	private int portLocal;
	
	@SuppressWarnings("rawtypes")
	public RootListener() {
		// getConstructors returns only public constructors, and the first annotated one wins; with
		// none, portLocal stays 0, which DatagramSocket treats as any free port.
		Constructor[] cs = this.getClass().getConstructors();
		udpSet us;
		for (Constructor ch : cs) {
			us = (udpSet) ch.getAnnotation(udpSet.class);
			if (us != null) {
				portLocal = us.portLocal();
				break;
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		publishDebugInfo("开始运行");
		isRunning = true;
		// receive
		if(openUdp()&&mDs!=null){
			boolean r;
			publishDebugInfo("开始监听");
			while (isCanListener) {
				r = receive();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				// A false result means receive already closed the socket, so the loop reopens it;
				// one failed receive ends listening only if reopening also fails.
				if(!r && !(openUdp() && mDs != null)){
					publishErrInfo("接收数据出现错误并且无法重新打开端口");
					break;
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.d(tag, "onPostExecute");
		if (mDs != null) {
			mDs.disconnect();
			mDs.close();
			Log.d(tag, "disconnect");
		}
	}

	@Override
	protected void onCancelled(Void result) {
		Log.d(tag, "onCancelled(Void result)");
		isCanListener = false;
		// A cancelled task skips onPostExecute, so the local port is released here.
		if (mDs != null) {
			mDs.close();
		}
		super.onCancelled(result);
	}

	@Override
	protected void onCancelled() {
		Log.d(tag, "onCancelled()");
		isCanListener = false;
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(ClsProgress... values) {
		// Only the first value is handled.
		if (values == null) {
			Log.e(tag, "onProgressUpdate.values is null");
			return;
		}
		ClsProgress p = values[0];
		switch (p.getMsgLayer()) {
		case ClsProgress.sLayerReceiveData:
			// 完成功能，将 receive 数是传来的数据处理一下
			aDeal(p.getDp(), p.getData());
			break;
		}
	}

	protected void publishDebugInfo(String info) {
		ClsProgress cp = new ClsProgress();
		cp.setDebugInfo(tag, info);
		publishProgress(cp);
	}

	private void publishErrInfo(String info) {
		ClsProgress cp = new ClsProgress();
		cp.setErrInfo(tag, info);
		publishProgress(cp);
	}

	private boolean openUdp() {
		int i = 0;
		String msgPortFail = "打开本地端口 13537 失败，可能是该端口已被占用";
		// Tracing a port that is always taken: attempts at i = 0 and 1 each fail and sleep 2 s,
		// the attempt at i = 2 fails without sleeping, and i reaches 3, so false is returned. A
		// success breaks before i++, leaving i below 3.
		while (i < sRetryNum_OpenLocal) {
			try {
				mDs = new DatagramSocket(portLocal);
				break;
			} catch (SocketException e) {
				e.printStackTrace();
				if (i < (sRetryNum_OpenLocal - 1)) {
					publishErrInfo(msgPortFail + "，正在重试：" + i);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						publishErrInfo(msgPortFail);
						return false;
					}
				}
			}
			i++;
		}
		if (i == sRetryNum_OpenLocal) {
			publishErrInfo(msgPortFail + "(已经重试：" + sRetryNum_OpenLocal + ")");
			return false;
		}
		return true;
	}

	private boolean receive() {
		try {
			// A new buffer is made for each datagram because the packet is handed to another
			// thread. Longer datagrams are cut to 1024 bytes, and only getLength bytes are copied,
			// so aDeal gets exactly the received payload.
			byte[] bufferReceive = new byte[1024];// 接收等待数组
			DatagramPacket dpReceive = new DatagramPacket(bufferReceive,
					bufferReceive.length);
			mDs.receive(dpReceive); // receive 方法是阻塞性的
			// 这里可以返回对方的 ip 之类的信息 格式：/192.168.117.66:12001
			byte[] dataReceive = new byte[dpReceive.getLength()];
			for (int i = 0; i < dpReceive.getLength(); i++) {
				dataReceive[i] = bufferReceive[i];
			}
			ClsProgress cp = new ClsProgress();
			cp.setReceiveData(dpReceive, dataReceive);
			publishProgress(cp);
		} catch (IOException e) {
			e.printStackTrace();
			// The loop opens the port again after an error, so the failed socket is closed first.
			mDs.close();
			return false;
		}
		return true;
	}

	/**
	 * Example: b = {0x0A, (byte) 0xFF} with len 2 gives "0A FF". Masking with 0xFF turns -1 into
	 * 255, so every byte yields two hex digits. len must not exceed b.length.
	 */
	public static String recvHexData(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		// 将收到的数据转成十六进制并输出
		int x;// 扩展成整数，避免负数的可能
		String h;// 这是一个字节，可能是单个字母需要以0代之
		for (int i = 0; i < len; i++) {
			// 转成十六进制
			x = b[i] & 0xFF;
			h = Integer.toHexString(x);
			if (h.length() == 1) {
				h = "0" + h;
			}
			sb.append(h.toUpperCase(Locale.getDefault()));
			sb.append(" ");
		}
		return sb.toString().trim();
	}
}
