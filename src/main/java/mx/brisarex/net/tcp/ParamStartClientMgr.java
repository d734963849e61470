/*
 * Supplies the host and port that ClientMgr opens its socket to.
 */
package mx.brisarex.net.tcp;

public interface ParamStartClientMgr {
	public String getIp();

	public int getPort();
}
