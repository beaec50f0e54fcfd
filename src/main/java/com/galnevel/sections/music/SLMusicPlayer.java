package com.galnevel.sections.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.R;
import com.galnevel.datamodel.entities.MusicDataModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app-wide music player behind the music bar. One instance plays the tracks of the music
 * section with android.media.MediaPlayer; HolderActivity puts its bar view into R.id.musicBar, the
 * music list and the home screen hand it their tracks, and a phone call or a video pauses it.
 * A track is played from its file URL (MusicDataModel.getDownloadURL); the next track starts when
 * one ends, and the last one stops the player.
 */
public class SLMusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/** Set by HolderActivity when a ringing phone paused the music, so the end of the call resumes it. */
	public static boolean sIsMusicInterruptedWhilePlaying = false;

	private static SLMusicPlayer sInstance;

	private final Context mContext;
	private MediaPlayer mMediaPlayer;
	private boolean mIsPrepared;
	private boolean mPlayWhenPrepared;
	private ArrayList<MusicDataModel> mTracks = new ArrayList<MusicDataModel>();
	/** Index in mTracks of the track the bar shows, -1 without tracks. */
	private int mCurrentTrack = -1;

	private View mPlayerView;
	private TextView mTvTitle, mTvTime;
	private Button mBtnPlay, mBtnPrev, mBtnNext;
	private SeekBar mSeekBar;

	public Handler mHandler = new Handler(Looper.getMainLooper());

	/** Moves the bar's progress once a second for as long as a track plays. */
	public Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			// Posted again by callers while it is pending: only one chain is kept.
			mHandler.removeCallbacks(this);
			updateProgress();
			if (isPlaying()) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	private SLMusicPlayer(Context context) {
		mContext = context;
	}

	public static synchronized SLMusicPlayer getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SLMusicPlayer(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * The bar view for the given activity. It is built again for a new activity, and taken out of
	 * its old parent so the caller can add it.
	 */
	public View getMusicPlayer(Context context) {
		if (mPlayerView == null || mPlayerView.getContext() != context) {
			mPlayerView = LayoutInflater.from(context).inflate(R.layout.music_player_bar, null);
			mTvTitle = (TextView) mPlayerView.findViewById(R.id.music_player_title);
			mTvTime = (TextView) mPlayerView.findViewById(R.id.music_player_time);
			mBtnPlay = (Button) mPlayerView.findViewById(R.id.music_player_play);
			mBtnPrev = (Button) mPlayerView.findViewById(R.id.music_player_prev);
			mBtnNext = (Button) mPlayerView.findViewById(R.id.music_player_next);
			mSeekBar = (SeekBar) mPlayerView.findViewById(R.id.music_player_seek);
			mBtnPlay.setOnClickListener(this);
			mBtnPrev.setOnClickListener(this);
			mBtnNext.setOnClickListener(this);
			mSeekBar.setOnSeekBarChangeListener(this);
		} else if (mPlayerView.getParent() != null) {
			((ViewGroup) mPlayerView.getParent()).removeView(mPlayerView);
		}
		update();
		return mPlayerView;
	}

	/** Loads the tracks without playing them; the bar shows the first one. */
	public void setTrackList(ArrayList<MusicDataModel> tracks) {
		releasePlayer();
		mTracks = new ArrayList<MusicDataModel>(tracks);
		mCurrentTrack = mTracks.isEmpty() ? -1 : 0;
		update();
	}

	/** Loads the tracks and plays the one at position. */
	public void refreshTrackList(ArrayList<MusicDataModel> tracks, int position) {
		mTracks = new ArrayList<MusicDataModel>(tracks);
		playTrack(position);
	}

	/** True while a track plays, or is being loaded to play. */
	public boolean isPlaying() {
		if (mMediaPlayer == null) {
			return false;
		}
		return mIsPrepared ? mMediaPlayer.isPlaying() : mPlayWhenPrepared;
	}

	public void setPlay() {
		if (mMediaPlayer == null) {
			// Stopped: the current track starts again from its beginning.
			playTrack(mCurrentTrack < 0 ? 0 : mCurrentTrack);
			return;
		}
		if (mIsPrepared) {
			mMediaPlayer.start();
			mHandler.post(mUpdateTimeTask);
		} else {
			mPlayWhenPrepared = true;
		}
		update();
	}

	public void setPause() {
		mPlayWhenPrepared = false;
		if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		update();
	}

	/** Stops and frees the player; the track list stays, so Play starts the current track again. */
	public void setStop() {
		releasePlayer();
		update();
	}

	/** Brings the bar up to date with the player: title, Play/Pause, progress. */
	public void update() {
		if (mPlayerView == null) {
			return;
		}
		MusicDataModel track = getCurrentTrack();
		mTvTitle.setText(track != null ? track.getTrackTitle() : "");
		mBtnPlay.setText(isPlaying() ? R.string.music_player_pause : R.string.music_player_play);
		mBtnPlay.setEnabled(track != null);
		mBtnPrev.setEnabled(mCurrentTrack > 0);
		mBtnNext.setEnabled(mCurrentTrack >= 0 && mCurrentTrack < mTracks.size() - 1);
		updateProgress();
		if (isPlaying()) {
			mHandler.post(mUpdateTimeTask);
		}
	}

	private MusicDataModel getCurrentTrack() {
		return mCurrentTrack >= 0 && mCurrentTrack < mTracks.size() ? mTracks.get(mCurrentTrack) : null;
	}

	private void playTrack(int index) {
		if (index < 0 || index >= mTracks.size()) {
			return;
		}
		releasePlayer();
		mCurrentTrack = index;
		String url = mTracks.get(index).getDownloadURL();
		if (url == null || url.trim().length() == 0 || url.equalsIgnoreCase("null")) {
			Toast.makeText(mContext, R.string.unable_to_play, Toast.LENGTH_SHORT).show();
			update();
			return;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		try {
			mMediaPlayer.setDataSource(url.trim());
			mPlayWhenPrepared = true;
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
			Toast.makeText(mContext, R.string.unable_to_play, Toast.LENGTH_SHORT).show();
		}
		update();
	}

	private void releasePlayer() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mIsPrepared = false;
		mPlayWhenPrepared = false;
	}

	private void updateProgress() {
		if (mPlayerView == null) {
			return;
		}
		int position = 0, duration = 0;
		if (mMediaPlayer != null && mIsPrepared) {
			position = mMediaPlayer.getCurrentPosition();
			duration = mMediaPlayer.getDuration();
		}
		mSeekBar.setMax(Math.max(duration, 0));
		mSeekBar.setProgress(position);
		mTvTime.setText(formatTime(position) + " / " + formatTime(duration));
	}

	private static String formatTime(int millis) {
		int seconds = Math.max(millis, 0) / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsPrepared = true;
		if (mPlayWhenPrepared) {
			mp.start();
		}
		update();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mCurrentTrack < mTracks.size() - 1) {
			playTrack(mCurrentTrack + 1);
		} else {
			setStop();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		releasePlayer();
		Toast.makeText(mContext, R.string.unable_to_play, Toast.LENGTH_SHORT).show();
		update();
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.music_player_play) {
			if (isPlaying()) {
				setPause();
			} else {
				setPlay();
			}
		} else if (id == R.id.music_player_prev) {
			playTrack(mCurrentTrack - 1);
		} else if (id == R.id.music_player_next) {
			playTrack(mCurrentTrack + 1);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
