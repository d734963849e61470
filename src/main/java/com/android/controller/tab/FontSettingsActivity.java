/*
 * Shows a list of downloadable fonts and lets the user download each one. init starts a ClsRemote
 * fetch with the list hidden behind a progress bar. The fetch result fills the adapter, and either
 * outcome swaps the bar back for the list. Each row keeps a clsAdpTag holder that binds one
 * FontDataDownload, starts its download on click and shows progress in the row's own bar. A saved
 * download is added to ClsLocal, which refresh then checks to label a row as already downloaded.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.controller.R;
import com.android.controller.json.ClsRoot;
import com.android.controller.json.font.ClsLocal;
import com.android.controller.json.font.ClsRemote;
import com.android.controller.json.font.FontData;
import com.android.controller.json.font.FontDataDownload;
import com.android.controller.template.Template;

import java.util.ArrayList;
import java.util.List;

public class FontSettingsActivity extends Activity {

	protected static final String tag = FontSettingsActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Template.initMe(this, R.layout.activity_font_settings);
		Template.setActivityAnimIn(this);
		init();
	}

	@Override
	protected void onDestroy() {
		Template.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Template.onResume();
		super.onResume();
	}
	
	/**
	 * Record of fonts saved on the device; refresh asks it whether a row's font is present, and a
	 * successful download adds to it.
	 */
	private ClsLocal mFontsLocal ;
	private ListView lvFonts;
	private clsAdp mAdp;
	private ProgressBar pbDownload;

	public void init() {
		((ImageButton) findViewById(R.id.backButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mFontsLocal = new ClsLocal(this);
		
		lvFonts = (ListView) findViewById(R.id.listViewFonts);
		pbDownload = (ProgressBar) findViewById(R.id.progressBarDownload);

		mAdp = new clsAdp();
		lvFonts.setAdapter(mAdp);
		mAdp.notifyDataSetChanged();

		mFontsRemote = new ClsRemote(this);
		mFontsRemote.onResult=new ClsRoot.OnResult<List<FontData>>() {
			@Override
			public void onResult(List<FontData> data) {
				// The adapter's list is emptied and refilled with every font received, so a
				// repeated result replaces the list rather than adding to it.
				mAdp.data.clear() ;
				for (FontData font : data) {
					mAdp.data.add(font);
				}
				mAdp.notifyDataSetChanged();
				lvFonts.setVisibility(View.VISIBLE);
				pbDownload.setVisibility(View.GONE);
			} 
			@Override
			public void onErr() { 
				// On error the list is shown with whatever the adapter already holds, which is
				// empty unless an earlier result filled it.
				lvFonts.setVisibility(View.VISIBLE);
				pbDownload.setVisibility(View.GONE);
			}
		} ;
		mFontsRemote.start() ;

		// Until onResult or onErr runs, the list stays hidden and the page-level progress bar is
		// shown.
		lvFonts.setVisibility(View.GONE);
		pbDownload.setVisibility(View.VISIBLE);
	}

	private ClsRemote mFontsRemote;

	/**
	 * View holder stored as each row view's tag. font is the download object the row currently
	 * shows, and the download callbacks compare against it to tell whether the row still belongs
	 * to that font.
	 */
	class clsAdpTag {
		private TextView tvFontName;
		private TextView tvFontDown;
		private ProgressBar pbFontDown;

		private FontDataDownload<clsAdpTag> font;

		public clsAdpTag(View v) {
			pbFontDown = (ProgressBar) v.findViewById(R.id.progressBarDownload);
			tvFontName = (TextView) v.findViewById(R.id.tvFontName);
			tvFontDown = (TextView) v.findViewById(R.id.tvFontDown);

			tvFontDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvFontDown.setVisibility(View.GONE);
					pbFontDown.setVisibility(View.VISIBLE);
					// A provisional maximum of 100; the first progress callback replaces it with
					// the real length.
					pbFontDown.setMax(100);

					// Captured now because font changes if the row is rebound to another font
					// while the download runs.
					final FontData downloading = font;
					
					// The callbacks change the holder passed back as obj, the same holder handed
					// in here, as long as it still shows the downloading font.
					font.download(clsAdpTag.this, new FontDataDownload.OnDownProgress<clsAdpTag>() {
						@Override
						public void end(clsAdpTag obj, boolean saved) {
							// The font is listed as present only once its file is saved. A failed
							// download says so and leaves the row clickable to try again.
							if (saved) {
								mFontsLocal.add(downloading);
							}
							// mFontsLocal is updated above this check, so a saved file is recorded
							// even when its row now shows a different font.
							if (!downloading.equals(obj.font))
								return;
							obj.tvFontDown.setVisibility(View.VISIBLE);
							obj.pbFontDown.setVisibility(View.GONE);

							obj.tvFontDown.setText(saved ? "已下载" : "下载失败");
							obj.tvFontDown.setTextColor(saved ? Color.GRAY : Color.BLUE);
						}

						@Override
						public void progress(clsAdpTag obj, int len, int progress) {
							if (!downloading.equals(obj.font))
								return;
							// Max is reset to len on every callback, so with len 2048 and progress
							// 512 the bar shows a quarter.
							obj.pbFontDown.setMax(len);
							obj.pbFontDown.setProgress(progress);
						}
					}, FontSettingsActivity.this );
				}
			});
		}

		public void refresh(FontDataDownload<clsAdpTag> font) {
			// A row reused for another font drops the download state of the font it showed.
			if (this.font != null && !this.font.equals(font)) {
				tvFontDown.setVisibility(View.VISIBLE);
				pbFontDown.setVisibility(View.GONE);
			}
			this.font = font;

			tvFontName.setText(font.showName) ;
			// The label depends only on whether mFontsLocal reports the font as saved: gray "已下载"
			// if so, blue "下载" otherwise.
			if ( mFontsLocal.exists(font) ) {
				tvFontDown.setText("已下载");
				tvFontDown.setTextColor(Color.GRAY);
			} else {
				tvFontDown.setText("下载");
				tvFontDown.setTextColor(Color.BLUE);
			}
		}
	};

	class clsAdp extends BaseAdapter {
		public List<FontData> data = new ArrayList<FontData>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a freshly inflated row gets a new holder; a recycled convertView keeps its tag
			// and is rebound through refresh.
			if (null == convertView) {
				convertView = LayoutInflater.from(FontSettingsActivity.this).inflate(
						R.layout.listview_item_font_settings, null);
				convertView.setTag(new clsAdpTag(convertView)) ;
			}
			
			clsAdpTag o = (clsAdpTag) convertView.getTag() ; 
			// createDownload runs on every bind, so refresh receives a new download object each
			// time and relies on equals to see whether the row still shows the same font.
			o.refresh(data.get(position).createDownload());
			
			return convertView;
		}
	};
}
