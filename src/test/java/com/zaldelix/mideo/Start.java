/*
 * Runs as a single test from the command line. Each comma-separated path=milliseconds entry in the
 * videos system property goes through Host.video, and then MainActivity is launched and settled by
 * launchMain. It prints every folder row. For each folder it replays the started Intent into
 * VideosActivity and prints each video's name and duration.
 */
package com.zaldelix.mideo;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

/**
 * The start command (see README): mvn -q test -Dtest=Start -Dvideos=Movies/a.mp4=125000,Movies/b.mkv=3725000
 * puts each video (a path under external storage, then its duration in ms) on the host, launches
 * MainActivity as the launcher does, lets the splash and the scan finish, and prints the folder rows,
 * then each folder's rows in VideosActivity. Surefire's default pattern leaves it out of mvn test.
 */
public class Start extends Host {

	@Test
	public void start() throws IOException {
		for (String video : System.getProperty("videos", "").split(",")) {
			// Splitting at the last '=' lets a path contain '='. Entries with no '=' or a leading
			// one are skipped, including the single empty entry from a missing property. A
			// non-numeric duration throws.
			int equals = video.lastIndexOf('=');
			if (equals > 0)
				video(video.substring(0, equals), Long.parseLong(video.substring(equals + 1)));
		}
		MainActivity main = launchMain();
		ListView folders = (ListView) main.findViewById(R.id.foldersGridView);
		System.out.println("Folders:");
		for (int i = 0; i < folders.getAdapter().getCount(); i++)
			System.out.println("  " + ((TextView) folders.getAdapter().getView(i, null, folders)).getText());
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			shadowOf(folders).performItemClick(i);
			// The Intent that MainActivity started is replayed into VideosActivity, just as the
			// system would deliver it.
			VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			System.out.println(videos.getTitle() + ":");
			ListView list = (ListView) videos.findViewById(R.id.videosListView);
			for (int j = 0; j < list.getAdapter().getCount(); j++) {
				View row = list.getAdapter().getView(j, null, list);
				System.out.println("  " + ((TextView) row.findViewById(R.id.textViewVideoName)).getText()
						+ "  " + ((TextView) row.findViewById(R.id.duration)).getText());
			}
		}
	}
}
