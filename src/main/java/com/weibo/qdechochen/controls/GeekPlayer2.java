/*
 * SurfaceView that owns a MediaPlayer and plays one video URI at a time. setVideoURI stores the
 * URI and openVideo builds a new player, but only once PlayerSurfaceCallback has stored a surface
 * holder. Preparation runs asynchronously, and the listener objects created in the field
 * initializers carry it on. A shared Handler runs a source-timeout task 5 seconds after
 * construction, then 10 seconds after each open attempt, and start() cancels it once playback
 * begins. The status field tracks the player state that start and pause check, and applyScreenMode
 * sizes and centers the view inside the visible display frame.
 */
package com.weibo.qdechochen.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.weibo.qdechochen.geeklive.channel.Logger;

import java.io.IOException;
import java.util.Map;

public class GeekPlayer2 extends SurfaceView {

	/**
	 * Fallback ratio in applyScreenMode when the requested ratio is not above 0.01.
	 */
	float videoAspectRatio;
    int bufferPercentage;
    Context context;
    SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;
    MediaPlayer.OnCompletionListener completionCallback;
    MediaPlayer.OnErrorListener errorCallback;
    MediaPlayer.OnInfoListener infoCallback;
    Handler handler;
    Runnable timeoutTask;
    // -1 error, 0 idle, 1 preparing, 3 playing, 4 paused
    int status = 0;
    int definationType = 0;
    // 0 use the saved default, 1 stretch to the screen, otherwise keep the aspect ratio
    int screenMode = 2;
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * Raw ratio last passed to applyScreenMode and reused by setScreenMode; 0 means follow the
     * video's own ratio.
     */
    float requestedAspectRatio = 0;
    
	/**
	 * These listener objects hold this view and read or write its package-private fields. Field
	 * initializers run after the superclass constructor and before the constructor bodies call
	 * initPlayer.
	 */
	SurfaceHolder.Callback surfaceCallback = new PlayerSurfaceCallback(this);
	MediaPlayer.OnPreparedListener preparedListener = new GeekPlayer2PreparedListener(this);
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new GeekPlayer2VideoSizeListener(this);
	private MediaPlayer.OnCompletionListener completionHandler = new GeekPlayer2CompletionListener(this);
	private MediaPlayer.OnErrorListener errorHandler = new GeekPlayer2ErrorListener(this);
	private MediaPlayer.OnBufferingUpdateListener bufferingHandler = new GeekPlayer2BufferingListener(this);
	private MediaPlayer.OnInfoListener infoHandler = new GeekPlayer2InfoListener(this);
	private Uri videoUri;
	PlayerCallback statusListener = null;

	public GeekPlayer2(Context context) {
        super(context);
        initPlayer(context);
    }
	
