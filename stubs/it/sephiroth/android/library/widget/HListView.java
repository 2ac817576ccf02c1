package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Stand-in for HListView, a horizontal ListView from a library no registry serves: it shows one
 * cell per adapter item side by side, rebuilds them when the adapter's data changes, and hands a
 * tapped cell and its position to the item click listener.
 */
public class HListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillCells();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fillCells();
	}

	/** This list has no header or footer views, so there is nothing to divide. */
	public void setHeaderDividersEnabled(boolean enabled) {
	}

	public void setFooterDividersEnabled(boolean enabled) {
	}

	/**
	 * Builds every cell at once, reusing none, in a row that can't scroll; HListView builds only
	 * visible cells, recycles them and scrolls.
	 */
	private void fillCells() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View cell = adapter.getView(i, null, this);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null)
						onItemClickListener.onItemClick(HListView.this, cell, position, adapter.getItemId(position));
				}
			});
			addView(cell);
		}
	}
}
