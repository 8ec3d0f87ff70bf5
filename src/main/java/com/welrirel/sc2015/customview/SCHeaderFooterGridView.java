package com.welrirel.sc2015.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView whose header views each fill a whole row above the items. The adapter's first item
 * is therefore at position getNumColumns() times the number of headers.
 */
public class SCHeaderFooterGridView extends GridView {

	private static class Header {
		View view;
		Object data;
		boolean isSelectable;
	}

	private final ArrayList<Header> headers = new ArrayList<Header>();
	private ListAdapter innerAdapter;
	private HeaderAdapter headerAdapter;

	public SCHeaderFooterGridView(Context context) {
		super(context);
	}

	public SCHeaderFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		addHeaderView(view, null, true);
	}

	public void addHeaderView(View view, Object data, boolean isSelectable) {
		Header header = new Header();
		header.view = view;
		header.data = data;
		header.isSelectable = isSelectable;
		headers.add(header);
		if (headerAdapter != null) {
			headerAdapter.notifyChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		innerAdapter = adapter;
		headerAdapter = adapter == null ? null : new HeaderAdapter();
		super.setAdapter(headerAdapter);
	}

	@Override
	public ListAdapter getAdapter() {
		return innerAdapter;
	}

	private int columns = 1;
	private int widthForHeaders;

	private int headerCells() {
		return headers.size() * columns;
	}

	/**
	 * The header cells depend on the column count, which is known after measuring.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Headers are measured while the grid measures itself, before its own width is set.
		widthForHeaders = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getNumColumns() >= 1 && getNumColumns() != columns) {
			columns = getNumColumns();
			if (headerAdapter != null) {
				headerAdapter.notifyChanged();
			}
		}
	}

	/**
	 * Holds a header view across the grid's full width.
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(widthForHeaders, MeasureSpec.EXACTLY), heightMeasureSpec);
		}

		/**
		 * Starts at the grid's left edge, whatever the grid's gravity makes of the first column.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			offsetLeftAndRight(SCHeaderFooterGridView.this.getPaddingLeft() - getLeft());
		}
	}

	/**
	 * An empty cell beside a header, as tall as the header.
	 */
	private class HeaderFiller extends View {
		private final View header;

		HeaderFiller(Context context, View header) {
			super(context);
			this.header = header;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends android.widget.BaseAdapter {
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderAdapter() {
			innerAdapter.registerDataSetObserver(observer);
		}

		void notifyChanged() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return headerCells() + innerAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			if (position < headerCells()) {
				return position % columns == 0 ? headers.get(position / columns).data : null;
			}
			return innerAdapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : innerAdapter.getItemId(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < headerCells()) {
				return position % columns == 0 && headers.get(position / columns).isSelectable;
			}
			return innerAdapter.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			// Header cells are of the ignored type, which needs no slot of its own.
			return innerAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerCells()) {
				return AdapterView.ITEM_VIEW_TYPE_IGNORE;
			}
			return innerAdapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return innerAdapter.getView(position - headerCells(), convertView, parent);
			}
			View header = headers.get(position / columns).view;
			if (position % columns != 0) {
				return new HeaderFiller(getContext(), header);
			}
			if (header.getParent() instanceof FullWidthLayout) {
				// Measured again each time, as the grid's width may have changed since.
				((View) header.getParent()).forceLayout();
				header.forceLayout();
				return (View) header.getParent();
			}
			if (header.getParent() != null) {
				((ViewGroup) header.getParent()).removeView(header);
			}
			FullWidthLayout holder = new FullWidthLayout(getContext());
			holder.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return holder;
		}
	}
}
