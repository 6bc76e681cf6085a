/*
 * Plays a bundled guide video full screen and reports to Unity how it ended. A background thread
 * polls the playback position every 100 ms. When the position falls inside the 20000–20700 ms
 * window, the thread pauses the video and the handler swaps the skip button for an animated OK
 * button. OK resumes playback, and 2620 ms later COMPLETE suspends the video, sends "PlayEnd" and
 * finishes; skipping sends "JumpOver" instead. The position is kept across pause and resume in
 * resumemils, which is also stored in the saved instance state.
 */
package com.zalvovel.DollShow.view.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalvovel.DollShow.R;
import com.unity3d.player.UnityPlayer;

public class GuideActivity extends Activity implements View.OnClickListener {
	
	private VideoView guideVideoPlayer;
	private ImageButton jumpBtn;
	private ImageButton okBtn;
		
	/**
	 * Playback position in milliseconds, taken in onPause and sought to in onResume.
	 */
	private int resumemils;
    private final static String TAG = "GuideActivity";
    private MediaController mediaController; 
    private static final int COMPLETE = 0;
    private static final int PAUSE = 1;
    
    private boolean isFirstLaunch = true;
    
    /**
     * Set in onDestroy, so the polling thread ends with the activity.
     */
    private volatile boolean destroyed = false;
    
    /**
     * Built without a looper argument, so it binds to the thread creating the activity. PAUSE
     * posted from the polling thread is therefore handled on the UI thread, where view changes are
     * allowed.
     */
    private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch(msg.what){
    		case COMPLETE:
				isFirstLaunch = false;
				guideVideoPlayer.suspend();
				// Unity routes this string to the named method on the named game object.
				UnityPlayer.UnitySendMessage("PisApplication", "SkipTheVideo", "PlayEnd");
				finish();
				break;
    		case PAUSE:
    			// Only OK stays on screen, so the paused video can continue only through OK.
    			okBtn.startAnimation(AnimationUtils.loadAnimation(GuideActivity.this, R.anim.guide_ok_pop_up));
    			okBtn.setVisibility(View.VISIBLE);
    			jumpBtn.setVisibility(View.GONE);
    			break;
    		}
    	};
    };
    
    /** 视频长度 */
    private int duration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		guideVideoPlayer = (VideoView)findViewById(R.id.guide_video);
		jumpBtn = (ImageButton)findViewById(R.id.guide_jump_btn);
		jumpBtn.setOnClickListener(this);
		okBtn = (ImageButton)findViewById(R.id.guide_ok_btn);
		okBtn.setOnClickListener(this);
		
		mediaController = new MediaController(this);
		
		mediaController.setVisibility(View.INVISIBLE);
		
		if(isFirstLaunch){
			// The video is addressed as a raw resource under the package name.
			guideVideoPlayer.setVideoURI(Uri.parse("android.resource://com.zalvovel.DollShow/" + R.raw.newguide));
			
			guideVideoPlayer.setMediaController(mediaController);
	        mediaController.setMediaPlayer(guideVideoPlayer);
	        
			guideVideoPlayer.start();
			
			// Only logged; before the video is prepared this can be -1.
			duration = guideVideoPlayer.getDuration();
			Log.i(TAG, "------------>  duration: "+duration);
			
			// 轮询播放进度，到达指定时间段后暂停并弹出确认按钮
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					// Checks until the position lands in the judgeTime window or the activity is
					// destroyed. At 100 ms steps, normal playback cannot jump over the 700 ms
					// window.
					while (!destroyed) {
						if(judgeTime(guideVideoPlayer.getCurrentPosition())){
							break;
						}else{
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
					}
					// After destruction, the player is left alone and no message is posted.
					if (destroyed) return;
					guideVideoPlayer.pause();
					Message msg = new Message();
					msg.what = PAUSE;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			UnityPlayer.UnitySendMessage("PisApplication", "SkipTheVideo", "NoNeedGuide");
			finish();
		}
		
	}
	
	/**
	 * Inclusive window: 20000 and 20700 give true, 19999 and 20701 give false.
	 */
	public boolean judgeTime(int pos){
		boolean b = false;

		if (pos >= 20000 && pos <=20700) {
			b =true;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.guide_jump_btn:
			// Skip acts only while playing; during the OK prompt the video is paused and this
			// button is hidden.
			if(guideVideoPlayer.isPlaying()){
				guideVideoPlayer.pause();
				handler.removeMessages(COMPLETE);
				UnityPlayer.UnitySendMessage("PisApplication", "SkipTheVideo", "JumpOver");
				finish();
			}
			break;
		case R.id.guide_ok_btn:
			guideVideoPlayer.start();
			okBtn.setVisibility(View.GONE);
			// The delayed Runnable posts COMPLETE, which ends the activity once the resumed clip
			// has run 2620 ms.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = COMPLETE;
					handler.sendMessage(msg);
				}
			}, 2620);
			break;
		}
	}
	
    @Override
    public void onBackPressed() {
    	// Back ends the activity without sending any message to Unity.
    	handler.removeMessages(COMPLETE);
    	finish();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	resumemils = guideVideoPlayer.getCurrentPosition();
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// On the first resume resumemils is 0, so playback starts from the beginning. At the OK
    	// prompt the video stays paused until OK is pressed.
    	guideVideoPlayer.seekTo(resumemils);
    	if (okBtn.getVisibility() != View.VISIBLE) guideVideoPlayer.start();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	destroyed = true;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    	// The "time" key must match the one read back in onRestoreInstanceState.
    	outState.putInt("time", resumemils);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
    	super.onRestoreInstanceState(savedInstanceState);
        // This runs before onResume, so onResume seeks to the restored position.
        resumemils = savedInstanceState.getInt("time");    	
    }
	
}
