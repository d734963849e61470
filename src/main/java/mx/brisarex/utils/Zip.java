/*
 * Unpacks a zip file into dirTarget as an AsyncTask. doInBackground counts the entries with
 * ZipFile, then streams them through ZipInputStream, hands each to zipEntryDeal and publishes the
 * file or directory it wrote. onProgressUpdate passes the count, the current index and that file
 * to OnResult, and onPostExecute reports completion. setDirTarget must be called before execute,
 * because every output path is built under dirTarget.
 */
package mx.brisarex.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Zip extends AsyncTask<File, File, Void> {
	/**
	 * Entry count from initSize; it stays 0 if the archive can't be opened as a ZipFile.
	 */
	private int size;
	private int currIndex;
	private File dirTarget;
	private OnResult onResult;
	private final static String tag=Zip.class.getName();
	public interface OnResult{
		public void onProgress(int total,int curr,File out);
		public void onCompleted();
	}
	/**
	 * Reuses one buffer for every entry and keeps the current entry name so checkInTarget can
	 * report it.
	 */
	private class zipEntryDeal{
		byte[] buff=new byte[1024];
		String eName;
		FileOutputStream fo;
		int readLen;
		/**
		 * File entries go to the path built by getRealFileName; directory entries have their
		 * trailing '/' stripped and are created with mkdirs. Both kinds pass checkInTarget first.
		 */
		public File deal(ZipEntry ze,ZipInputStream zin) throws IOException{
			eName = ze.getName();
			File r;
			if (ze.isDirectory() == false)
			{
				r = getRealFileName(eName);
				checkInTarget(r);
				r.createNewFile();
				fo = new FileOutputStream(r);
				// Reads only the current entry, since ZipInputStream returns -1 at the entry's
				// end.
				while ((readLen = zin.read(buff)) > 0)
					fo.write(buff, 0, readLen);
				fo.close();
			}else{
				r = new File(dirTarget, eName.substring(0, eName.length() - 1));
				checkInTarget(r);
				r.mkdirs();
			}
			return r;
		}
		// 拒绝解压到目标目录之外的条目（如含 "../" 的名字）
		private void checkInTarget(File f) throws IOException{
			// Canonical paths resolve ".." and symlinks, so "a/../../x" lands outside base and is
			// rejected; the separator suffix stops a sibling such as "outX" from matching base
			// "out".
			String base = dirTarget.getCanonicalPath();
			String path = f.getCanonicalPath();
			if (!path.equals(base) && !path.startsWith(base + File.separator)){
				throw new IOException("zip entry outside target dir: " + eName);
			}
		}
		/**
		 * Rebuilds the path one segment at a time, reading each segment's ISO-8859-1 bytes as
		 * GB2312, and creates the parent directories; a name without '/' is used as is.
		 */
		private File getRealFileName(String eName){
			String[] dirs= eName.split("/"); 
			if (dirs.length>1){
				File ret = new File(dirTarget.getAbsolutePath());
				String substr;
				for (int i = 0; i < dirs.length - 1; i++){
					substr=dirs[i];
					try {
						substr=new String(substr.getBytes("8859_1"), "GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					ret = new File(ret, substr);
				}
				if (!ret.exists())ret.mkdirs();
				substr=dirs[dirs.length - 1];
				try {
					substr=new String(substr.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ret = new File(ret, substr);
				return ret;
			}else{
				return new File(dirTarget, eName);
			}			
		}
	}
	public Zip(OnResult onResult){
		this.onResult=onResult;
	}
	public void setDirTarget(File dirTarget){
		this.dirTarget=dirTarget;
	}
	@Override
	protected Void doInBackground(File... params){
		currIndex=0;
		if (params==null||params.length==0){
			Log.e(tag,"doInBackground，传入参数是空");
			return null;
		}
		initSize(params[0]);
		ZipInputStream zin;
		try {
			zin = new ZipInputStream(new FileInputStream(params[0]));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		ZipEntry ze;
		zipEntryDeal zed=new zipEntryDeal();
		try {
			while ((ze = zin.getNextEntry()) != null) {
				publishProgress(zed.deal(ze,zin));
				zin.closeEntry();
				currIndex++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				zin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	@Override
	protected void onProgressUpdate(File... values) {
		onResult.onProgress(size, currIndex, values[0]);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onResult.onCompleted();
	}
	
	/**
	 * Opens the archive separately just to read its entry count.
	 */
	private void initSize(File params){
		try {
			ZipFile zf = new ZipFile(params);
			size = zf.size();
			zf.close();
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
