/*
 * Binds a list of folder names to rows of layout_gridview, one TextView per name.
 */
package com.zaldelix.mideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter<String> {
	ArrayList<String> items;
    Context con;
    public GridViewAdapter(Context context, ArrayList<String> itemList) {
		super(context, R.layout.layout_gridview, itemList);
        con = context;
        items=itemList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		//LayoutInflater to find the correct layout

		try {
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.layout_gridview, parent, false);
			
			TextView textViewFoldersName= (TextView) row.findViewById(R.id.textViewFoldersName);
			textViewFoldersName.setText(items.get(position));
		} catch (Exception e) {
		}

		return row;

	}

}
