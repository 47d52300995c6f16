/*
 * A full-screen video player built on Vitamio's VideoView that plays the path passed in the
 * launching intent, keeps a seek bar in step through a handler message that re-posts itself, and
 * hides its bottom controls five seconds after they appear. Each touch on the root layout toggles
 * the controls and also feeds a GestureDetector. The first scroll of each drag locks one mode in
 * GESTURE_FLAG: horizontal drags seek in 3-second steps, vertical drags on the left half change
 * the music volume, and vertical drags on the right half change screen brightness. Lifting the
 * finger clears the mode. The brightness read at startup is restored on every pause. initArray
 * runs before initView, and the handler, listeners and gestures all rely on the views that
 * initView binds.
 */
package com.velnoza.zyk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnoza.videoview.DensityUtil;
import com.velnoza.videoview.LightnessController;
import com.velnoza.zyk.R;
import com.velnoza.zyk.entity.CourseListAll;
import com.velnoza.zyk.help.SlideActivity;
import com.velnoza.zyk.utils.BaseTools;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.Options;
import com.velnoza.zyk.wiget.CircleImageView;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.acticity_play)
@Fullscreen
public class PlayActivity extends SlideActivity implements View.OnClickListener {

	protected CourseListAll listItem = null;
	protected VideoView mVideoView;

	protected TextView course_name;
	protected TextView mAuthor_book;
	protected CircleImageView mPlayImg;
	protected TextView mPlay_name;

	private TextView geture_tv_progress_time;
	private LinearLayout mScrollView_content;
	@ViewById(R.id.show_down_hide)
	protected TextView downhide;

	private SeekBar mSeekBar;
	protected TextView mFull;
	private TextView mPlay;
	private TextView mBack;

	private View mBottomView;

	/**
	 * Screen width in pixels, read once. onScroll splits it in half to choose between volume and
	 * brightness.
	 */
	private int mScreenWidth = 0;
	private int columnSelectIndex = 0;
	private DbUtils db;

	private int DOWNLOAD_NUM = 0;

	/**
	 * Milliseconds the controls stay up before hideRunnable toggles them away.
	 */
	private final static int HIDE_TIME = 5000;
	/**
	 * These three values are stored in GESTURE_FLAG; 0 means no mode has been chosen for the
	 * current drag yet.
	 */
	private final static int GESTURE_MODIFY_PROGRESS = 1;
	private final static int GESTURE_MODIFY_VOLUME = 2;
	private final static int GESTURE_MODIFY_LIGHT = 3;
	/**
	 * Minimum movement, in dip, that a single scroll event needs before one volume or brightness
	 * step is applied.
	 */
	private final static float STEP_VOLUME = 2;
	private final static float STEP_PROGRESS = 2;

	private GestureDetector gestureDetector;

	private int mItemWidth;
	private RelativeLayout root_layout;
	private ImageView gesture_iv_player_volume, gesture_iv_progress;
	private ImageView gesture_iv_light_progress;
	private AudioManager audiomanager;
	private int maxVolume, currentVolume;
	private int originalLight;
	private RelativeLayout gesture_volume_layout, gesture_iv_light_layout, gesture_progress_layout;
	private TextView geture_iv_light_progress_time;
	private TextView geture_tv_volume_percentage;
	protected ImageLoader imageLoader;
	protected LinearLayout Mshow;

	@ViewById(R.id.show_down)
	protected LinearLayout mDownList;

	@ViewById(R.id.all_down)
	protected TextView all_down;
	@ViewById(R.id.course_discrip)
	protected TextView course_discrip;
	@ViewById(R.id.show_down_course)
	protected TextView downCourse;

	@ViewById(R.id.play_back)
	protected TextView play_back;

	protected DisplayImageOptions options;
	private int count = 0;

	private int PLAYCOURSE = 0;
	private int PLAYCOURSE_SEARCH = 1;
	protected int PLAYCOURSE_STUDY = 2;

	@ViewById(R.id.mshade_left)
	protected ImageView shade_left;

	@ViewById(R.id.mshade_right)
	protected ImageView shade_right;

	@AfterInject
	void initArray() {

		// getExtras() returns null for an intent without extras, so an intent with no extras
		// throws here. A missing "courseList" key only leaves filePath null.
		filePath = getIntent().getExtras().getString("courseList");
		db = DbUtils.create(this);

		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();

		mScreenWidth = BaseTools.getWindowsWidth(this);
		// Integer division: a 1080 px wide screen gives 154.
		mItemWidth = mScreenWidth / 7;

	}

