package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Stand-in for the HListView library's AdapterView (not served by any registry): the item click
 * listener that HListView calls.
 */
public abstract class AdapterView<T extends Adapter> extends LinearLayout {
	OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}
}
