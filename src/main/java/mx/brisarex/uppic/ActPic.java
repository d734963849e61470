/*
 * Shows the images in ActAlbum.sImgItemSels as a grid and lets the user add more, either by
 * picking from ActAlbum or by taking a camera photo. Tapping an image opens GalleryActivity at
 * that index, and tapping the cell after the last image opens the options menu. Every activity
 * result refreshes the grid, so it always mirrors the shared static list.
 */
package mx.brisarex.uppic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.UUID;

import mx.brisarex.R;

/**
 * 可以多选，预览图片的 Activity
 */

@SuppressWarnings("all")
public class ActPic extends Activity{
	protected static final String tag = ActPic.class.getSimpleName();
	private GridAdapter mAdp;
	private Uri mUriCurrCamera;
	private final static int tagPicture = 1;
	private final static int tagAlbum = 2;
	/**
	 * Carries the file path from photo() to onActivityResult; the photo is matched to its file
	 * only through this field.
	 */
	private String mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pic);
		GridView _gv = (GridView) this.findViewById(R.id.GridviewActPic);
		_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdp = new GridAdapter(this);
		_gv.setAdapter(mAdp);
		_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the list size is the cell after the last image, so it opens
				// the add menu instead of a preview.
				if (position == ActAlbum.sImgItemSels.size()) {
					openOptionsMenu();
				} else {
					Intent intent = new Intent(ActPic.this, GalleryActivity.class);
					intent.putExtra("ID", position);
				     startActivity(intent);
				}
				
			}
		});
		mAdp.notifyDataSetChanged();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Roughly 200 px per column: a 1080 px wide screen gives 5 columns, 720 px gives 3.
		_gv.setNumColumns(displayMetrics.widthPixels / 200);
		this.findViewById(R.id.buttonEnd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.act_pic, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int mId = item.getItemId();
		if(mId == R.id.itemAlbum)  {
			Intent intent = new Intent(this, ActAlbum.class);
		    startActivityForResult(intent, tagAlbum);
		    overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
		} else if(mId == R.id.itemCamera)  {
			photo();
		}
		return super.onOptionsItemSelected(item);
	}

	public void photo() {
		// A new random file name in the public Downloads directory for each shot keeps photos from
		// overwriting each other.
		mPath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS)
				+ "/" + UUID.randomUUID() + ".jpg";
		mUriCurrCamera = Uri.fromFile(new File(mPath));
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, mUriCurrCamera);
		startActivityForResult(it, tagPicture);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case tagPicture:
			// The photo is added only when the camera reports success and the shared selection is
			// still below ActAlbum.sMaxSel; otherwise it is not added to the list.
			if (ActAlbum.sImgItemSels.size() < ActAlbum.sMaxSel &&  resultCode == RESULT_OK) {
				ImageItem takePhoto = new ImageItem();
				takePhoto.imageId = UUID.randomUUID().toString();
				takePhoto.imagePath = mPath;
				takePhoto.log();
				ActAlbum.sImgItemSels.add(takePhoto);
			}
			break;
		}
		// Runs for every request code, so returning from ActAlbum also redraws the grid from the
		// shared list.
		mAdp.notifyDataSetChanged();
	}
}
