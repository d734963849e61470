package mx.brisarex.net.tcp;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs one TCP connection on a worker thread. It sends queued lines and routes progress keys to
 * the callback on the UI thread.
 */
public class ClientMgr extends AsyncTask<ParamStartClientMgr, ProgressClientMgr, Void> {
	private List<String> sendData;
	private volatile boolean isRun = true;
	public interface OnProgressChanged {
		public void onStart(InputStream is);
		public void onCompleted();
		public void onPublishText(String info);
	}

	private OnProgressChanged onProgressChanged;
	private static final String TAG = ClientMgr.class.getName();
	private static final int sKeyProgressStarted = 0;
	private static final int sKeyProgressDebugInfo = 1;
	private InputStream is;

	public ClientMgr(OnProgressChanged callback) {
		onProgressChanged = callback;
		sendData = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	 * 关闭（准备-》死亡）
	 */
	public void close() {
		publishText("准备关闭 tcp");
		// The send loop checks isRun once per pass, so the socket closes after the current pass;
		// before the connection is up, the loop does not start. Clearing the queue drops any
		// messages not yet sent.
		isRun = false;
		sendData.clear();
	}

	/**
	 * 发送数据，实际上是追加发送数据队列
	 * 
	 * @param msg
	 *            发送数据
	 * @return 若发送失败则返回false
	 */
	public boolean send(String msg) {
		// This only queues the message, so it always returns true. The worker sends queued
		// messages in order, at most one per 100 ms pass.
		sendData.add(msg);
		return true;
	}

	@Override
	protected Void doInBackground(ParamStartClientMgr... params) {
		// No socket is opened here, but onPostExecute still reports completion.
		if (params == null || params.length <= 0 || params[0] == null) {
			publishProgress(sKeyProgressDebugInfo, "调用者传入的启动参数不正确，可能为空或空数组");
			return null;
		}
		publishProgress(sKeyProgressDebugInfo, "准备启动 tcp");
		try {
			Socket socket = new Socket(params[0].getIp(), params[0].getPort());
			publishProgress(sKeyProgressDebugInfo, " tcp 已启动");
			socket.setTcpNoDelay(true);
			// 发送数据
			OutputStream ou = socket.getOutputStream();
			PrintWriter writer = new PrintWriter(ou, true);// 这里不使用 out.close() 关闭
															// socket ？
			// 接收数据
			is = socket.getInputStream();
			// The is field is assigned before this publish because onProgressUpdate reads it later
			// on the UI thread.
			publishProgress(sKeyProgressStarted, "准备tcp接收");
			int sendCacheSize = 0;
			String msg;
			while (isRun) {
				// close may clear the queue from another thread, so size and head are read together.
				synchronized (sendData) {
					sendCacheSize = sendData.size();
					msg = sendCacheSize > 0 ? sendData.get(0) : null;
				}
				if (sendCacheSize > 0) {
					publishProgress(sKeyProgressDebugInfo, "准备送出:" + msg);
					// println adds a line separator, so each message goes out as one line.
					writer.println(msg);
					writer.flush();
					// PrintWriter keeps a write error to itself; a lost connection ends the loop.
					if (writer.checkError()) {
						break;
					}
					publishProgress(sKeyProgressDebugInfo, msg + " 已送出");
					// The message is removed only after it is written, so it stays at the head of
					// the queue until sent; it is no longer there if close cleared the queue meanwhile.
					sendData.remove(msg);
				}
				Thread.sleep(100);
			}
			is = null;
			socket.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(ProgressClientMgr... values) {
		ProgressClientMgr p = values[0];
		switch (p.getKey()) {
		case sKeyProgressStarted:
			onProgressChanged.onStart(is);
			break;
		case sKeyProgressDebugInfo:
			onProgressChanged.onPublishText(p.getText());
			break;
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		publishText("已经关闭 tcp");
		onProgressChanged.onCompleted();
	}

	/**
	 * The text is logged on the worker thread now and reaches the callback later on the UI thread.
	 */
	protected void publishProgress(final int key, final String text) {
		publishProgress(new ProgressClientMgr() {

			@Override
			public int getKey() {
				return key;
			}

			@Override
			public String getText() {
				return text;
			}

		});
		Log.d(TAG, text);
	}

	/**
	 * Unlike publishProgress, this calls the callback directly on the calling thread.
	 */
	protected void publishText(String text) {
		Log.d(TAG, text);
		onProgressChanged.onPublishText(text);
	}
}
