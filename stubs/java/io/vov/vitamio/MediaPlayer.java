package io.vov.vitamio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (a native video decoder, not served by Maven
 * Central). It decodes nothing: it opens the source (a file, or an http(s) URL read on its own thread),
 * takes the clip's duration from the source's byte length at a fixed 1 Mbit/s (125 bytes a millisecond)
 * and runs a play clock on SystemClock. Listeners are called on the main thread.
 */
public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private static final int MEDIA_ERROR_UNKNOWN = 1;
	private static final int BYTES_PER_MS = 125;

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile long mBuffered;
	private long mLength;
	private long mDuration;
	private long mPosition;
	private long mStartedAt;
	private boolean mPrepared;
	private boolean mPlaying;

	private final Runnable mCompletion = new Runnable() {
		@Override
		public void run() {
			mPosition = mDuration;
			mPlaying = false;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(MediaPlayer.this);
			}
		}
	};

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	/** Stops the clip playing, opens the source off the main thread; then the prepared or the error listener runs. */
	public void setDataSource(final String path) {
		// Unlike Vitamio, whose MediaPlayer follows Android's and waits for prepare() or
		// prepareAsync() after setDataSource, this stub prepares by itself.
		pause();
		mPrepared = false;
		mPosition = 0;
		new Thread() {
			@Override
			public void run() {
				try {
					if (path.startsWith("http://") || path.startsWith("https://")) {
						HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							throw new IOException("HTTP " + conn.getResponseCode() + " " + path);
						}
						long length = conn.getContentLengthLong();
						InputStream in = conn.getInputStream();
						if (length > 0) {
							prepared(length);
						}
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							mBuffered += n;
						}
						in.close();
						if (length <= 0) {
							prepared(mBuffered);
						}
					} else {
						File file = new File(path.startsWith("file://") ? path.substring(7) : path);
						if (!file.isFile() || !file.canRead()) {
							throw new IOException(path + " can't be read");
						}
						mBuffered = file.length();
						prepared(file.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed();
				}
			}
		}.start();
	}

	private void prepared(final long length) {
		if (length <= 0) {
			failed();
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLength = length;
				mDuration = Math.max(1, length / BYTES_PER_MS);
				mPrepared = true;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(MediaPlayer.this);
				}
			}
		});
	}

	private void failed() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// As on the platform: an error nobody handled ends playback.
				if (mOnErrorListener == null || !mOnErrorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0)) {
					mCompletion.run();
				}
			}
		});
	}

	public void start() {
		if (!mPrepared || mPlaying) {
			return;
		}
		if (mPosition >= mDuration) {
			mPosition = 0;
		}
		mStartedAt = SystemClock.uptimeMillis();
		mPlaying = true;
		mHandler.postDelayed(mCompletion, mDuration - mPosition);
	}

	public void pause() {
		if (mPlaying) {
			mPosition = getCurrentPosition();
			mPlaying = false;
			mHandler.removeCallbacks(mCompletion);
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void seekTo(long msec) {
		boolean playing = mPlaying;
		pause();
		mPosition = Math.max(0, Math.min(msec, mDuration));
		if (playing) {
			start();
		}
	}

	public long getCurrentPosition() {
		return mPlaying ? Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt) : mPosition;
	}

	public long getDuration() {
		return mDuration;
	}

	public int getBufferPercentage() {
		return mLength > 0 ? (int) (Math.min(mBuffered, mLength) * 100 / mLength) : 0;
	}
}
