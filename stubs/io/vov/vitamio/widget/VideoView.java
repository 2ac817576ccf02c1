package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

/**
 * Stand-in for Vitamio's VideoView (a native decoder and renderer): it plays the URI with the
 * platform's android.media.MediaPlayer and draws nothing. After stopPlayback, start or resume
 * opens the URI again and calls the prepared listener again, as Vitamio does when its surface
 * comes back; a seek made before the player is prepared is applied once it is.
 */
public class VideoView extends SurfaceView {
	private Uri uri;
	private android.media.MediaPlayer player;
	private boolean prepared;
	private long seekWhenPrepared;
	private MediaPlayer.OnPreparedListener onPreparedListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		openVideo();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	private void openVideo() {
		stopPlayback();
		player = new android.media.MediaPlayer();
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				prepared = true;
				if (seekWhenPrepared != 0) {
					mp.seekTo((int) seekWhenPrepared);
					seekWhenPrepared = 0;
				}
				if (onPreparedListener != null)
					onPreparedListener.onPrepared(new MediaPlayer());
			}
		});
		try {
			player.setDataSource(getContext(), uri);
			player.prepareAsync();
		} catch (IOException e) {
			stopPlayback();
		}
	}

	/**
	 * Before the player is prepared this starts nothing, and preparing never starts playback
	 * later, unlike Vitamio, which remembers the request and plays once prepared.
	 */
	public void start() {
		if (player == null)
			openVideo();
		else if (prepared)
			player.start();
	}

	public void resume() {
		if (player == null)
			openVideo();
	}

	public void pause() {
		if (isPlaying())
			player.pause();
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public void seekTo(long msec) {
		if (prepared)
			player.seekTo((int) msec);
		else
			seekWhenPrepared = msec;
	}

	public long getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return prepared ? player.getDuration() : -1;
	}

	/** Vitamio's layouts: 0 original size, 1 scaled to fit, 2 stretched, 3 zoomed; nothing is drawn here. */
	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void stopPlayback() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}
}
