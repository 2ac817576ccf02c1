/*
 * Checks the folder screen end to end. Videos are scanned by a real MainActivity launch, the
 * Movies row is tapped, and the Intent that started is replayed into VideosActivity. The test then
 * checks the rows, the player Intent and the menu.
 */
package com.zaldelix.mideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldelix.utils.LocalDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

public class VideosActivityTest extends Host {

	@Test
	public void folderScreenListsItsVideosAndOpensThePlayer() throws IOException {
		video("Movies/b.mkv", 3725000);
		File first = video("Movies/a.mp4", 125000);
		video("Other/c.mp4", 1000);
		MainActivity main = launchMain();
		ListView folders = (ListView) main.findViewById(R.id.foldersGridView);
		shadowOf(folders).performItemClick(main.folders.indexOf("Movies"));
		// The resume date is stored as text that cannot be parsed, so the banner path runs as it
		// would on a normal launch.
		LocalDataUtil.setString(main, "adresumedate", "2026-12-16");

		VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Movies", videos.getTitle());
		ListView list = (ListView) videos.findViewById(R.id.videosListView);
		// Only the two Movies files are listed; the file in Other belongs to another folder.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// a.mp4 comes first although it was created second, so the rows are sorted by name.
		assertEquals("a.mp4", ((TextView) row.findViewById(R.id.textViewVideoName)).getText().toString());
		assertEquals("2:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.videothumbnail)).getDrawable());
		row = list.getAdapter().getView(1, null, list);
		// Durations show as minutes and seconds without wrapping into hours: 3725000 ms is 62:05
		// here, where the player shows 1:02:05.
		assertEquals("62:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent player = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
		// Tapping a row starts the player with the file's full path in the path extra.
		assertEquals(first.getPath(), player.getStringExtra("path"));

		shadowOf(videos).clickMenuItem(R.id.settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
		// Donate from this screen stores the same donate flag and opens the same page as from
		// MainActivity.
		shadowOf(videos).clickMenuItem(R.id.donate);
		assertEquals("http://app.example/donate.php", shadowOf(videos).getNextStartedActivity().getDataString());
		assertEquals("true", LocalDataUtil.getString(videos, "donate"));
	}
}
