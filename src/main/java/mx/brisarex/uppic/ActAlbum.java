/*
 * Runs a multi-select image picker. onCreate loads device images not yet in the shared static
 * selection, the grid shows them, and taps toggle each item's isSelected. OK appends the marked
 * items to sImgItemSels and returns RESULT_OK; back and cancel finish without touching it. The
 * static list is shared with GalleryActivity and GridAdapter, so the limit counts both earlier
 * choices and current marks.
 */
package mx.brisarex.uppic;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import mx.brisarex.R;

/**
 * 相册：列出设备上的图片（MediaStore），多选后加入 sImgItemSels，连同已选的最多 sMaxSel 张
 */
@SuppressWarnings("all")
public class ActAlbum extends Activity {
	/** 已选的图片，ActPic 的网格和 GalleryActivity 显示它们 */
	public static List<ImageItem> sImgItemSels = new ArrayList<ImageItem>();
	/** 最多可选的图片数 */
	static final int sMaxSel = 10;
	/** 设备上还没有选过的图片 */
	private List<ImageItem> mItems;
	private BaseAdapter mAdp;
	private Button mBtnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_album);
		mItems = mLoadImages();
		// The empty text shows whenever nothing new was found, including when every image is
		// already chosen or the query returned no cursor.
		findViewById(R.id.myText).setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);

		GridView _gv = (GridView) findViewById(R.id.myGrid);
		mAdp = new AlbumAdapter(LayoutInflater.from(this));
		_gv.setAdapter(mAdp);
		_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mToggle(position);
			}
		});

		View.OnClickListener _lisFinish = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.back).setOnClickListener(_lisFinish);
		findViewById(R.id.cancel).setOnClickListener(_lisFinish);
		mBtnOk = (Button) findViewById(R.id.ok_button);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Items are appended in grid order, newest first, after any earlier picks already
				// in the shared list.
				for (ImageItem _it : mItems) {
					if (_it.isSelected) {
						sImgItemSels.add(_it);
					}
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		// Runs once at start so the button shows the current total and begins disabled, as nothing
		// is marked yet.
		mRefreshOk();
	}

	/**
	 * 读 MediaStore 中的图片，新的在前；已在 sImgItemSels 中的（按路径）不再列出
	 */
	private List<ImageItem> mLoadImages() {
		List<ImageItem> _r = new ArrayList<ImageItem>();
		// Already-chosen paths are gathered first, so each cursor row is skipped by a plain string
		// contains().
		List<String> _sels = new ArrayList<String>();
		for (ImageItem _it : sImgItemSels) {
			_sels.add(_it.imagePath);
		}
		Cursor _c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (_c == null) {
			return _r;
		}
		try {
			while (_c.moveToNext()) {
				ImageItem _it = new ImageItem();
				_it.imageId = _c.getString(0);
				_it.imagePath = _c.getString(1);
				// Rows with a null path are dropped, so every listed item has a path to compare
				// and show.
				if (_it.imagePath != null && !_sels.contains(_it.imagePath)) {
					_r.add(_it);
				}
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			_c.close();
		}
		return _r;
	}

	private int mCountSel() {
		int _n = 0;
		for (ImageItem _it : mItems) {
			if (_it.isSelected) {
				_n++;
			}
		}
		return _n;
	}

	private void mToggle(int position) {
		ImageItem _it = mItems.get(position);
		// Only a new mark is checked against the limit; unmarking always works. Example: with 7
		// already chosen and 3 marked, 7 + 3 >= 10 refuses a fourth mark.
		if (!_it.isSelected && sImgItemSels.size() + mCountSel() >= sMaxSel) {
			Toast.makeText(this, "最多只能选择" + sMaxSel + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		_it.isSelected = !_it.isSelected;
		mAdp.notifyDataSetChanged();
		mRefreshOk();
	}

	private void mRefreshOk() {
		int _n = mCountSel();
		mBtnOk.setText("完成(" + (sImgItemSels.size() + _n) + "/" + sMaxSel + ")");
		// OK is enabled only while something on this screen is marked, even if earlier picks
		// exist.
		mBtnOk.setEnabled(_n > 0);
	}

	class AlbumAdapter extends BaseAdapter {
		LayoutInflater m_LIF;

		AlbumAdapter(LayoutInflater vLIF) {
			m_LIF = vLIF;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = m_LIF.inflate(R.layout.plugin_camera_select_imageview, parent, false);
			}
			// Both the image and the toggle are set on every bind, so a recycled row never keeps
			// another item's mark.
			ImageItem _it = mItems.get(position);
			((ImageView) convertView.findViewById(R.id.image_view)).setImageBitmap(_it.getThumbnailBitmap());
			((ToggleButton) convertView.findViewById(R.id.toggle_button)).setChecked(_it.isSelected);
			return convertView;
		}
	}
}
