/*
 * Wraps one lazily built MediaPlayer for a bound service and passes its events to a set of
 * IMediaPlayStepChange listeners. playUrl resets the player and prepares it synchronously. The
 * prepared callback starts playback and schedules a one-second timer, whose task posts to
 * hPlayStep, and hPlayStep reads position and duration on the handler's thread. isStopping and
 * isPausing record how playback was halted, so resume knows whether start or prepare is needed.
 * Both Stop and natural completion send completed to all listeners.
 */
package mx.brisarex.serv;

import android.app.Service;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class MediaBinder extends Binder
{
	static final String TAG = "mx.brisarex.serv.MediaBinder";
	private Service serv;
	private MediaPlayer mp;
	/**
	 * Being a HashSet, adding the same listener twice keeps one entry, and callbacks run in no
	 * fixed order.
	 */
	private HashSet<IMediaPlayStepChange> lisStepChanges;

	private Timer tPlayStep = null;
	TimerTask ttPlayStep = null;

	// Reports the current playback position to all listeners
	Handler hPlayStep = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// The Handler was built without a Looper, so this runs on the thread that built the
			// binder, which for ServMedia is the service's onCreate thread.
			int currP = mp.getCurrentPosition();
			int dur = mp.getDuration();

			Iterator<IMediaPlayStepChange> itor = lisStepChanges.iterator();
			while (itor.hasNext())
			{
				itor.next().stepChange(currP, dur);
			}
		};
	};

	public MediaBinder(Service serv)
	{
		this.serv = serv;
		lisStepChanges = new HashSet<IMediaPlayStepChange>();
	}

	void initMp()
	{
		// The player is built and wired once, and later calls reuse it; playUrl resets it before
		// each new source.
		if (mp == null)
		{
			mp = new MediaPlayer();
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{

				@Override
				public void onPrepared(MediaPlayer mp)
				{
					mp.start();
					Log.e(TAG, "播放开始");

					// Stop cancels this timer and sets it to null because a cancelled Timer takes
					// no new tasks, so a fresh one is made here.
					if (tPlayStep == null)
						tPlayStep = new Timer();

					// A TimerTask can be scheduled only once, so each start cancels the last task
					// and schedules a new one.
					if (ttPlayStep != null)
						ttPlayStep.cancel();
					ttPlayStep = new TimerTask()
					{

						@Override
						public void run()
						{
							// isPlaying is checked so that a paused player sends no steps while
							// the timer keeps ticking.
							if (MediaBinder.this.mp != null && MediaBinder.this.mp.isPlaying())
								hPlayStep.sendEmptyMessage(0);

						}
					};

					// The first step fires at once and then every 1000 ms, so a 3500 ms track gets
					// steps at 0, 1000, 2000 and 3000.
					tPlayStep.schedule(ttPlayStep, 0, 1000);

				}
			});
			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
			{

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent)
				{

				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{

				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// A natural end reaches listeners through the same notification Stop uses.
					notifyAllCompleted();
					Log.e(TAG, "播放结束");
				}
			});

		}
	}

	void notifyAllCompleted()
	{
		Iterator<IMediaPlayStepChange> itor = lisStepChanges.iterator();
		while (itor.hasNext())
		{
			itor.next().completed();
		}
	}

	public void playUrl(String url, IMediaPlayStepChange listenerStepChange)
	{
		isStopping = false;
		isPausing = false;
		// Earlier listeners stay registered, so they also receive this track's steps and
		// completion.
		lisStepChanges.add(listenerStepChange);
		initMp();
		// reset returns the reused player to idle, which setDataSource needs.
		mp.reset();
		try
		{
			mp.setDataSource(serv, Uri.parse(url));
			// This prepare blocks; on success onPrepared starts playback and the step timer.
			// Errors are only printed, which leaves the player unprepared.
			mp.prepare();

		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void addListener(IMediaPlayStepChange listenerStepChange)
	{
		lisStepChanges.add(listenerStepChange);
	}

	public void removeListener(IMediaPlayStepChange lis)
	{
		lisStepChanges.remove(lis);
	}

	/**
	 * isStopping is set by Stop and cleared by playUrl and Pause; isPausing is set only by a
	 * successful Pause.
	 */
	private boolean isStopping;
	private boolean isPausing;

	/**
	 * Returns true whenever a player exists and is not playing, even if nothing had been started.
	 */
	public boolean resume()
	{
		if (mp != null && !mp.isPlaying())
		{
			isPausing = false;
			if (!isStopping)
				mp.start();
			else
				try
				{
					// After Stop the player must be prepared before it can play again; onPrepared
					// then starts it along with a new step timer.
					mp.prepare();
				} catch (IllegalStateException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			return true;
		} else
		{
			return false;
		}
	}

	public boolean Pause()
	{
		isStopping = false;
		if (mp != null && mp.isPlaying())
		{
			mp.pause();
			isPausing = true;
			return true;
		}
		return false;
	}

	public boolean Stop()
	{
		// Set even when nothing is stopped, so a later resume takes the prepare path.
		isStopping = true;
		// Stop acts while playing or after Pause, and only then returns true.
		if (mp != null && (mp.isPlaying() || isPausing))
		{
			isPausing = false;
			mp.stop();

			if (tPlayStep != null)
			{
				tPlayStep.cancel();
				tPlayStep = null;
			}

			if (ttPlayStep != null)
			{
				ttPlayStep.cancel();
				ttPlayStep = null;
			}
			notifyAllCompleted();
			return true;
		}
		return false;
	}

	void release()
	{
		if (tPlayStep != null)
			tPlayStep.cancel();
		// A step still queued would read the released player.
		hPlayStep.removeMessages(0);
		if (mp != null)
			mp.release();
	}

	/**
	 * progress is a position in milliseconds; a paused player refuses the seek and returns false.
	 */
	public boolean seek(int progress)
	{
		if (mp != null && mp.isPlaying())
		{
			mp.seekTo(progress);
			return true;

		}
		return false;
	}
}
