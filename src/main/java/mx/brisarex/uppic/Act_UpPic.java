/*
 * Base activity that builds a list of images from the camera or the media library and uploads them
 * one at a time through subclass hooks. Each image becomes a ClsAdp row backed by a JPEG file in
 * external storage. The upload button stores the image count and message, then m_Upload calls
 * A_BeginThread with this activity as the ClsWebServ.I_Serv callback. Start sends the first row's
 * record through A_UpRec; End sends its file through A_UpFile, drops the row and begins the next
 * round. Three images therefore give three Start/End rounds until the list is empty.
 */
package mx.brisarex.uppic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import mx.brisarex.ClsWebServ;
import mx.brisarex.R;

/**
 * 图片上传基类，提供图片从相机和图片库中选择图片的功能<br>
 * 使用方法：
 * <ul>
 * <li>新建一个 Activity，继承 Act_UpPic</li>
 * <li>实现 A_BeginThread 方法，这个方法将在启动上传线程的时候运行</li>
 * <li>实现 A_UpRec 方法，这个方法将在更新一条记录的时候调用</li>
 * <li>实现 A_UpFile 方法，这个方法将在上传一个图片文件的时候调用</li>
 * </ul>
 */
@SuppressWarnings("all")
public class Act_UpPic extends Activity implements View.OnClickListener
	,AdapterView.OnItemClickListener, ClsWebServ.I_Serv
{
	
	static final int S_ImgLib = 1;
	static final int S_Camera = 2;
	ListView m_LV;
	Button m_BtnUpPic;
	ClsAdp m_Adp;
	String m_Msg;
	public int m_ImgCount;


	/**
	 * 这个方法将在开启子线程之前执行
	 * @param vServObject
	 * @param vChildBlessing
	 */
	protected void A_BeginThread(ClsWebServ.I_Serv vServObject, Activity vChildBlessing) {
		
	}
	
	/**
	 * 这个方法将在上传一个记录的时候被调用
	 * @param vFName 文件名
	 * @param vParams 
	 */
	protected void A_UpRec(String vFName, String vParams) {
		
	}
	

	/**
	 * 上传一个图片文件时被调用
	 * @param vFile
	 */
	protected void A_UpFile(File vFile) {
	}
	
	/**
	 * <b>used to change Activity Title</b>
	 * return <b>true</b> if you change Activity Title otherwise <b>return false</b>
	 * @return
	 */
	protected boolean A_CustomTitle() {
		return false;
	}
	
	
	void m_Upload() {
		// An empty list ends the chain: after the last End removes the final row, no new thread is
		// begun.
		if (m_Adp.getCount() > 0) {
			A_BeginThread(this, this);
		}
	}
	
	void m_EndOnce() {
		// Removes the row just uploaded, so the next round's GetFirst calls see the following
		// image.
		m_Adp.Abandon();
		m_Upload();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView.
		if (A_CustomTitle()) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		setContentView(R.layout.activity_act__up_pic);
		this.findViewById(R.id.btn_Camera).setOnClickListener(this);
		this.findViewById(R.id.btn_OpenImgLib).setOnClickListener(this);
		this.findViewById(R.id.btn_del_sel).setOnClickListener(this);
		m_BtnUpPic = (Button) this.findViewById(R.id.btn_UpPic);
		// Upload stays disabled until at least one image has been added.
		m_BtnUpPic.setEnabled(false);
		m_BtnUpPic.setOnClickListener(this);
		
		m_LV = (ListView) this.findViewById(R.id.listView_UpImgs);
		m_Adp = new ClsAdp(LayoutInflater.from(this));
		m_LV.setAdapter(m_Adp);
		m_LV.setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case S_ImgLib:// 图片库
				if (data != null) {

					try {
						Uri picUri = data.getData();
						Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), picUri);
						// 为所选图片新建一项，再写入图片
						m_Adp.NewFile();
						m_Adp.RefreshLastImg(bmp);
						m_BtnUpPic.setEnabled(true);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case S_Camera:// 相机
				// The camera has already written into the file whose URI was passed when the row
				// was created, so the last row only needs decoding.
				m_Adp.RefreshLastImg();
				m_BtnUpPic.setEnabled(true);
				break;
			}
		} else if (requestCode == S_Camera) {// 没拍照：去掉 onClick 里为它预先加的一行
			m_Adp.Datas.remove(m_Adp.getCount() - 1);
			m_Adp.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		if (_id == R.id.btn_Camera) {
			Intent _it_Camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// NewFile adds the row up front and returns its file URI for the camera to write into;
			// onActivityResult then either decodes that row or removes it.
			_it_Camera.putExtra(MediaStore.EXTRA_OUTPUT, m_Adp.NewFile());
			_it_Camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(_it_Camera, S_Camera);
		} else if (_id == R.id.btn_OpenImgLib) {
			Intent _it_ImgLib = new Intent(Intent.ACTION_PICK, null);
			_it_ImgLib.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(_it_ImgLib, S_ImgLib);
		} else if (_id == R.id.btn_UpPic) {
			// Stored once here so SetMax sizes the progress dialog for the whole batch, even as
			// rows are removed during the upload.
			m_ImgCount = m_Adp.getCount();
			m_Msg = ((EditText)this.findViewById(R.id.editText_Msg)).getText().toString();
			m_Upload();
		} else if (_id == R.id.btn_del_sel) {
			m_Adp.Del();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox _cb = (CheckBox) view.findViewById(R.id.checkBox_ImgUp);
		_cb.toggle();
		// Toggles the checkbox in the clicked view and copies its new state into the row, which
		// Del later reads.
		m_Adp.Sel(position, _cb.isChecked());
	}
	
	@Override
	public void Info(String vInfo) {
	}

	public void SetMax(ProgressDialog vPD) {
		vPD.setMax(m_ImgCount);
	}

	@Override
	public void Start() {
		A_UpRec(m_Adp.GetFirstFName(), m_Msg);
	}

	@Override
	public void End() {
		A_UpFile(m_Adp.GetFirstFile());
		m_EndOnce();
	}
}
