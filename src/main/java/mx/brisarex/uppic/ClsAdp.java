/*
 * Holds the rows of the upload list. Each ClsData keeps a JPEG file path under external storage,
 * its name, a reduced preview bitmap and a selection flag. NewFile appends a row and returns its
 * file URI, and a RefreshLastImg overload then fills that last row's preview. The upload code
 * takes rows from the head through the GetFirst methods and Abandon.
 */
package mx.brisarex.uppic;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import mx.brisarex.R;

/**
 * 上传图片的适配器
 *
 */
@SuppressWarnings("all")
public class ClsAdp extends BaseAdapter {
	LayoutInflater m_LIF;
	ArrayList<ClsData> Datas;

	@SuppressLint("UseSparseArrays")
	public ClsAdp(LayoutInflater vLIF) {
		m_LIF = vLIF;
		Datas = new ArrayList<ClsData>();
	}

	public void RefreshLastImg() {
		// Assumes the image file has already been written and the list is not empty; the preview
		// is decoded from disk.
		Datas.get(Datas.size() - 1).RefreshBitmap();
		this.notifyDataSetChanged();
	}

	@SuppressLint("SdCardPath")
	public void RefreshLastImg(Bitmap vBM) throws Exception {
		try {
			Datas.get(Datas.size() - 1).RefreshBitmap(vBM);
		} catch (Exception e) {// 写不进文件：去掉 NewFile 为它新建的一项
			Datas.remove(Datas.size() - 1);
			throw e;
		}
		this.notifyDataSetChanged();
	}

	public void Del() {
		// Selected rows are collected first and removed afterwards, because removing from Datas
		// inside the for-each would throw ConcurrentModificationException.
		ArrayList<ClsData> _dels = new ArrayList<ClsData>();
		for (ClsData _d : Datas) {
			if (_d.FlagSelected) {
				_dels.add(_d);
			}
		}
		for (ClsData _d : _dels) {
			Datas.remove(_d);
		}
		this.notifyDataSetChanged();
	}

	public void Abandon() {
		// Removes the first row; on an empty list this, like the GetFirst methods, throws
		// IndexOutOfBoundsException.
		Datas.remove(0);
		this.notifyDataSetChanged();
	}

	@SuppressLint("SdCardPath")
	public Uri NewFile() {
		ClsData _d = new ClsData();
		_d.FName = UUID.randomUUID() + ".jpg";
		_d.FlagSelected = false;
		// A random UUID name under the external storage root keeps the rows' files apart;
		// GetFirstFile rebuilds the same path from FName.
		File _f = new File(Environment.getExternalStorageDirectory(), _d.FName);
		_d.AbsolutePath = _f.getAbsolutePath();
		Datas.add(_d);
		return Uri.fromFile(_f);
	}

	public Bitmap GetFirstSorceImg() {
		return BitmapFactory.decodeFile(Datas.get(0).AbsolutePath);
	}

	public String GetFirstFName() {
		return Datas.get(0).FName;
	}

	public File GetFirstFile() {
		return new File(Environment.getExternalStorageDirectory(),
				GetFirstFName());
	}

	public void Sel(int vIndex, Boolean vSel) {
		Datas.get(vIndex).FlagSelected = vSel;
	}

	@Override
	public int getCount() {
		return Datas.size();
	}

	@Override
	public Object getItem(int position) {
		return Datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View _cv, ViewGroup parent) {
		ClsView _v;
		// View-holder pattern: a recycled row view carries its CheckBox and ImageView in its tag,
		// so findViewById runs only when a view is first inflated.
		if (_cv == null) {
			_cv = m_LIF.inflate(R.layout.lay_listitem_upimg1, null);
			_v = new ClsView();
			_v.CB = (CheckBox) _cv.findViewById(R.id.checkBox_ImgUp);
			_v.IV = (ImageView) _cv.findViewById(R.id.imageViewUpView);
			_cv.setTag(_v);
		} else {
			_v = (ClsView) _cv.getTag();
		}
		ClsData _d = Datas.get(position);
		_v.CB.setChecked(_d.FlagSelected);
		_v.IV.setImageBitmap(_d.BM);
		return _cv;
	}

	class ClsData {
		public String AbsolutePath;
		public String FName;
		public Bitmap BM;
		public Boolean FlagSelected;

		Bitmap _Rotate(Bitmap vData) {
			// 使用Matrix实现旋转
			Matrix _m = new Matrix();
			int _w = vData.getWidth();// 获取位图的宽
			int _h = vData.getHeight();// 获取位图的高
			// 宽大于高时旋转90度
			if (_w > _h) {
				_m.setRotate(90);
			}
			Bitmap _r = Bitmap.createBitmap(vData, 0, 0, _w, _h, _m, true);
			// The preview keeps a quarter of each side: a 4000x3000 image is rotated to 3000x4000
			// and then reduced to 750x1000.
			return ThumbnailUtils.extractThumbnail(_r, _r.getWidth() / 4, _r.getHeight() / 4);
		}
		
		public void RefreshBitmap() {
            BM = _Rotate((BitmapFactory.decodeFile(AbsolutePath)));
		}
		
		public void RefreshBitmap(Bitmap vBM) throws Exception {
			File _f = new File(AbsolutePath);
			_f.createNewFile();
			FileOutputStream _fout = new FileOutputStream(_f);
			// Quality 100 writes the picked bitmap at full JPEG quality before the preview is
			// made, so the file on disk is not downscaled.
			vBM.compress(Bitmap.CompressFormat.JPEG, 100, _fout);
			_fout.flush();
			_fout.close();
			BM = _Rotate(vBM);
		}
	}

	class ClsView {
		CheckBox CB;
		ImageView IV;
	}

}
