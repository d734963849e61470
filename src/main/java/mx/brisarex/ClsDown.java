/*
 * Downloads a URL to a local file path on a background thread and reports to an I_Down listener.
 * doInBackground runs downDevice, which copies the response in reads of up to 1024 bytes and
 * publishes the running byte total; onProgressUpdate turns that total into a percentage on the UI
 * thread. When the task ends, onPostExecute waits half a second and then calls either
 * DownCompleted or DownFails with the collected error text.
 */
package mx.brisarex;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ClsDown extends AsyncTask<Void, Integer, Boolean> {

    /**
     * The callbacks are made from onProgressUpdate and onPostExecute, so they run on the UI
     * thread.
     */
    public interface I_Down {
        void DownCompleted();

        void DownUpdateProgress(int vPer);

        void DownFails(String vErr);
    }

    private I_Down m_D;
    private String m_Url, m_FName;
    /**
     * Gathers the failure text that onPostExecute passes to DownFails.
     */
    private StringBuilder mErrInfo;
    private int m_Len;

    public ClsDown(I_Down vD, String vUrl, String vFName) {
        this.m_D = vD;
        m_Url = vUrl;
        m_FName = vFName;
        this.mErrInfo = new StringBuilder();
    }

    @SuppressLint({"WorldReadableFiles", "WorldWriteableFiles", "SdCardPath"})
    boolean downDevice() {
        boolean _ok = true;
        try {
            URL _url = new URL(m_Url);
            HttpURLConnection _conn = (HttpURLConnection) _url.openConnection();
            // The progress math divides by this value. It is -1 when the server sends no length,
            // and then no progress is reported.
            m_Len = _conn.getContentLength();
            InputStream _is = _conn.getInputStream();
            // Opens the target path for writing and replaces any file already there.
            FileOutputStream _fos = new FileOutputStream(m_FName);
            byte[] _data = new byte[1024];
            int _NumRead;
            int _NumDown = 0;
            while (true) {
                _NumRead = _is.read(_data);
                // read gives -1 at the end of the stream, which ends the copy.
                if (_NumRead <= 0) {
                    break;
                }
                _fos.write(_data, 0, _NumRead);
                // Publishes the bytes read so far; a read may return fewer than 1024.
                _NumDown += _NumRead;
                publishProgress(_NumDown);
            }
            _fos.flush();
            _fos.close();
            _is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            mErrInfo.append("url 解析出错：" + m_Url);
            mErrInfo.append(e.getMessage());
            _ok = false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mErrInfo.append("下载文件出错：" + m_Url);
            _ok = false;
        } catch (IOException e) {
            e.printStackTrace();
            mErrInfo.append("下载文件出错：" + m_Url);
            mErrInfo.append(e.getMessage());
            _ok = false;
        }
        return _ok;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return downDevice();
    }

    @Override
    protected void onProgressUpdate(Integer... integers) {
        int _Num = integers[0];
        if (_Num > 0 && m_Len > 0) {
            // For example, 51200 bytes of a 102400-byte file give 51200/102400*100 = 50.
            double _Per = 1.0 * _Num / m_Len * 100.0;
            m_D.DownUpdateProgress((int) _Per);
        }
    }

    @Override
    protected void onPostExecute(Boolean b) {
        //更新界面后停一小会
        try {
            // The pause runs on the UI thread before the listener is called.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (b) {
            m_D.DownCompleted();
        } else {
            m_D.DownFails(mErrInfo.toString());
        }
    }
}
