/*
 * Holds one image's id, paths and selection flag, and lazily decodes two bitmaps from the file at
 * imagePath: a downsampled full image cached by getBitmap and a 100x80 thumbnail cached by
 * getThumbnailBitmap. Each decode opens a fresh stream through getBIS. getBitmap opens two streams
 * because its first pass only reads the dimensions. setBitmap replaces the cached full bitmap, so
 * a later getBitmap returns that bitmap without decoding.
 */
package mx.brisarex.uppic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageItem {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected=false;
	private Bitmap bitmap;
	private Bitmap mThumbnailBitmap;

	/**
	 * Returns null when the file can't be opened, after printing the stack trace, so callers must
	 * check the result.
	 */
	private BufferedInputStream getBIS()
    {
        BufferedInputStream bis=null;
        try {
            bis = new BufferedInputStream(new FileInputStream(new File(imagePath)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bis;
    }
    public Bitmap getBitmap()
    {
        if(bitmap==null)
        {
            BufferedInputStream in=getBIS();
            if(in==null)return null;

            BitmapFactory.Options op = new BitmapFactory.Options();

			// inJustDecodeBounds,Sets flag to get only dimensions
			// If set to true, the decoder will return null(no bitmap),
			// but the out... fields will still be set, allowing the caller to query the bitmap without having to allocate the memory for its pixels.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, op);

            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Finds the smallest shift that brings both sides to 1000 or less; e.g. 3000x2000
            // needs sample 2 (750x500), so inSampleSize becomes 4.
            int sample=0;
            while (op.outWidth>>sample>1000||op.outHeight>>sample>1000)
            {
                sample++;
            }
            // A second stream is needed because the bounds pass already read and closed the first
            // one.
            in=getBIS();
            op.inSampleSize = (int)Math.pow(2d, sample);//宽高各缩小为原来的 1/2^sample，使两边都不超过1000


                op.inJustDecodeBounds = false;//decode the full bitmap this time
            bitmap = BitmapFactory.decodeStream(in, null, op);

        }
        return bitmap;
    }

	public Bitmap getThumbnailBitmap(){
		if (mThumbnailBitmap==null){
			// Decodes the whole file at full size, then extractThumbnail scales and center-crops
			// it to 100 by 80.
			Bitmap OriginalImage = BitmapFactory.decodeStream(getBIS());
			mThumbnailBitmap = ThumbnailUtils.extractThumbnail(OriginalImage, 100, 80);
		}
		return mThumbnailBitmap;
	}
    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap=bitmap;
    }
	/**
	 * Returns the text after the last '/', or the whole trimmed path when there is none, because
	 * lastIndexOf gives -1 and substring then starts at 0.
	 */
	public String getImgFileName(){
		String fName=this.imagePath.trim();
		return fName.substring(fName.lastIndexOf("/")+1);
	}
	/**
	 * Same rule as getImgFileName, applied to thumbnailPath.
	 */
	public String getThumbnailFName(){
		String fName=this.thumbnailPath.trim();
		return fName.substring(fName.lastIndexOf("/")+1);
	}
	public void log(){
		Log.e("img data:",
				"id:"+imageId+"\r\n ThumbnailPath:"+thumbnailPath
				+"\r\n ImagePath:"+imagePath+"\r\n imgFileName:"+getImgFileName());
	}
}
