/*
 * Base for one-shot Volley calls to the app's server API. A subclass names its endpoint, and
 * whether to show a network-error dialog, through annotations on its public constructor, which
 * this constructor reads once. Calling start() builds the URL from the stored host plus api/ plus
 * that endpoint, asks the subclass through aPost whether to POST and with which form fields, and
 * sends the request. A non-empty reply goes through aResponse and then to onResult.onResult, while
 * a failed request calls onErr and may show the dialog. onResult must be set before the reply
 * arrives for the caller to hear back.
 */
package com.android.controller.json;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.controller.tab.main.WifiDlg;
import com.android.controller.tools.SharedPreferencesHelper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

abstract public class ClsRoot<T> {
	protected final static String TAG = ClsRoot.class.getName();
	protected String API_URL;

	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.CONSTRUCTOR })
	public @interface atApi {
		String api();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.CONSTRUCTOR })
	public @interface atShowNetErrDlg {
		boolean show();
	}

	public interface OnResult<T> {
		void onResult(T obj);

		void onErr();
	}

	public OnResult<T> onResult = null;
	protected Context mC;

	private Map<String, String> mMap;
	private String mApi;
	private WifiDlg mWifiDlg;
	private boolean mShowNetErrDlg;

	@SuppressWarnings("rawtypes")
	public ClsRoot(Context context) {
		mC = context;
		mShowNetErrDlg = true;

		// The stored host URL is joined as is, so it needs a trailing slash; with endpoint newVer
		// the request goes to the host followed by api/newVer.
		API_URL = SharedPreferencesHelper.sGetHostUrl(context) + "api/";

		// the api name and the error dialog flag come from the subclass constructor's annotations
		Class mClazz = this.getClass();
		// Only public constructors of the runtime subclass are scanned, and when more than one
		// carries an annotation, whichever is met last wins.
		for (Constructor<?> cstu : mClazz.getConstructors()) {
			atApi api = cstu.getAnnotation(atApi.class);
			if (api != null) {
				mApi = api.api();
			}

			atShowNetErrDlg isDlg = cstu.getAnnotation(atShowNetErrDlg.class);
			if (isDlg != null) {
				mShowNetErrDlg = isDlg.show();
			}
		}

		if (mShowNetErrDlg) {
			mWifiDlg = new WifiDlg(mC);
			mWifiDlg.setText("网络无法访问");
		}
	}

	public void start() {
		// A new request queue is created on every start() and stopped once its one request
		// has answered or failed.
		final RequestQueue mQueue = Volley.newRequestQueue(mC);
		String url = API_URL + mApi;
		Response.Listener<String> lis = new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				mQueue.stop();
				// A blank body or the literal text null is only logged; neither onResult nor onErr
				// runs in that case.
				if (TextUtils.isEmpty(response) == false && response.equals("null") == false) {
					T data = aResponse(response);
					if (onResult != null)
						onResult.onResult(data);
				} else {
					Log.e(TAG, "服务器返回的数据为空字符串，或者就是字符串 null ");
				}
			}
		};
		Response.ErrorListener errLis = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mQueue.stop();
				Log.e(TAG, error.getMessage(), error);

				if (onResult != null)
					onResult.onErr();

				if (mShowNetErrDlg)
					mWifiDlg.show();
			}
		};

		StringRequest sr;

		mMap = new HashMap<String, String>();
		// aPost fills the fresh map with form fields; true sends them as a POST body through
		// getParams, while false sends a plain GET and the map goes unused.
		if (aPost(mMap)) {
			sr = new StringRequest(Request.Method.POST, url, lis, errLis) {
				protected java.util.Map<String, String> getParams() throws com.android.volley.AuthFailureError {
					return mMap;
				};
			};
		} else {
			sr = new StringRequest(url, lis, errLis);
		}

		mQueue.add(sr);
	}

	abstract protected boolean aPost(Map<String, String> map);

	abstract protected T aResponse(String r);
}
