/*
 * Plain holder of a version number, an info text and an APK URL, all public fields.
 */
package mx.brisarex.serv;

public class ClsUpInfo
{
	public int Ver;
	public String Info;
	public String ApkUrl;
	
	 public ClsUpInfo()
	 {
	
	 }
}
