/*
 * Base class for every test: it supplies the Robolectric runner and creates empty files on
 * external storage whose duration, size and frame are registered with Robolectric's media shadows.
 * It also pauses AsyncTask execution before each test. A test calls video before launching an
 * activity, then finishBackgroundWork or launchMain. Those drain the paused executor first and the
 * main looper second, so results posted back by tasks are delivered.
 */
package com.zaldelix.mideo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/**
 * The host's side for tests and Start: video files on Robolectric's external storage, their
 * durations and frames told to its media stand-ins, and the app's background work run on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	/**
	 * Static so that the static helpers can drain it; it is replaced before each test by
	 * holdBackgroundWork and is valid only after that runs.
	 */
	static PausedExecutorService background;

	static File video(String relativePath, long durationMs) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), relativePath);
		// The file is created empty so directory scans find it; everything else about it comes
		// from the registered metadata.
		file.getParentFile().mkdirs();
		file.createNewFile();
		String duration = String.valueOf(durationMs);
		// The duration is registered under both the plain path and the file URI string, so a
		// retriever pointed at either form finds it.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
				MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(Uri.fromFile(file).toString()),
				MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
		Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.DKGRAY);
		// The frame time is in microseconds at the midpoint: 125000 ms gives 125000 * 1000 / 2 =
		// 62500000.
		ShadowMediaMetadataRetriever.addFrame(file.getPath(), durationMs * 1000 / 2, frame);
		// The media player learns the duration as an int in milliseconds, which is what it reports
		// once prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
		return file;
	}

	/** Holds the app's AsyncTasks until finishBackgroundWork, so that tests see what shows meanwhile. */
	@Before
	public void holdBackgroundWork() {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	static void finishBackgroundWork() {
		background.runAll();
		// runAll finishes each held task's background work, and idling then runs the results it
		// posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches MainActivity and lets the splash and any scan finish. */
	static MainActivity launchMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishBackgroundWork();
		// The three seconds of looper time let the splash's delayed switch to the main content
		// fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return main;
	}
}
