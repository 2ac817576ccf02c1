/*
 * Lists the videos whose parent directory name equals the "foldername" extra and opens
 * VideoViewActivity with the tapped video's path. The videos come from the shared
 * MainActivity.videos list. getVideosFromFolder fills both the returned VideoClass list and the
 * vid field of file names in the same order, so list positions map straight back to videos. A
 * banner ad loads depending on a stored resume date, and the options menu adds settings, donate
 * and an AppBrain offer wall item.
 */
package com.zaldelix.mideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zaldelix.utils.LocalDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class VideosActivity extends ActionBarActivity {

	ListView videosListView;
	public ListViewAdapter listadapter;
	LinkedHashMap<Integer, String> folderVideos = new LinkedHashMap<Integer, String>();
	/**
	 * File names shown by the adapter, kept index-aligned with the list returned by
	 * getVideosFromFolder.
	 */
	ArrayList<String> vid = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos);

		Intent intent = getIntent();
		// getVideosFromFolder appends to vid, so it is emptied first to keep names aligned with
		// the videos list.
		vid.clear();
		final String foldername = intent.getExtras().getString("foldername");
		final ArrayList<VideoClass> videos = getVideosFromFolder(foldername);
		setTitle(foldername);

		videosListView = (ListView) findViewById(R.id.videosListView);
		listadapter = new ListViewAdapter(this, vid, videos);
		videosListView.setAdapter(listadapter);

		videosListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes videos directly, because vid and videos were filled
				// together in the same order.
				final String path = videos.get(position).mPath;

				Intent intent = new Intent(getApplicationContext(), VideoViewActivity.class);
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});
		
		// Ads load when no resume date is stored, when it does not parse, or when the stored date
		// is already earlier than now.
		String s = LocalDataUtil.getString(getApplicationContext(),"adresumedate");
		if(s==null)
		{
			AdView mAdView = (AdView) findViewById(R.id.adViewvideolist);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		else if(LocalDataUtil.stringToDate(s) == null || LocalDataUtil.stringToDate(s).before(new Date()))
		{
			AdView mAdView = (AdView) findViewById(R.id.adViewvideolist);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	public ArrayList<VideoClass> getVideosFromFolder(String folderName)
	{
		VideoClass temp;
		File tempFile;
		ArrayList<VideoClass> videos = new ArrayList<VideoClass>();
		try
		{
			// Only the immediate parent directory name is compared, so same-named folders in
			// different locations are merged into one list.
			for(int i=0;i<MainActivity.videos.size();i++)
			{
				temp = MainActivity.videos.get(i);
				tempFile = new File(temp.mPath);
				// Any exception, such as a path with no parent, ends the scan and returns the
				// videos collected up to that point.
				if(folderName.equals(tempFile.getParentFile().getName()))
				{
					videos.add(temp);
					vid.add(tempFile.getName());
				}
			}
		}
		catch (Exception e)
		{

		}
		return videos;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.videos_menu, menu);

		AdService ads = AppBrain.getAds();
		// AppBrain supplies the label, and its own listener handles the click, so
		// onOptionsItemSelected never sees this item.
		MenuItem offerwallItem = menu.add(ads.getOfferWallButtonLabel(this));
		ads.setOfferWallMenuItemClickListener(this, offerwallItem);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent i;
		int id = item.getItemId();

		if (id == R.id.settings)
		{
			i = new Intent(this, SettingsActivity.class);
			// Opens the settings screen directly on that fragment rather than on the header list.
			i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.DataSyncPreferenceFragment.class.getName());
			startActivity(i);
		}
		else if (id == R.id.donate)
		{
			// The "donate" flag is stored before the browser opens, whether or not a donation
			// follows.
			LocalDataUtil.setString(getApplicationContext(), "donate", "true");
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/donate.php"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}

		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}
}
