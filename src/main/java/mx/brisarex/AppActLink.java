/*
 * Keeps a list of open activities so exit can finish each one and then end the process with
 * System.exit(0); activities register through addAct and removeAct.
 */
package mx.brisarex;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/*
 * 记录已打开的 Activity，便于统一关闭并退出
 */
public class AppActLink extends Application {

	List<Activity> listAct = new ArrayList<Activity>();
	static AppActLink sAppActLink;

	/**
	 * 获取单例
	 */
	public static AppActLink getInstance() {
		if (sAppActLink == null) {
			sAppActLink = new AppActLink();
		}
		return sAppActLink;
	}

	public void addAct(Activity act) {
		listAct.add(act);
	}

	public void removeAct(Activity act) {
		listAct.remove(act);
	}

	public void exit() {
		for (Activity act : listAct) {
			act.finish();
		}
		System.exit(0);
	}
}
