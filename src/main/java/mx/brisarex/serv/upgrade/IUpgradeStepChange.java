/*
 * Upgrade progress callback: a position out of a count with a text, then the saved file's path.
 */
package mx.brisarex.serv.upgrade;

public interface IUpgradeStepChange {
	public void stepChange(int currPosition, int count, String info);

	public void downloadCompleted(String fullPath);
}
