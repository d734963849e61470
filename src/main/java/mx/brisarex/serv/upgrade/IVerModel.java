/*
 * Read-only view of a version record: app name, integer version and URL.
 */
package mx.brisarex.serv.upgrade;

public interface IVerModel {
	public String getAppName();

	public int getVer();

	public String getUrl();
}
