/*
 * Carries a ClientReceive progress key, text and number to the main thread.
 */
package mx.brisarex.net.tcp;

public interface ProgressClientReceive {
	public int getKey();
	public String getText();
	public int getProgress();
}
