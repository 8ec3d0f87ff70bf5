/*
 * Fills a grid with one fixed-size cell per GridShows item, using the view-holder pattern to reuse
 * inflated rows. Each cell shows either an image loaded by Picasso from the item's URL or, without
 * a URL, the item's bundled default image plus its title. Cell and image size come from the
 * two-element array given at construction. setData swaps the backing list; the caller must refresh
 * the grid afterwards.
 */
package com.welrirel.sc2015.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.cloud.model.GridShows;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SCGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<GridShows> list;
	/**
	 * Width at index 0 and height at index 1, in pixels, used both for the cell layout and for the
	 * Picasso resize.
	 */
	private int[] imageDimen = new int[2];
	private Context mContext;

	public SCGridAdapter(Context mContext, ArrayList<GridShows> list,
			int[] imageDef) {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.imageDimen = imageDef;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public void setData(ArrayList<GridShows> data) {
		list = data;
	}

	public ArrayList<GridShows> getData() {
		return list;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_row, null);

			holder = new GridHolder();

			convertView.setTag(holder);

			holder.mParentRl = (RelativeLayout) convertView
					.findViewById(R.id.grid_row_parent_rl);
			
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.grid_row_iv);
			
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.grid_row_tv);

			// Size is applied only when a cell is inflated; recycled cells keep it, which is why
			// it sits inside the null branch.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					imageDimen[0], imageDimen[1]);
			holder.mParentRl.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams layoutParamsIv = new RelativeLayout.LayoutParams(
					imageDimen[0], imageDimen[1]);
			holder.mImageView.setLayoutParams(layoutParamsIv);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		/*
		 * Reset the background drawable.
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			holder.mImageView.setBackground(null);
		} else {
			holder.mImageView.setBackgroundDrawable(null);
		}

		// Clearing the bitmap keeps a recycled cell from showing the previous item's picture while
		// the new one loads.
		holder.mImageView.setImageBitmap(null);

		// Items without a URL show image and title; items with one show the image only.
		String imageResource = list.get(position).getImageUrl();
		if (imageResource == null) {
			// A load that the cell's earlier item started must not land on this item.
			Picasso.with(mContext).cancelRequest(holder.mImageView);
			holder.mImageView.setImageResource(list.get(position)
					.getDefaultImage());
			holder.mTextView.setText(list.get(position).getTitle());
		} else {
			// Picasso scales to exactly the cell size and crops centred; the title is blanked so a
			// recycled cell does not keep the old item's text.
			Picasso.with(mContext).load(imageResource)
					.resize(imageDimen[0], imageDimen[1]).centerCrop()
					.into(holder.mImageView);
			holder.mTextView.setText("");
		}

		return convertView;
	}

	class GridHolder {
		RelativeLayout mParentRl;
		ImageView mImageView;
		TextView  mTextView;
	}

}
