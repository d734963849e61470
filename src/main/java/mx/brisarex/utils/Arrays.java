/*
 * Linear searches that return the first matching index, or -1; the int version logs every
 * comparison and the String version matches with equals.
 */
package mx.brisarex.utils;

import android.util.Log;

public class Arrays {
	private final static String TAG=Arrays.class.getName();
	public static int indexOf(int[] arr,int num){
		int i=0;
		for (int a:arr){
			Log.e(TAG, a+","+num+","+i);
			if (a==num)return i;
			i++;
		}
		return -1;
	}
	public static int indexOf(String[] arr,String num){
		int i=0;
		for (String a:arr){
			if (a.equals(num))return i;
			i++;
		}
		return -1;
	}
}
