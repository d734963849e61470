/*
 * Shows a list of border images. initMe must supply the context and the list of maps first,
 * because getCount and getView read them. getView reuses recycled row views through a holder
 * stored in the view tag. Each row decodes the asset named by its map's "id" and tiles it to a
 * width of 200 with Tools.
 */
package com.android.controller.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.controller.R;
import com.android.controller.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class itemForBorderImageAdapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> list = null;
	public void initMe(Context context,ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}
	
	public int getCount() {
		return  list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled view already carries its clsRow tag, so only new views are inflated and looked
	 * up.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		clsRow row = null;
		if (convertView == null) {
			v = View.inflate(context, R.layout.listview_item_border_image, null);
			row = new clsRow(v);
			v.setTag(row);
		}else{
			v = convertView;
			row = (clsRow) v.getTag();
		}
		HashMap<String,String> map = list.get(position);
		row.setImg(map,this.context);
		return v;
	}

	private static class clsRow {
		private ImageView mIv;
		public clsRow(View v){
			mIv = (ImageView) v.findViewById(R.id.border_image_item);
		}
		
		public void setImg(HashMap<String,String> map,Context c){
			// The asset is decoded each time a row is bound; nothing is cached between calls.
			Bitmap b = Tools.getDrawableFromAssetFile(c, map.get("id"));
			mIv.setImageBitmap(Tools.createBorderRepeaterWidthImage(200, b));
		}
	}
}
