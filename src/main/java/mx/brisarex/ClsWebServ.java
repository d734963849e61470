/*
 * Runs SOAP calls against a .NET-style web service inside an AsyncTask. onPreExecute optionally
 * shows a progress dialog, doInBackground calls the listener's Start, which makes the blocking
 * calls, and onPostExecute passes any collected error text to Info, dismisses the dialog and calls
 * End. A call is built in order: m_SetUrl sets the transport, mStartSoap opens a request for a
 * method, mAddProperty adds parameters, and m_Exec sends it through the shared envelope. Errors
 * are not thrown to callers; they are appended to DebugInfo.
 */
package mx.brisarex;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mx.brisarex.serv.ClsUpInfo;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ClsWebServ extends AsyncTask<Void, Void, Void> {

	I_Serv m_IServ;
	Context m_C;
	public String DebugInfo = "";
	public Boolean FlagNeedDlg = true;
	ProgressDialog m_PD;
	SoapObject mSO;
	/**
	 * The SOAP action sent with each call is this namespace followed by the method name.
	 */
	protected String m_NameSpace = "http://tempuri.org/";
	HttpTransportSE m_HTSE;
	String mMethodName;
	SoapSerializationEnvelope m_SSE;
	String Con_ErrInfo = "不能连接到服务器，请确认设置或检查无线信号";

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ClsWebServ(I_Serv vServ, Context vC) {
		m_IServ = vServ;
		m_C = vC;
		m_SSE = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		ClsNetUtil.S_SetStrictMode();
	}

	public static interface I_Serv {
		public void Start();

		public void End();

		public void Info(String info);
	}

	void m_OnErr(Exception vE) {
		// Without a listener nothing reads DebugInfo, so the stack trace is printed instead.
		if (m_IServ != null) {
			DebugInfo += "\r\n" + Con_ErrInfo + "\r\n其他信息：" + vE.toString()
					+ "\r\n" + vE.getMessage();
		} else {
			vE.printStackTrace();
		}
	}

	protected void mStartSoap(String methodName) {
		mMethodName = methodName;
		mSO = new SoapObject(m_NameSpace, mMethodName);
	}

	protected void mAddProperty(String name, Object value) {
		mSO.addProperty(name, value);
	}

	protected Object m_Exec() {
		m_SSE.bodyOut = mSO;
		m_SSE.dotNet = true;
		m_SSE.setOutputSoapObject(mSO);

		try {
			m_HTSE.call(m_NameSpace + mMethodName, m_SSE);
		} catch (IOException e) {
			m_OnErr(e);
		} catch (XmlPullParserException e) {
			m_OnErr(e);
		}

		// Reached even after a transport error; a SoapFault from reading the response is recorded,
		// and null is returned.
		Object r = null;
		try {
			r = m_SSE.getResponse();
		} catch (SoapFault e) {
			m_OnErr(e);
		}
		return r;
	}

	protected Object m_Exec(String methodName, HashMap<String, Object> para) {
		mStartSoap(methodName);
		// HashMap iteration order is unspecified, so the property order is not fixed; the
		// ClsWebServPara[] overload keeps the array order.
		Iterator<Map.Entry<String, Object>> it = para.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> en = it.next();
			mAddProperty(en.getKey(), en.getValue());
		}
		return m_Exec();
	}

	protected class ClsWebServPara {

		public String NameC;
		public Object Val;

		public ClsWebServPara(String vNameC, Object vVal) {
			NameC = vNameC;
			Val = vVal;
		}
	}

	protected Object m_Exec(String vMethodName, ClsWebServPara[] vParas) {
		mStartSoap(vMethodName);
		for (ClsWebServPara _p : vParas) {
			mAddProperty(_p.NameC, _p.Val);
		}
		return m_Exec();
	}

	protected void m_SetUrl(String vUrl) {
		m_HTSE = new HttpTransportSE(vUrl);

	}

	public ClsUpInfo GetUpInfo(String vUrl, String vMethod, String vNameUrl,
			String vNameInfo, String vNameVer) {
		m_SetUrl(vUrl);
		// The cast assumes the response is a SoapObject; a null result after an error leaves the
		// returned info with its default field values.
		SoapObject _so = (SoapObject) m_Exec(vMethod, new ClsWebServPara[] {});
		ClsUpInfo _r = new ClsUpInfo();
		if (_so != null) {
			_r.ApkUrl = _so.getPropertyAsString(vNameUrl);
			_r.Info = _so.getPropertyAsString(vNameInfo);
			// Integer.valueOf throws NumberFormatException if the version text is not numeric.
			_r.Ver = Integer.valueOf(_so.getPropertyAsString(vNameVer));
		}
		return _r;
	}

	@Override
	protected Void doInBackground(Void... params) {
		m_IServ.Start();
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		if (DebugInfo.length() > 0) {
			if (m_IServ != null) {
				m_IServ.Info(DebugInfo);
			}
		}
		// FlagNeedDlg must not change between onPreExecute and here, since the dialog is created
		// only when the flag is true.
		if (FlagNeedDlg)
			m_PD.dismiss();
		m_IServ.End();
	}

	@Override
	protected void onPreExecute() {
		if (FlagNeedDlg) {
			try {
			m_PD = new ProgressDialog(m_C);
			m_PD.setTitle("正在访问网络");
			m_PD.setMessage("请等待");
			m_PD.show();
			}catch(Exception _e){
				Log.i("clswebserv","不能启动对话框，原因可能是对话框还没有关闭");
				_e.printStackTrace();
			}
		}

	}

}
