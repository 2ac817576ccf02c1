/*
 * Tests MainActivity's launch, scan and cache, menu, banner and prompts. It launches against files
 * made by Host.video and a cache seeded straight into the settings preference file. The cache is a
 * Gson list stored under videos, together with the Version string. A matching version makes a
 * launch trust the cache, and any other version forces a fresh scan that rewrites both.
 */
package com.zaldelix.mideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.utils.LocalDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivityTest extends Host {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Reads the cached list straight from the settings preferences; this is null when nothing was
	 * stored, because Gson returns null for null input.
	 */
	private List<VideoClass> cached() {
		String json = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("videos", null);
		return new Gson().fromJson(json, new TypeToken<List<VideoClass>>() {}.getType());
	}

	/**
	 * Seeds a cache as MainActivity would find it, with only the paths set, so a launch with a
	 * matching version must work from paths alone.
	 */
	private void cache(String version, File... files) {
		List<VideoClass> list = new ArrayList<VideoClass>();
		for (File file : files) {
			VideoClass video = new VideoClass();
			video.mPath = file.getPath();
			list.add(video);
		}
		context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("videos", new Gson().toJson(list)).commit();
		LocalDataUtil.setString(context, "Version", version);
	}

	@Test
	public void splashShowsForThreeSecondsThenTheFolderListAndActionBar() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before the delay the splash is shown, while the main content and the action bar are
		// hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.splashscreen).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.maincontent).getVisibility());
		assertFalse(main.getSupportActionBar().isShowing());

		// The background work must finish first, and then 3000 ms of looper time clears the
		// splash.
		finishBackgroundWork();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(View.GONE, main.findViewById(R.id.splashscreen).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.maincontent).getVisibility());
		assertTrue(main.getSupportActionBar().isShowing());
	}

	@Test
	public void firstScanListsFoldersOfPlayableVideosAndCachesThemByName() throws IOException {
		// The two Movies files share a folder, and a nested file is listed under its parent's
		// name, Trip, not Clips. A zero-length video and a non-video file are both left out.
		video("Movies/b.mp4", 125000);
		video("Movies/A.mkv", 3725000);
		video("Clips/Trip/c.avi", 5000);
		video("Other/empty.mp4", 0);
		video("Docs/notes.txt", 5000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.smoothProgressBar.getVisibility());
		assertEquals(main.getString(R.string.loading_videos), ShadowToast.getTextOfLatestToast());

		// Running the tasks without idling leaves folders empty, because results reach the list
		// only through the main looper.
		background.runAll();
		assertTrue(main.folders.isEmpty());
		finishBackgroundWork();
		assertEquals(View.GONE, main.smoothProgressBar.getVisibility());
		assertEquals(main.getString(R.string.completed), ShadowToast.getTextOfLatestToast());
		assertEquals(new HashSet<String>(Arrays.asList("Movies", "Trip")), new HashSet<String>(main.folders));
		assertEquals(2, ((ListView) main.findViewById(R.id.foldersGridView)).getAdapter().getCount());
		List<VideoClass> cached = cached();
		// The cache is sorted by file name, and each entry carries its duration in milliseconds
		// and a thumbnail path.
		assertEquals(Arrays.asList("A.mkv", "b.mp4", "c.avi"),
				Arrays.asList(cached.get(0).getName(), cached.get(1).getName(), cached.get(2).getName()));
		assertEquals(3725000, cached.get(0).mDuration);
		for (VideoClass video : cached) {
			File thumbnail = new File(video.mThumbnailPath);
			// Thumbnails are written into Mideo/thumb on external storage and must not be empty.
			assertEquals(new File(Environment.getExternalStorageDirectory(), "Mideo/thumb"), thumbnail.getParentFile());
			assertTrue(thumbnail.length() > 0);
		}
		// A scan records the current version string, so the next launch uses the cache instead of
		// rescanning.
		assertEquals("2.03", LocalDataUtil.getString(context, "Version"));
	}

	@Test
	public void sortOrdersByTheWholeFileName() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// videos is static, so the list is replaced directly before sorting.
		MainActivity.videos = new ArrayList<VideoClass>();
		// Comparing whole names puts a.mp4 first, because at index 4 the character 4 sorts before
		// g; comparing without extensions would leave a tie.
		for (String path : new String[] {"/m/a.mpg", "/m/a.mp4"}) {
			VideoClass video = new VideoClass();
			video.mPath = path;
			MainActivity.videos.add(video);
		}
		main.sortVideos();
		assertEquals("a.mp4", MainActivity.videos.get(0).getName());
	}

	@Test
	public void cachedLaunchListsStillPresentVideosAndPrunesGoneOnes() throws IOException {
		File kept = video("Movies/a.mp4", 1000);
		video("New/n.mp4", 1000);
		// The cache holds one present file and one vanished file; New/n.mp4 is on disk but not
		// cached.
		cache("2.03", kept, new File(Environment.getExternalStorageDirectory(), "Old/gone.mp4"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A matching version means no scan runs, so New is not listed even though its file exists.
		assertFalse(main.loading);
		assertEquals(Arrays.asList("Movies"), main.folders);
		// The vanished entry is dropped and the shorter list is written back.
		assertEquals(1, cached().size());
	}

	@Test
	public void cacheOfAnotherVersionIsRescanned() throws IOException {
		File kept = video("Movies/a.mp4", 1000);
		video("New/n.mp4", 1000);
		// A cache stamped with another version is ignored and a full scan runs.
		cache("2.02", kept);

		MainActivity main = launchMain();
		assertEquals(new HashSet<String>(Arrays.asList("Movies", "New")), new HashSet<String>(main.folders));
		assertEquals("2.03", LocalDataUtil.getString(context, "Version"));
	}

	@Test
	public void menuRefreshesSettingsAndDonate() throws IOException {
		MainActivity main = launchMain();
		// Nothing exists at the first launch; the file added afterwards appears only after Refresh
		// starts a new scan.
		assertTrue(main.folders.isEmpty());
		video("Movies/a.mp4", 1000);

		shadowOf(main).clickMenuItem(R.id.refresh);
		assertTrue(main.loading);
		finishBackgroundWork();
		assertEquals(Arrays.asList("Movies"), main.folders);

		shadowOf(main).clickMenuItem(R.id.settings);
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(SettingsActivity.DataSyncPreferenceFragment.class.getName(),
				settings.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));

		// The Donate menu item does what the dialog's Positive does: it stores the flag and opens
		// the page.
		shadowOf(main).clickMenuItem(R.id.donate);
		assertEquals("http://app.example/donate.php", shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals("true", LocalDataUtil.getString(context, "donate"));
	}

	@Test
	public void bannerLoadsUnlessAFutureResumeDateIsStored() throws IOException {
		// The banner is skipped only while the stored resume date lies ahead. A past date, or text
		// that stringToDate cannot parse, lets the banner load again.
		long day = 24 * 3600 * 1000L;
		assertNotNull(launchMain().adView);
		LocalDataUtil.setString(context, "adresumedate", LocalDataUtil.dateToString(new Date(System.currentTimeMillis() + 2 * day)));
		assertNull(launchMain().adView);
		LocalDataUtil.setString(context, "adresumedate", LocalDataUtil.dateToString(new Date(System.currentTimeMillis() - day)));
		assertNotNull(launchMain().adView);
		LocalDataUtil.setString(context, "adresumedate", "2026-12-16");
		assertNotNull(launchMain().adView);
	}

	@Test
	public void cachedLaunchesPromptForRatingFacebookOrDonationWhileNotDone() throws IOException {
		cache("2.03", video("Movies/a.mp4", 1000));
		Set<String> titles = new HashSet<String>();
		// The prompt shown varies between launches, so up to 300 launches are tried until all
		// three titles have been seen.
		for (int i = 0; i < 300 && titles.size() < 3; i++) {
			// Resetting first stops a launch that shows nothing from being credited with the
			// previous launch's dialog.
			ShadowAlertDialog.reset();
			Robolectric.buildActivity(MainActivity.class).setup();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null)
				titles.add(shadowOf(dialog).getTitle().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList(context.getString(R.string.rate),
				context.getString(R.string.fb), context.getString(R.string.donate))), titles);

		// Once all three flags are "true", thirty launches show no prompt at all.
		for (String flag : new String[] {"rating", "fb", "donate"})
			LocalDataUtil.setString(context, flag, "true");
		ShadowAlertDialog.reset();
		for (int i = 0; i < 30; i++)
			Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tappingAFolderOpensItsVideos() throws IOException {
		cache("2.03", video("Movies/a.mp4", 1000));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tapping a folder row starts VideosActivity with the folder's name in the foldername
		// extra.
		shadowOf((ListView) main.findViewById(R.id.foldersGridView)).performItemClick(0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(VideosActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Movies", next.getStringExtra("foldername"));
	}
}
