/*
 * Carries a ClientMgr progress key and message text to the main thread.
 */
package mx.brisarex.net.tcp;

public interface ProgressClientMgr {
	public int getKey();
	public String getText();
}
