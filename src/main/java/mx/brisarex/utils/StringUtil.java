/*
 * Reads a stream into one string, and takes left or right substrings clamped to the string's
 * length.
 */
package mx.brisarex.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtil {
	public static String getString(InputStream is)
	{
		// Uses the platform default charset; readLine drops line breaks, so lines are joined with
		// no separator, and an IOException returns whatever was read so far.
		BufferedReader br=new BufferedReader(new InputStreamReader(is));
   	 	StringBuffer sb=new StringBuffer();
   	 	String str;
		try {
			while (true)
			{
				str = br.readLine();
				if(str==null)break;
				sb.append(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
   	 	return sb.toString();
	}
	/**
	 * Returns "" for a null or empty str, or for len <= 0; str is returned unchanged when len is
	 * at least its length; e.g. ("abcdef", 3) gives "abc".
	 */
	public static String sGetLeft(String str, int len)
    {
        if(TextUtils.isEmpty(str))
			return "";
        if(len<str.length())
        {
            if(len<=0)
				return "";
            str=str.substring(0,len);
        }
		return str;
    }
	/**
	 * Same rules as sGetLeft but keeps the last len characters; e.g. ("abcdef", 3) gives "def".
	 */
	public static String sGetRight(String str, int len)
    {
        if(TextUtils.isEmpty(str))
			return "";
        if(len<str.length())
        {
            if(len<=0)
				return "";
            str = str.substring(str.length() - len);
        }
		return str;
    }
}
