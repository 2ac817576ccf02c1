/*
 * Binds a list of subtitle strings to rows of layout_subtitlegridview, one TextView per string.
 */
package com.zaldelix.mideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewSubtitleAdapter extends ArrayAdapter<String> {
	ArrayList<String> subtitleitems;
    Context con;
    
    public GridViewSubtitleAdapter(Context context,
			ArrayList<String> itemList) {
		super(context, R.layout.layout_subtitlegridview, itemList);
		this.subtitleitems = itemList;
        con = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		//LayoutInflater to find the correct layout

		
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.layout_subtitlegridview, parent, false);
			TextView textViewSubtitle= (TextView) row.findViewById(R.id.textViewSubtitle);
			textViewSubtitle.setText(subtitleitems.get(position));
			return row;

		

	}
}
