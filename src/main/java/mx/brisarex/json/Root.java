/*
 * Base for server requests. A subclass names its endpoint with atApi on a public constructor,
 * fills the JSON body in aCreatePost and turns the reply into results in aResult. start posts the
 * body to aGetHost() plus the api path on a new thread, collects the reply text and sends it as a
 * Message to ResultHandler. The handler runs on the looper of the thread that built the object. It
 * parses the text and calls aResult with the current callback; empty replies, a literal null and
 * parse or aResult failures are only logged.
 */
package mx.brisarex.json;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 访问服务器的基类：子类通过构造函数上的 atApi 注解指定接口地址，
 * 提交 json 数据，并在主线程中把解析后的结果交给回调。
 * 
 * @param <T>
 *            子类的数据类型，由子类带入。以便在回调时，可以类型明确
 */
public abstract class Root<T extends Root<T>> {
	/** 标签，是类名。 */
	final static String tag = Root.class.getName();
	// 获取数据的地址
	private String mUrl;
	private String mApi;
	private IResult<T> mResult;

	// 异步回调，业务只需要将自己的业务逻辑及处理过程放入 aResult(JSONObject jo,){} 即可
	private ResultHandler<T> handler = new ResultHandler<T>(this);

	/**
	 * @param result 回调接口，在解析中，根据成功与否。1、结果交由业务层在实现回调中处理。2、不需要业务层来处理网络或是解析的错误信息
	 */
	public Root(IResult<T> result) {
		this.mResult = result;
		// getConstructors lists only public constructors. The first one carrying atApi sets mApi;
		// with none, mApi stays null and start returns without a request.
		for (Constructor<?> c : this.getClass().getConstructors()) {
			atApi api = c.getAnnotation(atApi.class);
			if (api != null) {
				this.mApi = api.api();
				break;
			}
		}
	}

	/*
	 * 转换 json 返回的时间格式为 date 格式 yyyy-MM-dd HH:mm:ss
	 */
	@SuppressLint("SimpleDateFormat")
	protected String mJsonDate2StrDate(String OraDate) {
		String res = null;
		// Null or shorter than 5 characters gives null. The digits between the parentheses are
		// epoch milliseconds, e.g. "/Date(1000)/" yields 1000, formatted in the default time zone.
		// A time-zone offset after them, as in "/Date(1000+0800)/", is left out.
		if (OraDate != null && OraDate.length() >= 5) {
			int start = OraDate.indexOf('('), end = OraDate.indexOf(')');
			int zone = Math.max(OraDate.lastIndexOf('+', end), OraDate.lastIndexOf('-', end));
			// The backward search from ')' finds an offset sign. A sign right after '(' marks a
			// negative value, not an offset: for "/Date(-1000)/", zone equals start + 1, end stays
			// at ')' and -1000 is parsed.
			if (zone > start + 1) end = zone;
			String dd = OraDate.substring(start + 1, end);
			if (dd != null && dd.length() != 0) {
				Date date = new Date(Long.valueOf(dd));
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				res = sd.format(date);
			}
		}
		return res;
	}

	/**
	 * 读取所指定地址的数据
	 */
	public void start() {
		if(TextUtils.isEmpty(mApi)){
			Log.e(tag, "子类没有实现 api，将放弃访问服务器动作");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				HttpClient hc = new DefaultHttpClient();
				// The URL is rebuilt on each start, so a changed aGetHost result applies on the
				// next call; the handler uses mUrl only in its log messages.
				mUrl = aGetHost()+mApi;
				HttpPost hp = new HttpPost(mUrl);
				hp.setHeader("content-type", "application/json");
				// Any exception from aCreatePost, the network or the reading is printed, and
				// whatever text was collected, possibly none, is still sent, so the handler gets a
				// message for every start.
				try {
					JSONObject jo = new JSONObject();
					aCreatePost(jo);
					String json = jo.toString();
					StringEntity entity = new StringEntity(json, "utf-8");
					entity.setContentType("application/json");
					entity.setContentEncoding("utf-8");
					hp.setEntity(entity);
					HttpResponse hrs = hc.execute(hp);
					HttpEntity e = hrs.getEntity();
					if (e != null) {
						BufferedReader r = new BufferedReader(
								new InputStreamReader(e.getContent(), "UTF-8"),
								8 * 1024);
						String line;
						try {
							while ((line = r.readLine()) != null) {
								// Every line gets a trailing newline, so a body of just null
								// arrives as null followed by a newline, the exact form the
								// handler checks for.
								sb.append(line + "\n");
							}
						} finally {
							r.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 开启回调
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("data", sb.toString());
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 设置回调 */
	public void setResult(IResult<T> ir) {
		this.mResult = ir;
	}
	
	/** 
	 * 获取解析后获取的结果
	 * @param jo 解析好的 json 对象
	 * @param iResult 对于业务层的返回实体接口 
	 */
	protected abstract void aResult(JSONObject jo,IResult<T> iResult) throws Exception;

	/**
	 * 获取服务器地址
	 * 
	 * @return 地址
	 */
	protected abstract String aGetHost();

	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.CONSTRUCTOR })
	public static @interface atApi {
		String api();
	}

	/**
	 * 传递发布数据所有内容到抽象方法中，完成发布前的动作。
	 * 
	 * @param jo 覆写后的空 json 对象，由子类完成对其的填充
	 */
	protected abstract void aCreatePost(JSONObject jo) throws Exception;

	/**
	 * 以弱引用持有 Root，在主线程中解析服务器返回的数据并触发回调；
	 * Root 已被销毁时，不再解析和回调。
	 * 
	 * @param <T> 从上层鉴定好的数据类型
	 */
	private static class ResultHandler<T extends Root<T>> extends
			Handler {

		private WeakReference<Root<T>> rootRef;

		public ResultHandler(Root<T> obj) {
			// The weak reference lets the Root be collected while a request is still running; the
			// late message then finds it gone and is dropped.
			rootRef = new WeakReference<Root<T>>(obj);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Root<T> obj = rootRef == null ? null : rootRef.get();
			if (obj == null) {
				Log.e(tag, "clsHdl 被触发时， Root 引用已被销毁，解析 和 回调 动作将不执行");
				return;
			}
			String val = msg.getData().getString("data");
			if (TextUtils.isEmpty(val)) {
				Log.e(tag,
						"解析终止，访问到地址是：" + obj.mUrl + "，服务器没有返回值，应该是没有查询到数据");
			} else if (val.equals("null\n")) {
				Log.e(tag, "解析终止，访问到地址是：" + obj.mUrl + "，服务器返回了值：“null\n”，应该是没有查询到数据");
			} else {
				//如果服务器，返回了错误的提示信息
				try {
					JSONObject jo = new JSONObject(val);
					// aResult receives the callback current at delivery time, so setResult called
					// after start still takes effect.
					obj.aResult(jo,obj.mResult);
				} catch (Exception e) {
					Log.e(tag, "服务器返回了错误信息，访问到地址是：" + obj.mUrl);
					if(!TextUtils.isEmpty(val)){
						Log.e(tag, "服务器返回了错误信息，返回的值是：" + val);
					}else{
						Log.e(tag, "服务器没有返回值");
					}
					e.printStackTrace();
				}
			}

		}
	}
}
