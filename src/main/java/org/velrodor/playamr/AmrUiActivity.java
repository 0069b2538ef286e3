package org.velrodor.playamr;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galbedex.zzysds.R;

public class AmrUiActivity extends Activity{

	Button start;
	Button stop;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_title_item);
		
		start= (Button) findViewById(R.animator.card_flip_left_in);
		start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Start();
			}
		});
		stop=(Button) findViewById(R.animator.card_flip_left_out);
		stop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Stop();
			}
		});
		
		// The engine singleton is given this activity as its context.
		AmrEngine.getSingleEngine().setContext(this);
		this.setAudioManager();
		
	}
	private void setAudioManager(){
		AudioManager audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
	}
	/**
	 * Each call builds a new socket, sender and thread, so pressing Start twice runs two senders.
	 */
	private void Start(){
		AmrUdpSocket udpSocket=new AmrUdpSocket();
		AmrEncodSender sender=new AmrEncodSender(udpSocket);
		// The shared engine starts recording before the sender thread is started.
		AmrEngine.getSingleEngine().startRecording();
		Thread senderThread=new Thread(sender);
		senderThread.start();
	}
	private void Stop(){
		
		AmrEngine.getSingleEngine().stopRecording();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops recording even if Stop was never pressed.
		AmrEngine.getSingleEngine().stopRecording();
	}
}
