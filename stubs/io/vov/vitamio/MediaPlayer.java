package io.vov.vitamio;

/**
 * Stand-in for Vitamio's MediaPlayer (a native decoder that no registry serves). Only the listener
 * interfaces are used; widget.VideoView hands the playing itself to android.media.MediaPlayer.
 */
public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mediaPlayer);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mediaPlayer);
	}
}
