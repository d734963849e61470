/*
 * Shows download and playback progress for a player base class in two horizontal progress dialogs,
 * and closes the player when playback reaches the end, completes or is cancelled. A_ShowDown must
 * run before A_UpdateProgress_Down, A_CloseDown or DownFails, and A_ShowPlay before the playback
 * updates, A_DebugInfo, onCompletion or onError, because each uses a dialog field that is created
 * only in those show methods.
 */
package mx.brisarex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.Toast;

public class ClsPlayDialog extends ClsPlay 
	implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,	MediaPlayer.OnPreparedListener {

	ProgressDialog m_PD_Down;
	ProgressDialog m_PD_Play;
	
	public ClsPlayDialog(Context vC) {
		super(vC);
	}
	
	@Override
	public void A_UpdateProgress_Down(int vPer){
		m_PD_Down.setProgress(vPer);
	}
	
	@Override
	public void A_UpdateProgress_Play(int vCurrPosition, int vDuration){
		// Scales the position to the dialog maximum (100 by default); for example, 30000 of 60000
		// ms with a maximum of 100 gives 50. The product is computed in int before widening, and a
		// vDuration of zero throws ArithmeticException.
		long _pos = m_PD_Play.getMax() * vCurrPosition / vDuration;
		m_PD_Play.setProgress((int)_pos);
		// Reaching the maximum counts as the end of playback, so the dialog closes here without
		// waiting for onCompletion.
		if(_pos >= 100){
			m_PD_Play.dismiss();
			this.Close();
		}
	}
	
	@Override
	public void A_DebugInfo(String vInfo){
		this.m_PD_Play.setMessage(vInfo);
	}
	
	@Override
	public void A_ShowDown() {
		m_PD_Down = new ProgressDialog(m_C);
		m_PD_Down.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_PD_Down.setMessage("正在下载录音");
		m_PD_Down.setCancelable(false);
		m_PD_Down.show();		
	}
	
	@Override
	public void A_CloseDown(){
		m_PD_Down.dismiss();
	}
	
	@Override
	public void A_ShowPlay() {
		m_PD_Play = new ProgressDialog(m_C);
		m_PD_Play.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_PD_Play.setMessage("正在播放");
		m_PD_Play.setCancelable(true);
		m_PD_Play.show();
		// Cancelling with the back key closes the player first and then dismisses the dialog.
		m_PD_Play.setOnCancelListener(
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						ClsPlayDialog.this.Close();
						dialog.dismiss();
					}
				});
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		m_PD_Play.dismiss();
		this.Close();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		m_PD_Play.setMessage("err:" + String.valueOf(what) + "," + String.valueOf(extra));
		// Handled, so onCompletion does not follow and the dialog keeps the error until cancelled.
		return true;
	}
	
	@Override
	public void DownFails(String info){
		// A failed download only closes its dialog and shows the reason; the play dialog is never
		// opened.
		A_CloseDown();
		Toast.makeText(m_C, info, Toast.LENGTH_LONG).show();
	}

}