	@ViewById(R.id.mscrooll_contait)
	protected RelativeLayout rl_column;

	@AfterViews
	void initView() {

		mScrollView_content = (LinearLayout) findViewById(R.id.mScrollView_content);
		root_layout = (RelativeLayout) findViewById(R.id.play_relative);

		gesture_volume_layout = (RelativeLayout) findViewById(R.id.gesture_volume_layout);
		gesture_progress_layout = (RelativeLayout) findViewById(R.id.gesture_progress_layout);
		gesture_iv_light_layout = (RelativeLayout) findViewById(R.id.gesture_iv_light_layout);

		Mshow = (LinearLayout) findViewById(R.id.showorhide);
		// Starts hidden. onConfigurationChanged shows it in portrait and hides it in landscape.
		Mshow.setVisibility(View.GONE);

		geture_tv_progress_time = (TextView) findViewById(R.id.geture_tv_progress_time);
		geture_tv_volume_percentage = (TextView) findViewById(R.id.geture_tv_volume_percentage);
		geture_iv_light_progress_time = (TextView) findViewById(R.id.geture_iv_light_progress_time);

		mFull = (TextView) findViewById(R.id.full_no_scree);
		mPlay = (TextView) findViewById(R.id.play_btn);
		mBack = (TextView) findViewById(R.id.play_back);
		course_name = (TextView) findViewById(R.id.course_name);
		mPlay_name = (TextView) findViewById(R.id.play_author_name);
		mAuthor_book = (TextView) findViewById(R.id.play_author_book);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		mBottomView = findViewById(R.id.bottom_layout);

		mBack.setTypeface(FontManget.type(this));
		mPlay.setTypeface(FontManget.type(this));
		mFull.setTypeface(FontManget.type(this));
		mFull.setClickable(false);

		mPlay.setOnClickListener(this);
		downhide.setOnClickListener(this);
		downCourse.setOnClickListener(this);
		all_down.setOnClickListener(this);
		play_back.setOnClickListener(this);

		gesture_iv_light_progress = (ImageView) findViewById(R.id.gesture_iv_light_progress);
		gesture_iv_progress = (ImageView) findViewById(R.id.gesture_iv_progress);
		gesture_iv_player_volume = (ImageView) findViewById(R.id.gesture_iv_player_volume);

		mPlayImg = (CircleImageView) findViewById(R.id.play_author_head_img);

		gestureDetector = new GestureDetector(this, new MyGestureListener());

		// When onTouch returns false, the view's own onTouchEvent runs. Because the view is
		// long-clickable, it consumes ACTION_DOWN, so the rest of the drag keeps reaching
		// mTouchListener.
		root_layout.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);

		root_layout.setOnTouchListener(mTouchListener);

		audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume range for STREAM_MUSIC is 0..maxVolume. currentVolume is read again on each
		// volume scroll.
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);

		mVideoView = (VideoView) findViewById(R.id.videoview);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				// After preparation, playback starts, the auto-hide timer is re-armed, and message
				// 1 starts the once-a-second progress refresh.
				mVideoView.start();
				mPlay.setText(R.string.play);

				// Removing the callback first leaves at most one pending hide from this path.
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, HIDE_TIME);

				mHandler.sendEmptyMessage(1);

			}

		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				mHandler.removeCallbacks(hideRunnable);
				// The auto-hide is cancelled, so the controls keep whatever state they are in. The
				// button shows the same text it shows when paused.
				mPlay.setText(R.string.stop);

			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Returning false reports the error as not handled, so the player continues its
				// own error handling after the toast.
				showShortToast("视频不存在");
				return false;
			}
		});

		// Brightness before any gesture changes it. onPause restores this value.
		originalLight = LightnessController.getLightness(this);

		// The online player (PlayCourseActivity) has no file here; it plays once its list is loaded.
		if (filePath != null) {
			mVideoView.setVideoPath(filePath);
			mVideoView.requestFocus();
			mVideoView.start();
		}

	}

	private String filePath;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mVideoView.getCurrentPosition() > 0) {

					// Percent played. For example, 30000 ms of 120000 ms gives 30000*100/120000 =
					// 25. The position > 0 guard keeps this off videos that have not started.
					int pos = (int) ((mVideoView.getCurrentPosition() * 100) / mVideoView.getDuration());

					mSeekBar.setProgress(pos);

					// In the last 100 ms the bar snaps back to 0.
					if (mVideoView.getCurrentPosition() > mVideoView.getDuration() - 100) {
						mSeekBar.setProgress(0);
					}

					// The secondary track shows how much has buffered.
					mSeekBar.setSecondaryProgress(mVideoView.getBufferPercentage());

				} else {

					mSeekBar.setProgress(0);

				}
				// Message 1 re-posts itself once a second, so this refresh loop keeps running from
				// the first onPrepared until onDestroy clears the handler's queue.
				sendEmptyMessageDelayed(1, 1000);
				break;
			case 2:
				// Same toggle as hideRunnable, reached through a message instead of a Runnable.
				showOrHide();

				break;
			default:

				break;
			}

		}

	};

	/**
	 * showOrHide toggles rather than hides. This is posted just after the controls become visible,
	 * so it normally hides them.
	 */
	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			showOrHide();

		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Re-arms the auto-hide once the user lets go of the bar.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			// Keeps the controls on screen while the bar is being dragged.
			mHandler.removeCallbacks(hideRunnable);

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek, so the handler's own setProgress calls do not cause a seek
			// loop.
			if (fromUser) {
				// Maps percent back to milliseconds. For example, 40 on a 200000 ms video seeks to
				// 40*200000/100 = 80000.
				int time = (int) (progress * mVideoView.getDuration() / 100);
				mVideoView.seekTo(time);

			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();

		if (mVideoView != null) {
			// Only a playing video is paused. onResume calls start() whatever the state was.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			}

		}

		// Gesture brightness changes end when the screen is left.
		LightnessController.setLightness(this, originalLight);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the self-re-posting message 1 and any pending hideRunnable so neither runs on a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);

	}

	private boolean isClick = true;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Landscape sets the window fullscreen and hides Mshow. Portrait clears the flag and shows
		// Mshow.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Mshow.setVisibility(View.GONE);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Mshow.setVisibility(View.VISIBLE);

		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.play_back:

			defaultFinishNotActivityHelper();

			break;

		case R.id.play_btn:

			// The label is set to the play string while the video runs and to the stop string
			// while it is paused.
			if (mVideoView.isPlaying()) {
				mPlay.setText(R.string.stop);
				mVideoView.pause();

			} else {
				mPlay.setText(R.string.play);
				mVideoView.start();
			}
			break;

		case R.id.full_no_scree:

			// Requests the opposite orientation and relabels mFull to match.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mFull.setText(R.string.full);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mFull.setText(R.string.full_off);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制为横屏
			}

			break;

		default:
			break;
		}

	}

	private void showOrHide() {

		if (mBottomView.getVisibility() == View.VISIBLE) {

			// Stops any running slide so two toggles in quick succession do not stack animations.
			mBottomView.clearAnimation();

			Animation animation1 = AnimationUtils.loadAnimation(PlayActivity.this, R.anim.option_leave_from_bottom);

			animation1.setAnimationListener(new AnimationImp() {

				// GONE is set only when the slide-out ends, so the animation stays visible while
				// it runs.
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);

					mBottomView.setVisibility(View.GONE);
					mBack.setVisibility(View.GONE);

				}
			});
			mBottomView.startAnimation(animation1);

		} else {

			// Made visible before animating so the entry slide can be drawn. The auto-hide is then
			// re-armed for another HIDE_TIME.
			mBottomView.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.VISIBLE);

			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(PlayActivity.this, R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(animation1);

			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);

		}
	}

	/**
	 * Slides the mDownList panel in or out. On the way out it becomes GONE only at the end of the
	 * animation, so the slide-out stays visible.
	 */
	protected void showOrhideDown() {

		if (mDownList.getVisibility() == View.VISIBLE) {

			mDownList.clearAnimation();

			Animation animation1 = AnimationUtils.loadAnimation(PlayActivity.this, R.anim.slide_right_out);

			animation1.setAnimationListener(new AnimationImp() {

				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mDownList.setVisibility(View.GONE);

				}
			});
			mDownList.startAnimation(animation1);

		} else {

			mDownList.setVisibility(View.VISIBLE);
			mDownList.clearAnimation();

			Animation animation1 = AnimationUtils.loadAnimation(PlayActivity.this, R.anim.slide_right_in);
			mDownList.startAnimation(animation1);

		}
	}

	/**
	 * A listener with empty callbacks, so callers override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	/**
	 * 手机屏幕滑动手势
	 */

	private boolean firstScroll = false;
	/**
	 * Mode of the current drag. It is set on the first scroll and reset to 0 on ACTION_UP.
	 */
	private int GESTURE_FLAG = 0;
	/**
	 * Last seek target in milliseconds, kept across scroll events of a drag.
	 */
	private long playerCurrentPosition = 200000;

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		public boolean onDoubleTap(MotionEvent e) {

			return true;
		}

		public boolean onDown(MotionEvent e) {

			// Marks the next onScroll as the first one of this drag, which is where the mode is
			// chosen.
			firstScroll = true;

			return false;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {

			return false;
		}

		/**
		 * distanceX and distanceY are the previous position minus the current one. Positive
		 * distanceX means the finger moved left (rewind). Positive distanceY means it moved up
		 * (louder or brighter).
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// The mode is decided only on the first event of a drag and then stays fixed, even if
			// later movement changes direction.
			if (firstScroll) {

				if (Math.abs(distanceX) >= Math.abs(distanceY)) {
					gesture_volume_layout.setVisibility(View.INVISIBLE);
					gesture_progress_layout.setVisibility(View.VISIBLE);
					gesture_iv_light_layout.setVisibility(View.INVISIBLE);
					GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
				} else {
					// The side is judged from where the drag started (e1), not from where the
					// finger is now.
					if (e1.getX() < mScreenWidth / 2) {

						gesture_volume_layout.setVisibility(View.VISIBLE);
						gesture_progress_layout.setVisibility(View.INVISIBLE);
						gesture_iv_light_layout.setVisibility(View.INVISIBLE);
						GESTURE_FLAG = GESTURE_MODIFY_VOLUME;

					} else {

						gesture_iv_light_layout.setVisibility(View.VISIBLE);
						gesture_progress_layout.setVisibility(View.INVISIBLE);
						gesture_volume_layout.setVisibility(View.INVISIBLE);
						GESTURE_FLAG = GESTURE_MODIFY_LIGHT;
					}
				}
			}

			// Without a loaded video (no duration) there is nothing to seek.
			if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS && mVideoView.getDuration() > 0) {

				Log.i("name", "name_GESTURE_FLAG");
				// 播放进度调节
				if (Math.abs(distanceX) > Math.abs(distanceY)) {// 横向移动大于纵向移动
					playerCurrentPosition = mVideoView.getCurrentPosition();
					// Movement below the STEP_PROGRESS threshold in either direction leaves the
					// target as it is, but it is still seeked to and displayed below.
					if (distanceX >= DensityUtil.dip2px(PlayActivity.this, STEP_PROGRESS)) {// 快退，用步长控制改变速度，可微调
						gesture_iv_progress.setImageResource(R.drawable.souhu_player_backward);
						// Clamped at 0. For example, at 2000 ms a rewind step gives 0 rather than
						// -1000.
						if (playerCurrentPosition > 3 * 1000) {// 避免为负
							playerCurrentPosition -= 3 * 1000;// scroll方法执行一次快退3秒
						} else {
							playerCurrentPosition = 0;
						}
					} else if (distanceX <= -DensityUtil.dip2px(PlayActivity.this, STEP_PROGRESS)) {// 快进
						gesture_iv_progress.setImageResource(R.drawable.souhu_player_forward);
						// Forward seeking stops 16 s before the end. Past that point the target
						// moves to 10 s before the end, but never back nor below 0.
						if (playerCurrentPosition < mVideoView.getDuration() - 16 * 1000) {
							playerCurrentPosition += 3 * 1000;// scroll执行一次快进3秒
						} else {
							// For a 100000 ms video at 85000 ms, 85000 is not below 84000, so the
							// target becomes max(85000, 90000) = 90000.
							playerCurrentPosition = Math.max(playerCurrentPosition, mVideoView.getDuration() - 10 * 1000);
						}
					}
				}
				mVideoView.seekTo((int) playerCurrentPosition);
				// 这里也要更新progress
				mSeekBar.setProgress((int) (((int) playerCurrentPosition) * 100 / mVideoView.getDuration()));
				// Shows "position/duration" in the mm:ss or HH:mm:ss form produced by
				// convertLongTimeToStr.
				geture_tv_progress_time.setText(convertLongTimeToStr(playerCurrentPosition) + "/" + convertLongTimeToStr(mVideoView.getDuration()));

			} else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {// 音量调节
				Log.i("name", "name_GESTURE_MODIFY_VOLUME");

				// Read fresh each event, so volume changes made elsewhere, such as with hardware
				// keys, are picked up.
				currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (Math.abs(distanceY) > Math.abs(distanceX)) {// 纵向移动大于横向移动
					// Each qualifying upward event adds 1, clamped at maxVolume, and restores the
					// normal volume icon.
					if (distanceY >= DensityUtil.dip2px(PlayActivity.this, STEP_VOLUME)) {// 音量调大
						if (currentVolume < maxVolume) {// 音量每次增1
							currentVolume += 1;
						}
						gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_volume);
					} else if (distanceY <= -DensityUtil.dip2px(PlayActivity.this, STEP_VOLUME)) {// 音量调小
						if (currentVolume > 0) {
							currentVolume -= 1;
							if (currentVolume == 0) {// 静音，设定静音独有的图片
								gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_silence);
							}
						}
					}
					// For example, volume 7 of 15 gives 700/15 = 46%. Flags 0 means the system
					// shows no volume UI of its own.
					int percentage = (currentVolume * 100) / maxVolume;
					geture_tv_volume_percentage.setText(percentage + "%");
					audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
				}
			} else if (GESTURE_FLAG == GESTURE_MODIFY_LIGHT) {

				// currentVolume is reused to hold brightness on a 0..255 scale, stepped by 1 per
				// qualifying event.
				currentVolume = LightnessController.getLightness(PlayActivity.this);
				if (Math.abs(distanceY) > Math.abs(distanceX)) {// 纵向移动大于横向移动
					if (distanceY >= DensityUtil.dip2px(PlayActivity.this, STEP_VOLUME)) {// 亮度调大

						if (currentVolume < 255) {// 亮度每次增1
							currentVolume += 1;
						}
					} else if (distanceY <= -DensityUtil.dip2px(PlayActivity.this, STEP_VOLUME)) {// 亮度调小
						if (currentVolume > 0) {
							currentVolume -= 1;
							if (currentVolume == 0) {
								gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_silence);
							}
						}
					}
					// For example, 128 gives 12800/255 = 50%.
					int percentage = (currentVolume * 100) / 255;
					geture_iv_light_progress_time.setText(percentage + "%");

					LightnessController.setLightness(PlayActivity.this, currentVolume);
				}

			}

			// Later events in this drag keep the mode chosen above.
			firstScroll = false;// 第一次scroll执行完成，修改标志
			return false;
		}
	}

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The next drag starts with no mode and no overlay, so it picks its mode afresh.
				GESTURE_FLAG = 0; // 手指离开屏幕后，重置调节音量或进度的标志

				gesture_volume_layout.setVisibility(View.INVISIBLE);
				gesture_progress_layout.setVisibility(View.INVISIBLE);
				gesture_iv_light_layout.setVisibility(View.INVISIBLE);
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

				// Every press toggles the bottom controls, including the press that starts a seek,
				// volume or brightness drag.
				showOrHide();
			}

			// Every event goes to the detector, and its result becomes this listener's return
			// value. A false result lets the long-clickable view consume the event.
			return gestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Converts milliseconds to zero-padded "HH:mm:ss", or "mm:ss" when under an hour, dropping
	 * fractions. For example, 3725000 gives "01:02:05" and 65000 gives "01:05".
	 */
	private String convertLongTimeToStr(long time) {
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;

		long hour = (time) / hh;
		long minute = (time - hour * hh) / mi;
		long second = (time - hour * hh - minute * mi) / ss;

		String strHour = hour < 10 ? "0" + hour : "" + hour;
		String strMinute = minute < 10 ? "0" + minute : "" + minute;
		String strSecond = second < 10 ? "0" + second : "" + second;
		return hour > 0 ? (strHour + ":" + strMinute + ":" + strSecond) : (strMinute + ":" + strSecond);
	}

	public void onResume() {
		if (mVideoView != null) {
			// Playback restarts on every resume, even if the user had paused it before leaving.
			mVideoView.start();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
