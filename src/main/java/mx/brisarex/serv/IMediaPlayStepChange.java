/*
 * Playback callback: stepChange gets position and duration, and completed marks the end or a Stop.
 */
package mx.brisarex.serv;

public interface IMediaPlayStepChange
{
	 void stepChange(int currP, int dur);
	 void completed();
}
