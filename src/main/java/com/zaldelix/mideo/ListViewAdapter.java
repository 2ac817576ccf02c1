/*
 * Builds one list row per video, showing a name, a thumbnail decoded from a file path and a
 * formatted duration. Names come from one list and video data from another, both indexed by the
 * same position, so the two lists must have the same order and length.
 */
package com.zaldelix.mideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ListViewAdapter extends ArrayAdapter<String> {
	ArrayList<String> vid;
	LayoutInflater inflater;
	Context con;
	ArrayList<VideoClass> videos;
	public ListViewAdapter(Context context,
			ArrayList<String> itemList, ArrayList<VideoClass> videosList) {
		super(context, R.layout.layout_videoslistview, itemList);
		vid = itemList;
		con = context;
		videos = videosList;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//LayoutInflater to find the correct layout
		inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.layout_videoslistview, parent, false);
		
		TextView textViewVideoName = (TextView) row.findViewById(R.id.textViewVideoName);
		textViewVideoName.setText(vid.get(position));
		
		ImageView videothumbnail=(ImageView) row.findViewById(R.id.videothumbnail);
		// decodeFile returns null when the thumbnail file is missing or unreadable, and
		// setImageBitmap(null) then leaves the image empty.
		Bitmap thumbnailBitmap = BitmapFactory.decodeFile(videos.get(position).mThumbnailPath);
		
		TextView duration= (TextView) row.findViewById(R.id.duration);
		long dur = videos.get(position).mDuration;
		
		// Minutes are the whole minutes, and seconds are the total seconds minus those minutes.
		// For 125000 ms that is 2 minutes and 125 - 120 = 5 seconds, shown as "2:05".
		duration.setText(String.format("%d:%02d",
			    TimeUnit.MILLISECONDS.toMinutes(dur),
			    TimeUnit.MILLISECONDS.toSeconds(dur) - 
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))));
		
		videothumbnail.setImageBitmap(thumbnailBitmap);

		return row;

	}
}
