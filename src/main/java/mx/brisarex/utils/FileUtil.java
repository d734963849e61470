/*
 * Copies an input stream into a file, and recursively deletes the files under a directory.
 */
package mx.brisarex.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	public static void save(InputStream is,String fullName) throws IOException{
		// 写入到文件
		OutputStream os = new FileOutputStream(fullName);
		byte[] buff = new byte[1024];
		// Copies in 1024-byte chunks until read returns -1 or 0; the input stream is left open for
		// the caller to close.
		int len = is.read(buff);
		while (len > 0) {
			os.write(buff, 0, len);
			len = is.read(buff);
		}
		os.flush();
		os.close();
	}
	/**
	 * Deletes only files; the directories themselves, including dir, remain in place.
	 */
	public static void ClearDir(File dir){
		if (dir.isFile()){
			dir.delete();
		}else{
			File[] fs=dir.listFiles();
			if (fs!=null){
				for(File f:fs){
					ClearDir(f);
				}	
			}			
		}
	}
}
