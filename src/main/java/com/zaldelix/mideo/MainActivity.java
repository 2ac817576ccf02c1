/*
 * Finds video files on external storage and shows the names of the folders that hold them; tapping
 * a folder opens VideosActivity with that name. On start, getVideos either reuses a JSON cache in
 * the "settings" preferences or runs getVideoFiles, which launches LoadVideos to walk the storage
 * tree on a background thread. That walk calls setVideoData for each video it finds and posts new
 * folder names to the main thread. When the walk ends, onPostExecute stores the list as the new
 * cache. The screen also shows a timed splash, banner ads and, at random, one of three prompts.
 */
package com.zaldelix.mideo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.utils.LocalDataUtil;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class MainActivity extends ActionBarActivity {
	/**
	 * Static list of found videos, filled by a scan or replaced wholesale with the cached list in
	 * getVideos; a scan sorts it by file name.
	 */
	public static ArrayList<VideoClass> videos;
	ArrayList<String> folders;
	ListView foldersGridView;
	GridViewAdapter foldersAdapter;
	MenuItem refresh;
	/**
	 * Set only by getVideos, when the cached list is accepted.
	 */
	boolean cacheLoaded = false;
	/**
	 * True from getVideoFiles until onPostExecute. It hides the refresh item and blocks the
	 * startup prompts.
	 */
	boolean loading = false;
	SmoothProgressBar smoothProgressBar;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppBrain.init(this);
		
		final ActionBar bar = getSupportActionBar();
		if (bar != null)
			bar.hide();
		final RelativeLayout splashScreen = (RelativeLayout) findViewById(R.id.splashscreen);
		
		final RelativeLayout mainContent = (RelativeLayout) findViewById(R.id.maincontent);
		// The splash stays for 3000 ms, then the main content and the tinted action bar are shown
		// in its place.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				splashScreen.setVisibility(View.GONE);
				mainContent.setVisibility(View.VISIBLE);
				if (bar != null) {
					bar.show();
					bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
				}
			}

		}, 3000);

		folders = new ArrayList<String>();
		foldersGridView = (ListView) findViewById(R.id.foldersGridView);
		foldersAdapter = new GridViewAdapter(this, folders);
		foldersGridView.setAdapter(foldersAdapter);
		smoothProgressBar = (SmoothProgressBar) findViewById(R.id.smoothprogressbar);
		smoothProgressBar.progressiveStop();
		smoothProgressBar.setVisibility(View.GONE);
		videos = new ArrayList<VideoClass>();
		// Either accepts the cache and sets cacheLoaded, or starts a background scan whose results
		// arrive after onCreate returns.
		getVideos();
		// Only a cache hit fills folders here. A scan adds them later, as it finds them.
		if (cacheLoaded) {
			setFolders();
			foldersAdapter.notifyDataSetChanged();
		}

		foldersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()

		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				Intent i = new Intent(getApplicationContext(), VideosActivity.class);
				// Only the folder's own name is passed, not its full path.
				i.putExtra("foldername", folders.get(position));
				startActivity(i);
			}

		});

		// Look up the AdView as a resource and load a request.
		String adResumeDate = LocalDataUtil.getString(getApplicationContext(), "adresumedate");
		// Ads load only when no resume date is stored, when it does not parse, or when that date
		// has passed.
		if (adResumeDate == null || LocalDataUtil.stringToDate(adResumeDate) == null || LocalDataUtil.stringToDate(adResumeDate).before(new Date())) {
			adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		LocalDataUtil.getString(getApplicationContext(), "installeddate");

		boolean sharecontract = false;

		Random rand = new Random();
		// loading is already true whenever getVideos started a scan, so the prompts below can
		// appear only on a cache hit.
		if (!loading && !sharecontract) {
			// nextInt(10) + 1 gives 1 to 10. A 3 offers rating, a 7 offers the page prompt, 2, 4,
			// 6, 8 or 10 offer donating, and 1, 5 or 9 offer nothing.
			int random = rand.nextInt((10 - 1) + 1) + 1;
			if (random == 3) {
				String rating = LocalDataUtil.getString(getApplicationContext(), "rating");
				if (rating == null || !rating.equals("true")) {
					RateUsAlert.showAlert(this);
				}
			}
			else if (random == 7) {
				String fb = LocalDataUtil.getString(getApplicationContext(), "fb");
				if (fb == null || !fb.equals("true")) {
					FbAlert.showAlert(this);
				}
			}
			else if (random % 2 == 0) {
				String donate = LocalDataUtil.getString(getApplicationContext(), "donate");
				if (donate == null || !donate.equals("true")) {
					DonateAlert.showAlert(this);
				}
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	

	}

	public void getVideos() {

		// The cache is one JSON string under "videos"; resetJson stores "" there, which the check
		// below treats as no cache.
		SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
		String value = prefs.getString("videos", null);

		if (value != null && !value.equals("")) {
			// TypeToken keeps the generic element type, so Gson builds VideoClass objects rather
			// than maps.
			Type type = new TypeToken<List<VideoClass>>() {
			}.getType();
			videos = new Gson().fromJson(value, type);
			// cached list is reused only when it was stored by this version
			if (videos!=null && videos.size()>0 && LocalDataUtil.getString(this, "Version")!=null && LocalDataUtil.getString(this, "Version").equals("2.03")) {
				cacheLoaded = true;
				return;
			}
		}
		// The version is stored before the scan, so the list saved by storeJson at the end of the
		// scan passes the check above on the next start.
		LocalDataUtil.setString(this, "Version", "2.03");

		getVideoFiles();

	}

	public boolean isVideo(File item) {

		String filename = item.getName();
		// endsWith is case-sensitive, so only lower-case extensions pass this filter.
		if (filename.endsWith(".avi") || filename.endsWith(".mkv") || filename.endsWith(".mp4") || filename.endsWith(".mpg") || filename.endsWith(".mov") || filename.endsWith(".vob") || filename.endsWith(".flv") || filename.endsWith(".m4v") || filename.endsWith(".wmv")
		|| filename.endsWith(".3gp") || filename.endsWith(".rmvb") || filename.endsWith(".ts") || filename.endsWith(".asf") || filename.endsWith(".m3u8") || filename.endsWith(".tp") || filename.endsWith(".f4v") || filename.endsWith(".rm") || filename.endsWith(".m3u")) {

			try {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(this, Uri.fromFile(item));

				// If no duration is found, time is null and parseLong throws. The catch then makes
				// the result false, as does a zero duration.
				String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				retriever.release();
				long timeInmillisec = Long.parseLong(time);
				if (timeInmillisec > 0) {
					return true;
				}
			} catch (Exception e) {
			}

		}

		
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		// The item is kept so getVideoFiles and onPostExecute can hide and show it. It is null
		// until the menu is built.
		refresh = menu.findItem(R.id.refresh);
		if (loading) {
			if (refresh != null)
				refresh.setVisible(false);
		}

		// Adds one more menu item that opens the ad service's offer wall.
		AdService ads = AppBrain.getAds();
		String offerwall = ads.getOfferWallButtonLabel(this);
		MenuItem item = menu.add(offerwall);
		ads.setOfferWallMenuItemClickListener(this, item);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == R.id.refresh) {
			// getVideoFiles empties folders at once, and the notify shows the empty list until the
			// scan posts names back.
			getVideoFiles();
			foldersAdapter.notifyDataSetChanged();
			return true;
		}
		else if (id == R.id.settings) {
			Intent i = new Intent(this, SettingsActivity.class);
			i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.DataSyncPreferenceFragment.class.getName());
			startActivity(i);
		}
		else if (id == R.id.donate) {
			LocalDataUtil.setString(getApplicationContext(), "donate", "true");
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/donate.php"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

		// The settings and donate branches also fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Walks depth-first through directory, recording each video and then recursing into
	 * subdirectories. It always returns false.
	 */
	public boolean searchFoldersForVideos(File directory) {

		// listFiles returns null for unreadable directories, and those are skipped.
		File[] files = directory.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (isVideo(files[i])) {
					setVideoData(files[i].getAbsolutePath());
					// Folders are keyed by the directory's own name, so two directories with the
					// same name share one entry.
					if (!folders.contains(files[i].getParentFile().getName())) {
						final String folder = files[i].getParentFile().getName();
						try {
							// Adapter changes must happen on the main thread, so the folder is
							// added and the refresh done on the main looper.
							Handler mainHandler = new Handler(getMainLooper());
							Runnable myRunnable = new Runnable() {
								@Override
								public void run() {
									try {
										// Checked again on the main thread because several posts
										// for the same folder can be queued before any of them
										// runs.
										if (!folders.contains(folder))
											folders.add(folder);
										foldersAdapter.notifyDataSetChanged();
									} catch (Exception ee) {
									}
									
								}
							};
							mainHandler.post(myRunnable);
						} catch (Exception ee) {
						}

					}

				} else if (files[i].isDirectory()) {

					searchFoldersForVideos(files[i]);
				}
			}
		}
		return false;
	}

	public void getVideoFiles() {
		// The cache is cleared first, so a scan that never finishes leaves no old list to reuse.
		resetJson();
		videos.clear();
		folders.clear();

		File folder = new File(Environment.getExternalStorageDirectory() + "/Mideo/");
		if (!folder.exists()) {
			folder.mkdir();

			folder = new File(Environment.getExternalStorageDirectory() + "/Mideo/thumb");
			folder.mkdir();
		} else {
			// Old thumbnails are deleted because each scan writes new ones under fresh random
			// names.
			folder = new File(Environment.getExternalStorageDirectory() + "/Mideo/thumb/");
			File[] thumbFiles = folder.listFiles();
			if (thumbFiles != null) {
				for (int i = 0; i < thumbFiles.length; i++) {
					thumbFiles[i].delete();
				}
			}
		}
		loading = true;
		if (refresh != null)
			refresh.setVisible(false);

		smoothProgressBar.progressiveStart();
		smoothProgressBar.setVisibility(View.VISIBLE);

		Toast.makeText(MainActivity.this, getString(R.string.loading_videos), Toast.LENGTH_SHORT).show();
		// The scan runs off the main thread, and onPostExecute undoes the loading state set above.
		new LoadVideos().execute();
	}

	final class LoadVideos extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(final String... args) {
			String root_sd = Environment.getExternalStorageDirectory().toString();
			File root = new File(root_sd);
			searchFoldersForVideos(root);

			// Sorting happens after the walk ends, so the stored list is in name order, while
			// folders keep the order in which they were found.
			sortVideos();
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the main thread once doInBackground has returned.
			storeJson();
			smoothProgressBar.progressiveStop();
			smoothProgressBar.setVisibility(View.GONE);
			loading = false;
			if (refresh != null)
				refresh.setVisible(true);

			Toast.makeText(getBaseContext(), getString(R.string.completed), Toast.LENGTH_LONG).show();
		}
	}


									
									/**
									 * Reads the duration and writes a micro-size JPEG thumbnail
									 * under Mideo/thumb, named with a random UUID. If reading the
									 * duration fails, the video is skipped.
									 */
									public void setVideoData(String path) {

						VideoClass video = new VideoClass();
						video.mPath = path;
						Bitmap thumbImage;
						try {
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							retriever.setDataSource(path);

							String time = retriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							retriever.release();

							long duration = Long.parseLong(time);

							video.mDuration = duration;
							thumbImage = ThumbnailUtils
									.createVideoThumbnail(video.mPath,
											MediaStore.Video.Thumbnails.MICRO_KIND);
							File thumbFile = new File(
									Environment.getExternalStorageDirectory()
											+ "/Mideo/thumb/",
									UUID.randomUUID().toString());
							if (!thumbFile.exists())
								thumbFile.createNewFile();
							video.mThumbnailPath = thumbFile.getPath();
							// The entry is added before the JPEG is written, so a failure while
							// writing still leaves it in the list, pointing at the created file.
							videos.add(video);
							FileOutputStream thumbStream = new FileOutputStream(
									thumbFile);
							try {
								// Quality 85 on a scale of 0 to 100.
								thumbImage.compress(Bitmap.CompressFormat.JPEG, 85,
										thumbStream);
							} finally {
								thumbStream.close();
							}
						} catch (Exception ee) {
							ee.printStackTrace();
						}

	}


					/**
					 * Serializes the whole list under "videos". commit writes synchronously on the
					 * calling thread.
					 */
					public void storeJson() {
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gsonInstance = gsonBuilder.create();
						String val = gsonInstance.toJson(videos);
						SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
						SharedPreferences.Editor e = prefs.edit();
						e.putString("videos", val);
						e.commit();

					}

	public void resetJson() {
		SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putString("videos", "");
		e.commit();

	}

	/**
	 * Rebuilds the distinct folder names from the cached videos and drops entries whose file no
	 * longer exists. It then saves the pruned list back to the cache.
	 */
	public void setFolders() {
		folders.clear();
		for (int i = 0; i < videos.size(); i++) {
			File temp = new File(videos.get(i).mPath);
			if (!temp.exists()) {
				videos.remove(i);
				// Moves the index back because remove shifts the next element into slot i.
				i--;
			} else if (!folders.contains(temp.getParentFile().getName())) {
				folders.add(temp.getParentFile().getName());
			}
		}

		storeJson();
	}

	public void sortVideos() {
		Collections.sort(videos, new Comparator<VideoClass>() {
			@Override
			public int compare(VideoClass lhs, VideoClass rhs) {
				// The order is by file name without case, taken from getName, so the folder is
				// ignored.
				return lhs.getName().compareToIgnoreCase(
						rhs.getName());
			}
		}

		);
	}


}
