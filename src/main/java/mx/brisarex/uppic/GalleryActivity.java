/*
 * Shows the shared selection ActAlbum.sImgItemSels full-size in a Gallery and lets the user remove
 * the image in view. The adapter reads the static list on every call, so removing from the list
 * and calling notifyDataSetChanged is all the view needs. The back and send buttons both just
 * finish.
 */
package mx.brisarex.uppic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import mx.brisarex.R;

/**
 * 浏览已选的图片（ActAlbum.sImgItemSels），从 extra "ID" 那一张开始，可删除当前这张
 */
@SuppressWarnings("deprecation")
public class GalleryActivity extends Activity {
	private Gallery mGallery;
	private BaseAdapter mAdp;
	private Button mBtnSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gallery_common);
		mGallery = (Gallery) findViewById(R.id.gallery_mx_brisarex);
		mAdp = new BaseAdapter() {
			@Override
			public int getCount() {
				return ActAlbum.sImgItemSels.size();
			}

			@Override
			public Object getItem(int position) {
				return ActAlbum.sImgItemSels.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView _iv = (ImageView) convertView;
				if (_iv == null) {
					_iv = new ImageView(GalleryActivity.this);
					_iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				// The full bitmap is loaded again each time a position is bound, for both new and
				// recycled views.
				_iv.setImageBitmap(ActAlbum.sImgItemSels.get(position).getBitmap());
				return _iv;
			}
		};
		mGallery.setAdapter(mAdp);
		// A missing extra opens at the first image.
		mGallery.setSelection(getIntent().getIntExtra("ID", 0));

		View.OnClickListener _lisFinish = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.gallery_back).setOnClickListener(_lisFinish);
		mBtnSend = (Button) findViewById(R.id.send_button);
		mBtnSend.setOnClickListener(_lisFinish);
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDelCurr();
			}
		});
		mRefreshSend();
	}

	/**
	 * 从已选中删除正在看的这张；删光了就关闭
	 */
	private void mDelCurr() {
		int _pos = mGallery.getSelectedItemPosition();
		// Guards against no current selection (-1) and against a position beyond the shrunken
		// list.
		if (_pos < 0 || _pos >= ActAlbum.sImgItemSels.size()) {
			return;
		}
		ActAlbum.sImgItemSels.remove(_pos);
		mAdp.notifyDataSetChanged();
		// The count is refreshed before a possible finish. Example: 3 chosen becomes "完成(2/10)".
		mRefreshSend();
		// Emptying the list closes the screen, since nothing is left to view.
		if (ActAlbum.sImgItemSels.isEmpty()) {
			finish();
		}
	}

	private void mRefreshSend() {
		mBtnSend.setText("完成(" + ActAlbum.sImgItemSels.size() + "/" + ActAlbum.sMaxSel + ")");
	}
}
