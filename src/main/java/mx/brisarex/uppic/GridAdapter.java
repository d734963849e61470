/*
 * Feeds a grid from the static ActAlbum.sImgItemSels and appends one add-picture cell while fewer
 * than sMaxSel images are chosen. getItem returns null for that extra cell and getView shows the
 * add icon there, so callers recognise it by a position equal to the list size.
 */
package mx.brisarex.uppic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import mx.brisarex.R;

/**
 * ActPic 网格的适配器：显示 ActAlbum.sImgItemSels，未满 10 张时最后多一格“添加”
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater m_LIF;

	public GridAdapter(Context context) {
		m_LIF = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int _size = ActAlbum.sImgItemSels.size();
		// Example: 4 chosen gives 5 cells, the last one the add icon. At 10 chosen there are
		// exactly 10 cells and no add cell.
		return _size < ActAlbum.sMaxSel ? _size + 1 : _size;
	}

	@Override
	public Object getItem(int position) {
		return position < ActAlbum.sImgItemSels.size() ? ActAlbum.sImgItemSels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = m_LIF.inflate(R.layout.item_published_grida, parent, false);
		}
		ImageView _iv = (ImageView) convertView.findViewById(R.id.item_grida_image);
		if (position < ActAlbum.sImgItemSels.size()) {
			_iv.setImageBitmap(ActAlbum.sImgItemSels.get(position).getThumbnailBitmap());
		} else {
			_iv.setImageResource(R.drawable.icon_addpic_unfocused);
		}
		return convertView;
	}
}
