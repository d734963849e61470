package mx.brisarex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Downloads a file with ClsDown and then plays the local copy. Subclasses supply the UI hooks and
 * the DownFails callback.
 */
@SuppressLint("HandlerLeak")
public abstract class ClsPlay implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, ClsDown.I_Down {

    Timer m_Timer = new Timer();
    protected Context m_C;

    public ClsPlay(Context vC) {
        m_C = vC;
    }

    MediaPlayer m_P;
    String m_FName;

    public void Play(String vUrl, String vFName) {
        m_FName = vFName;
        A_ShowDown();
        ClsDown _cd = new ClsDown(this, vUrl, vFName);
        // One null argument, because doInBackground ignores its params.
        _cd.execute(new Void[]{null});
    }

    public void PlayUrl(String vUrl) {
        A_ShowPlay();
        m_P = new MediaPlayer();
        m_P.setAudioStreamType(AudioManager.STREAM_MUSIC);
        m_P.setOnBufferingUpdateListener(this);
        m_P.setOnPreparedListener(this);
        m_P.setOnErrorListener(this);
        m_P.setOnCompletionListener(this);
        try {
            m_P.setDataSource(m_C, Uri.parse(vUrl));
            m_P.prepare();
            A_DebugInfo("缓冲");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void I_Play() {
        A_CloseDown();
        A_ShowPlay();
        m_P = new MediaPlayer();
        m_P.setOnBufferingUpdateListener(this);
        m_P.setOnPreparedListener(this);
        m_P.setOnCompletionListener(this);
        try {
            m_FIS = new FileInputStream(m_FName);
            FileDescriptor _fd = m_FIS.getFD();
            m_P.setDataSource(_fd);
            // Returns at once; playback begins in onPrepared.
            m_P.prepareAsync();
            A_DebugInfo("缓冲");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays open while it serves as the player's data source, and is closed in Close.
     */
    FileInputStream m_FIS;

    public synchronized void Close() {
        m_Timer.cancel();
        if (m_P != null) {
            m_P.stop();
            m_P.release();
            m_P = null;
        }
        if (m_FIS != null) {
            try {
                m_FIS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the timer thread and only posts a message, so the player is read and the UI updated
     * on the handler's thread. Set for each start in onPrepared.
     */
    TimerTask m_TimerTask;

    /**
     * Bound to the looper of the thread that created this object.
     */
    Handler m_H = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A tick can still be queued when Close has let the player go.
            if (m_P == null)
                return;
            int _p = m_P.getCurrentPosition();
            int _d = m_P.getDuration();
            // Duration is not positive while unknown, so no progress is reported until then.
            if (_d > 0) {
                A_UpdateProgress_Play(_p, _d);
            }
        }
    };

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Ticks every second, starting at once. A TimerTask can be scheduled only once and Close
        // cancels the timer, so each start schedules a new task on a new timer.
        m_Timer.cancel();
        m_Timer = new Timer();
        m_TimerTask = new TimerTask() {

            @Override
            @SuppressLint("HandlerLeak")
            public void run() {
                // Close holds the same lock, so the player is not read while it is released.
                synchronized (ClsPlay.this) {
                    if (m_P != null && m_P.isPlaying())
                        m_H.sendEmptyMessage(0);
                }
            }
        };
        m_Timer.schedule(m_TimerTask, 0, 1000);
        A_DebugInfo("开始播放");
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void DownCompleted() {
        // Called from onPostExecute, so playback is set up on the main thread.
        I_Play();
    }

    @Override
    public void DownUpdateProgress(int vPer) {
        A_UpdateProgress_Down(vPer);
    }

    public abstract void A_ShowPlay();

    public abstract void A_ShowDown();

    public abstract void A_UpdateProgress_Play(int vPos, int vDur);

    public abstract void A_UpdateProgress_Down(int vPer);

    public abstract void A_CloseDown();

    public abstract void A_DebugInfo(String vInfo);
}
