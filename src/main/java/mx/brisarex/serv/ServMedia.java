/*
 * Service that gives one MediaBinder to every client: the binder is built in onCreate, returned
 * from onBind, and its player released in onDestroy, while the other callbacks only log.
 */
package mx.brisarex.serv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ServMedia extends Service
{

	private MediaBinder mb;

	static final String TAG = "common.ServMedia";

	@Override
	public IBinder onBind(Intent it)
	{
		Log.e(TAG, "bind:" + it.getAction());

		// All clients get the same instance, so they share one player and one listener set.
		return mb;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mb = new MediaBinder(this);

		Log.e(TAG, "onCreate");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mb.release();

		Log.e(TAG, "onDestroy");
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.e(TAG, "onUnbind:" + intent.getAction());

		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e(TAG, "onStartCommand:" + (intent != null ? intent.getAction() : null) + ","
				+ flags + "," + startId);

		return super.onStartCommand(intent, flags, startId);
	}
}
