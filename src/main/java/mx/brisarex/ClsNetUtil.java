/*
 * Holds one static helper that relaxes the calling thread's StrictMode policy; it has to run
 * before the network access it is meant to allow.
 */
package mx.brisarex;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

/**
 * 网络相关的设置
 */
public class ClsNetUtil {

	/**
	 * 放开 StrictMode 的线程策略，使在调用线程（包括 UI 线程）上访问网络时不抛出
	 * NetworkOnMainThreadException。StrictMode 从 API 9 起才有。
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void S_SetStrictMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		}
	}
}
