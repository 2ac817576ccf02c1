/*
 * Drives VideoViewActivity under Robolectric with one registered video of 3725000 ms and,
 * optionally, a subtitle file beside it. Playback advances as the main looper's clock is moved
 * forward. Subtitles are checked through words(), which reads the word strip. Dictionary lookups
 * go to a local DictionaryServer. Translation switches, fullscreen and playback position travel
 * through preferences.
 */
package com.zaldelix.mideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaldelix.utils.LocalDataUtil;

import dictionary.DictionaryServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoViewActivityTest extends Host {
	/**
	 * There are two cues with HTML tags that must show as plain words, and a gap from 4.0 s to 5.5
	 * s where nothing shows.
	 */
	private static final String SRT = "1\n00:00:01,000 --> 00:00:04,000\n<i>Hello</i> world\n\n"
			+ "2\n00:00:05,500 --> 00:00:08,000\n<font color=\"#00ff00\">Good</font> night\n\n";
	private ActivityController<VideoViewActivity> controller;
	private VideoViewActivity player;

	/**
	 * Each call registers the video again and builds a fresh activity, replacing controller and
	 * player. The subtitle file takes the video's base name, film, so the player can find it
	 * beside the video.
	 */
	private VideoViewActivity open(String srt) throws IOException {
		File video = video("Movies/film.mp4", 3725000);
		if (srt != null)
			Files.writeString(new File(video.getParent(), "film.srt").toPath(), srt);
		controller = Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("path", video.getPath())).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return player = controller.get();
	}

	/**
	 * The media player's position moves only as looper time passes, so this stands for watching ms
	 * of video.
	 */
	private static void play(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View view(int id) {
		return player.findViewById(id);
	}

	/**
	 * Each child of hListView1 is a group whose first child holds one word; the list is empty when
	 * no cue covers the position.
	 */
	private List<String> words() {
		ViewGroup cells = (ViewGroup) view(R.id.hListView1);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < cells.getChildCount(); i++)
			words.add(((TextView) ((ViewGroup) cells.getChildAt(i)).getChildAt(0)).getText().toString());
		return words;
	}

	/**
	 * Closes the newest popup through its own close button, asserting it went from showing to
	 * dismissed.
	 */
	private static PopupWindow closeLatestPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.closeimagebutton).performClick();
		assertFalse(popup.isShowing());
		return popup;
	}

	@Test
	public void preparedVideoShowsItsLengthAndPlays() throws IOException {
		open(null);
		// The seek bar's max is the duration in ms, and 3725000 ms is 1 h 2 min 5 s, shown as
		// 1:02:05.
		assertEquals(3725000, ((SeekBar) view(R.id.seekbar)).getMax());
		assertEquals("1:02:05", ((TextView) view(R.id.endtime)).getText().toString());
		assertTrue(player.videoview.isPlaying());
	}

	@Test
	public void ticksFollowPlaybackAndDraggingTheSeekBarSeeks() throws IOException {
		open(null);
		play(3000);
		// After 3000 ms of looper time the label reads 0:00:02, and the progress only has to be
		// within 50 of 2500.
		assertEquals("0:00:02", ((TextView) view(R.id.currenttime)).getText().toString());
		SeekBar seekbar = (SeekBar) view(R.id.seekbar);
		assertEquals(2500, seekbar.getProgress(), 50);

		// With fromUser true the listener seeks, and 3600000 ms shows as 1:00:00 after the next
		// tick.
		shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, 3600000, true);
		play(1000);
		assertEquals("1:00:00", ((TextView) view(R.id.currenttime)).getText().toString());
	}

	@Test
	public void subtitleBesideTheVideoShowsTheCurrentLineWordByWord() throws IOException {
		open(SRT);
		// At 2 s the first cue shows with its tags stripped, and the translate button appears with
		// it.
		play(2000);
		assertEquals(Arrays.asList("Hello", "world"), words());
		assertEquals(View.VISIBLE, view(R.id.translatebutton).getVisibility());
		// At 5 s, inside the gap, the strip empties and the translate button hides.
		play(3000);
		assertEquals(Arrays.asList(), words());
		assertEquals(View.GONE, view(R.id.translatebutton).getVisibility());
		play(1000);
		assertEquals(Arrays.asList("Good", "night"), words());

		// Timestamps without zero padding must still parse, or the file would not yield the second
		// cue at 6 s.
		open(SRT.replace("00:00:01,000 --> 00:00:04,000", "0:0:1,000 --> 0:0:4,000"));
		play(6000);
		assertEquals(Arrays.asList("Good", "night"), words());
	}

	@Test
	public void longSubtitleFilesAreParsedAndSearchedByPosition() throws IOException {
		// The file starts with a byte order mark before the first index, and the parser must get
		// past it.
		StringBuilder srt = new StringBuilder("\uFEFF1");
		for (int k = 0; k < 12; k++) {
			// Cue k runs from second k%6*10+1 plus 900 ms to second k%6*10+8 plus 100 ms of minute
			// k/6, numbered k+1. For example, k=9 gives 00:01:31,900 to 00:01:38,100 with number
			// 10.
			srt.append(k == 0 ? "" : (k + 1)).append(String.format("\n00:%02d:%02d,900 --> 00:%02d:%02d,100\n", k / 6, k % 6 * 10 + 1, k / 6, k % 6 * 10 + 8));
			srt.append("<b>line</b> ").append(k + 1).append("\n<i>more</i>\n\n");
		}
		open(srt.toString());
		SeekBar seekbar = (SeekBar) view(R.id.seekbar);
		// Seeking to 95 s and playing 2 s lands at 97 s, inside cue 10; the cue's two text lines
		// become three words.
		shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, 95000, true);
		play(2000);
		assertEquals(Arrays.asList("line", "10", "more"), words());
		// Seeking back to 1 s and playing 1 s lands at 2 s, inside cue 1, so the search must work
		// backwards as well as forwards.
		shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, 1000, true);
		play(1000);
		assertEquals(Arrays.asList("line", "1", "more"), words());
	}

	@Test
	public void pickedSubtitleFileIsUsedOncePlaybackResumes() throws IOException {
		open(SRT);
		play(2000);
		view(R.id.openmenu).performClick();
		// The subtitle picker is requested with ACTION_GET_CONTENT.
		Intent pick = shadowOf(player).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other.srt");
		Files.writeString(picked.toPath(), "1\n00:00:01,000 --> 00:00:09,000\nBonjour tout\n\n");

		// The result arrives between pause and resume, as it does when returning from a picker,
		// and the new file is in use once playback resumes.
		controller.pause();
		shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		play(1000);
		assertEquals(Arrays.asList("Bonjour", "tout"), words());

		Files.writeString(new File(picked.getParent(), "subs.srt").toPath(), "1\n00:00:01,000 --> 00:00:09,000\nHallo\n\n");
		controller.pause();
		// A picked name without an extension still loads subs.srt from beside it.
		shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked.getParent(), "subs"))));
		controller.resume();
		play(2000);
		assertEquals(Arrays.asList("Hallo"), words());

		// This makes starting an activity fail when nothing resolves the Intent, so the picker
		// cannot open and a toast is shown instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		view(R.id.openmenu).performClick();
		assertEquals("No File (Manager / Explorer)etc Found In Your Device", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAWordPausesAndShowsItsMeaningFromTheDictionary() throws IOException {
		// The dictionary answers from a local server on port 80, stopped in finally so a failed
		// assertion does not leave the port bound.
		HttpServer server = DictionaryServer.start(80);
		try {
			open(SRT);
			play(2000);
			((ViewGroup) view(R.id.hListView1)).getChildAt(0).performClick();
			// Tapping a word pauses playback while its meaning loads in the background.
			assertFalse(player.videoview.isPlaying());
			finishBackgroundWork();
			assertTrue(player.popuptextview.getText().toString().contains("A greeting said when meeting someone."));
			closeLatestPopup();
			// Closing the popup resumes playback.
			assertTrue(player.videoview.isPlaying());

			// With the server stopped, the lookup fails and the popup text stays empty.
			server.stop(0);
			((ViewGroup) view(R.id.hListView1)).getChildAt(1).performClick();
			finishBackgroundWork();
			assertEquals("", player.popuptextview.getText().toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void translateOpensSettingsFirstThenTranslatesTheLine() throws IOException {
		open(SRT);
		play(2000);
		// No target language is stored yet, so the button opens settings and shows a toast instead
		// of translating.
		view(R.id.translatebutton).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertEquals(player.getString(R.string.trans_lang_notset), ShadowToast.getTextOfLatestToast());

		LocalDataUtil.setString(player, "translate_lang", "fr");
		view(R.id.translatebutton).performClick();
		assertFalse(player.videoview.isPlaying());
		WebView web = (WebView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.translatewebview);
		// The URL carries auto as the source and fr as the target, with each word followed by a
		// space, encoded as %20, so Hello world becomes Hello%20world%20.
		assertEquals("https://translate.google.com/#auto/fr/Hello%20world%20", shadowOf(web).getLastLoadedUrl());
		closeLatestPopup();
		assertTrue(player.videoview.isPlaying());

		// With translation disabled the words still show, but the translate button stays hidden.
		PreferenceManager.getDefaultSharedPreferences(player).edit().putBoolean("enable_translation", false).commit();
		open(SRT);
		play(2000);
		assertEquals(Arrays.asList("Hello", "world"), words());
		assertEquals(View.GONE, view(R.id.translatebutton).getVisibility());
	}

	@Test
	public void controlButtonsPlayPauseLockAndSwitchFullScreen() throws IOException {
		open(null);
		view(R.id.playpauseimagebutton).performClick();
		assertFalse(player.videoview.isPlaying());
		view(R.id.playpauseimagebutton).performClick();
		assertTrue(player.videoview.isPlaying());

		view(R.id.controlslockbutton).performClick();
		assertEquals(player.getString(R.string.controls_locked), ShadowToast.getTextOfLatestToast());
		// While locked, the controls stay fully opaque after 7 s with no touch.
		play(7000);
		assertEquals(1f, view(R.id.controls).getAlpha(), 0f);
		view(R.id.controlslockbutton).performClick();
		assertEquals(player.getString(R.string.controls_unlocked), ShadowToast.getTextOfLatestToast());
		long now = SystemClock.uptimeMillis();
		// After unlocking, a touch starts the hide timer: the controls are still opaque 5.5 s
		// later and fully transparent by 6.5 s.
		view(R.id.videoviewrelativelayout).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		play(5500);
		assertEquals(1f, view(R.id.controls).getAlpha(), 0f);
		play(1000);
		assertEquals(0f, view(R.id.controls).getAlpha(), 0f);
		view(R.id.videoviewrelativelayout).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(1f, view(R.id.controls).getAlpha(), 0f);

		view(R.id.fullscreenbutton).performClick();
		assertEquals(player.getString(R.string.fullscreen), ShadowToast.getTextOfLatestToast());
		// The fullscreen choice is stored as "fullscreen", so a newly opened player starts from it
		// and the next press switches back to normal, storing an empty string.
		assertEquals("fullscreen", LocalDataUtil.getString(player, "fullscreen"));
		open(null);
		view(R.id.fullscreenbutton).performClick();
		assertEquals(player.getString(R.string.normal), ShadowToast.getTextOfLatestToast());
		assertEquals("", LocalDataUtil.getString(player, "fullscreen"));
	}

	@Test
	public void leavingStoresThePositionAndComingBackResumesThere() throws IOException {
		open(null);
		play(5000);
		controller.pause();
		// Pausing stores the position as a float under pos, about 5000 ms here.
		float pos = PreferenceManager.getDefaultSharedPreferences(player).getFloat("pos", 0);
		assertEquals(5000f, pos, 50f);
		assertFalse(player.videoview.isPlaying());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Resuming seeks to exactly the stored position and plays again.
		assertEquals((long) pos, player.videoview.getCurrentPosition());
		assertTrue(player.videoview.isPlaying());

		player.onBackPressed();
		assertTrue(player.isFinishing());
	}
}