	public GeekPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }
	
	public GeekPlayer2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer(context);
    }
	
	/**
	 * Sizes the view from the right and bottom edges of the visible display frame. Example: a
	 * 1920x1080 frame gives screenRatio 1.78. With ar 1.33 the ratio is smaller, so width = 1.33 *
	 * 1080 = 1440 and height = 1080, and the left and right margins are (1920 - 1440) / 2 = 240
	 * each. Mode 1 fills the frame, and any other resolved mode keeps the ratio.
	 */
	void applyScreenMode(int mode, float aRatio) {
		screenMode = mode;
		int width = videoWidth;
		int height = videoHeight;
		Rect rect = new Rect();
        this.getWindowVisibleDisplayFrame(rect);
        int maxWidth = rect.right;
        int maxHeight = rect.bottom;
		float screenRatio = ((float)maxWidth)/((float)maxHeight);
        float ar = aRatio;
        if(ar <= 0.01f) ar = videoAspectRatio;
        
        // Mode 0 resolves to the saved default, or 1 when none is saved, for sizing only. The
        // screenMode field and the value sent to the listener stay 0.
        if(screenMode == 0) {
        	mode = getContext().getApplicationContext().getSharedPreferences(
        			"Settings", Context.MODE_PRIVATE).getInt("defaultScreenMode", 1);
        }
        
        if(mode == 1) {
        	width = maxWidth;
        	height = maxHeight;
        }else {
        	if(ar > screenRatio) {
        		height = (int)((float)maxWidth/ar);
        		width = maxWidth;
        	}else {
        		width = (int)(ar * (float)maxHeight);
        		height = maxHeight;
        	}
        }
        
        // The margins split the leftover space evenly; integer halving drops an odd pixel.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        if(width < maxWidth) {
        	left = (maxWidth - width)/2;
        	right = (maxWidth - width)/2;
        }
        if(height < maxHeight) {
        	top = (maxHeight - height)/2;
        	bottom = (maxHeight - height)/2;
        }
        lp.setMargins(left, top, right, bottom);
        this.setLayoutParams(lp);
        
        // Saved before the mode is resolved, so a later setScreenMode with a new mode keeps the
        // same requested ratio.
        requestedAspectRatio = aRatio;
        
        if(statusListener != null)
        	statusListener.onScreenModeChanged(screenMode);
	}
	
	private void initPlayer(Context context) {
		this.context = context;
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		status = 0;
		// Hardware volume keys then adjust the music stream, which is the stream the player uses.
		if(this.context instanceof Activity)
			((Activity)this.context).setVolumeControlStream(
				AudioManager.STREAM_MUSIC);
		
		initTimeoutHandler();
	}
	
	// harmless invoke when status is already idle state.
	void releaseMediaPlayer(boolean cleartargetstate) {
        // Resets the player before releasing it. Going back to status 0 makes isInPlaybackState
        // false until a new player is prepared.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            status = 0;
        }
    }
	
	final void openVideo() {
        // Returns without doing anything if either the URI or the surface is missing, so openVideo
        // has to run again once both are set.
        if (videoUri == null || surfaceHolder == null)
            return;
        
        // Any earlier player is torn down first, so each open starts from a fresh MediaPlayer.
        releaseMediaPlayer(false);
        try {
        	// Cleared so that getBufferPercentage does not report the previous source's value.
        	bufferPercentage = 0;
            if (mediaPlayer != null) {
            	mediaPlayer.release();
            	mediaPlayer.reset();
            	mediaPlayer = null;
            }
            
            mediaPlayer = new MediaPlayer();
            
            // Listeners are attached before prepareAsync so that no early callback is missed.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionHandler);
            mediaPlayer.setOnErrorListener(errorHandler);
            mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);
            mediaPlayer.setOnInfoListener(infoHandler);

            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setVolume(1, 1);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the prepared listener is called later on success and the error
            // listener on failure.
            mediaPlayer.prepareAsync();

            // preparing; the prepared listener takes it from here
            status = 1;
            
            // onReady fires when preparation starts, not when it finishes.
            if(statusListener != null)
            	statusListener.onReady();
            
            // Replaces any pending timeout, so only one countdown runs per open attempt.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 10000);
            
        } catch (IOException | IllegalArgumentException ex) {
        	Logger.error("Unable to open content: " + videoUri + ex.getMessage());
            releaseMediaPlayer(false);
            // With status -1, isInPlaybackState stays false, so start and pause do nothing until
            // another open succeeds.
            status = -1;
            // The source timeout moves on from a source that cannot be opened, as from a silent one.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 10000);
            return;
        }
    }
	
	/**
	 * Posts the first timeout 5 seconds after construction, before any video has been opened.
	 * openVideo and start later replace or cancel it.
	 */
	private void initTimeoutHandler() {
		handler = new Handler();
		timeoutTask = new GeekPlayer2SourceTimeoutTask(this);
		handler.postDelayed(timeoutTask, 5000);
	}
	
	final int getDefinationType() {
		return definationType;
	}
	
	/**
	 * Only acts when isInPlaybackState holds; calls made while idle, preparing or in error are
	 * ignored.
	 */
	public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            status = 3;
            if(statusListener != null)
            	statusListener.onPlaying();
            
            // The pending source timeout is cancelled once playback starts.
            handler.removeCallbacks(timeoutTask);
        }
    }
	
	/**
	 * Opens the video at once, then requests a layout pass so that onMeasure sees the current
	 * video size.
	 */
	public void setVideoUriWithHeaders(Uri uri, Map headers) {
        videoUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }
	
	public void pause() {
		if (isInPlaybackState()) {
	        // Acts only while the player is actually playing, so a second pause does not repeat
	        // onPause.
	        if (mediaPlayer.isPlaying()) {
	        	mediaPlayer.pause();
	        	status = 4;
	        	if(statusListener != null)
	            	statusListener.onPause();
	        }
	    }
	}
	
	/**
	 * True for any status other than -1, 0 or 1 while a player exists, so playing (3) and paused
	 * (4) both count.
	 */
	protected boolean isInPlaybackState() {
        return (mediaPlayer != null && status != -1 &&
                status != 0 && 
                status != 1);
    }
	
	/**
	 * The value is written by the buffering listener and reset on each open. It is 0 when no
	 * player exists.
	 */
	public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }
	
	public int getScreenMode() {
		return screenMode;
	}
	
	public int getStatus() {
		return status;
	}
	
	public float getVideoAspectRatio() {
		return videoAspectRatio;
	}

	public int getVideoHeight() {
		return videoHeight;
	}
	
	public int getVideoWidth() {
		return videoWidth;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize uses the video size only when the parent leaves the size unspecified. Under
    // exact or at-most specs the spec size wins, so the layout params set by applyScreenMode
    // decide the size.
    int width = getDefaultSize(videoWidth, widthMeasureSpec);
    int height = getDefaultSize(videoHeight, heightMeasureSpec);
    setMeasuredDimension(width, height);
    }
	
	public void setOnStatusChangedListener(PlayerCallback listener) {
		 statusListener = listener;
	}
	
	/**
	 * Re-applies the layout with the new mode and the last requested ratio.
	 */
	public void setScreenMode(int mode) {
		applyScreenMode(mode, requestedAspectRatio);
	}
	
	public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }
	
	public void setVideoURI(Uri uri) {
        setVideoUriWithHeaders(uri, null);
    }

}
