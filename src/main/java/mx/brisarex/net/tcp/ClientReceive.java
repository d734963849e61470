/*
 * Runs a background loop that, every 100 ms, hands the same input stream to a clsDeal subclass's
 * deal method until close clears isRun. The handler reports back through its cr field, which the
 * constructor sets, using publishText, publishProgress, publishMax and pubCustomProgress. Each of
 * these wraps a key, text and number into a ProgressClientReceive. onProgressUpdate routes that
 * object by key to OnPublishInfo on the main thread. When the loop ends, onPostExecute reports the
 * exit and calls the handler's completed.
 */
package mx.brisarex.net.tcp;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;

/**
 * 对 Socket 套接字接收产生的文件的处理 异步任务线程，但其主要方法 deal 是同步方法
 */
public class ClientReceive extends
		AsyncTask<InputStream, ProgressClientReceive, Void> {
	private static final String TAG = ClientReceive.class.getName();
	/**
	 * These keys tag each published object so onProgressUpdate knows which OnPublishInfo method
	 * receives its text or number.
	 */
	private static final int sKeyProgressProgress = 1;
	private static final int sKeyProgressText = 2;
	private static final int sKeyProgressCustom = 3;
	private static final int sKeyProgressMax = 4;
	/**
	 * 用于处理接收的类，其中带有一个线程关闭方法
	 */
	private clsDeal mClsDeal;
	private OnPublishInfo onPublishInfo;
	/**
	 * 控制是否放行主循环
	 */
	private volatile boolean isRun = true;

	/**
	 * 构造方法
	 * 
	 * @param vClsDeal
	 *            实际的 clsDeal 对象
	 * @param callBack
	 *            处理结果的回调
	 */
	public ClientReceive(clsDeal vClsDeal, OnPublishInfo callBack) {
		mClsDeal = vClsDeal;
		onPublishInfo = callBack;
		// Binds the handler back to this task so deal can publish through cr; a handler given to
		// two tasks reports only to the one constructed last.
		mClsDeal.cr = this;
	}

	/**
	 * 关闭接收线程方法（准备）
	 */
	public void close() {
		outputText("接收线程准备退出");
		// isRun is read only at the top of each pass, so the task ends after the current sleep and
		// deal call return; a deal that blocks delays the exit.
		isRun = false;
	}

	/**
	 * The wrapped values reach onProgressUpdate later, on the main thread; face serves only as the
	 * log tag and falls back to TAG when empty, and progress-only calls pass null text, which is
	 * not logged.
	 */
	private void publishProgress(final int key, final String text,
			final int progress, String face) {
		publishProgress(new ProgressClientReceive() {

			@Override
			public int getKey() {
				return key;
			}

			@Override
			public String getText() {
				return text;
			}

			@Override
			public int getProgress() {
				return progress;
			}
		});
		if (TextUtils.isEmpty(face)) {
			face = TAG;
		}
		if (!TextUtils.isEmpty(text)) {
			Log.d(face, text);
		}
	}

	public void pubCustomProgress(int progress, String face) {
		publishProgress(sKeyProgressCustom, null, progress, face);
	}

	public void publishText(String info, String face) {
		publishProgress(sKeyProgressText, info, 0, face);
		Log.d(TAG, info);
	}

	public void publishProgress(int progress, String face) {
		publishProgress(sKeyProgressProgress, null, progress, face);
	}

	public void publishMax(int max, String face) {
		publishProgress(sKeyProgressMax, null, max, face);
	}

	/**
	 * Calls the callback directly rather than through publishProgress, so it runs on whichever
	 * thread calls close.
	 */
	private void outputText(String info) {
		Log.d(TAG, info);
		onPublishInfo.onPublishText(info);
	}

	@Override
	protected Void doInBackground(final InputStream... params) {
		publishText("接收已启动", null);
		while (isRun) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mClsDeal.deal(params[0]);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		outputText("接收线程已经退出");
		mClsDeal.completed();
	}

	@Override
	protected void onProgressUpdate(ProgressClientReceive... values) {
		ProgressClientReceive p = values[0];
		// A key outside the four constants is ignored.
		switch (p.getKey()) {
		case sKeyProgressText:
			onPublishInfo.onPublishText(p.getText());
			break;
		case sKeyProgressProgress:
			onPublishInfo.onPublishProgress(p.getProgress());
			break;
		case sKeyProgressCustom:
			onPublishInfo.onCustomProgress(p.getProgress());
			break;
		case sKeyProgressMax:
			onPublishInfo.onPublishMaxProgress(p.getProgress());
			break;
		}
	}

	/**
	 * 用于对接收的信息进行直接的处理的类
	 */
	public static abstract class clsDeal {
		/**
		 * Null until a ClientReceive is constructed with this handler.
		 */
		protected ClientReceive cr;

		protected abstract void deal(InputStream is);

		protected abstract void completed();
	}

	/**
	 * 用于回调返回的信息
	 */
	public interface OnPublishInfo {
		public void onPublishText(String text);

		public void onPublishProgress(int p);

		public void onPublishMaxProgress(int max);

		public void onCustomProgress(int p);
	}
}
