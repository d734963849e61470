/*
 * Attaches a WebView client that shows the given progress dialog while each page loads, dismisses
 * it when the page finishes, and replaces a page that fails to load with a bundled 404 page from
 * the app assets.
 */
package mx.brisarex;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ClsWebViewExt {

	public static void S_Ext(WebView vWV,final ProgressDialog vPD) {
		WebViewClient _wc = new WebViewClient() {
			@Override
			public void onPageFinished(WebView vV, String vUrl) {
				vPD.dismiss();
				super.onPageFinished(vV, vUrl);
			}

			@Override
			public void onPageStarted(WebView vV, String vUrl, Bitmap vBT) {
				vPD.setTitle("提示");
				vPD.setMessage("正在下载数据");
				vPD.show();
				super.onPageStarted(vV, vUrl, vBT);
			}

			@Override
			public void onReceivedError(WebView vV, int vErrCode, String vInfo,
					String vUrl) {
				vPD.dismiss();
				// Loading the asset page starts a new load, so onPageStarted shows the dialog
				// again until that page finishes.
				vV.loadUrl("file:///android_asset/404.htm");
				super.onReceivedError(vV, vErrCode, vInfo, vUrl);
			}

		};
		vWV.setWebViewClient(_wc);
	}

}
