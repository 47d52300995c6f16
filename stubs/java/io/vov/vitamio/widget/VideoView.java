package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for Vitamio's io.vov.vitamio.widget.VideoView (a native video renderer, not served by Maven
 * Central): a black View over the MediaPlayer stand-in, which opens the source and keeps the play clock
 * but draws no frames.
 */
public class VideoView extends View {

	private final MediaPlayer mMediaPlayer = new MediaPlayer();

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mMediaPlayer.setOnPreparedListener(listener);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mMediaPlayer.setOnCompletionListener(listener);
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mMediaPlayer.setOnErrorListener(listener);
	}

	public void setVideoPath(String path) {
		mMediaPlayer.setDataSource(path);
	}

	/**
	 * Before prepared, this does nothing, whereas Vitamio's VideoView remembers the call and
	 * starts once prepared.
	 */
	public void start() {
		mMediaPlayer.start();
	}

	public void pause() {
		mMediaPlayer.pause();
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public void seekTo(long msec) {
		mMediaPlayer.seekTo(msec);
	}

	public long getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	public long getDuration() {
		return mMediaPlayer.getDuration();
	}

	public int getBufferPercentage() {
		return mMediaPlayer.getBufferPercentage();
	}
}
