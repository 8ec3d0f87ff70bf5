/*
 * Lists ZipHit entries as rows with a name, an optional suffix and a check image, allowing one
 * selected row at a time. The selection is stored both as a flag on the ZipHit and as
 * prevPosition, and setSelected keeps the two in step. getView reads the flags to colour and mark
 * rows, so the caller must refresh the list after changing the selection. setData resets the
 * selection before swapping lists.
 */
package com.welrirel.sc2015.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.cloud.model.ZipHit;

import java.util.ArrayList;

public class SCZipCodeSelectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private ArrayList<ZipHit> list = null;
	/**
	 * Index of the selected row in the current list, -1 when none.
	 */
	private int prevPosition = -1;
	private int textColor;
	private int textHighlightColor;

	public SCZipCodeSelectionAdapter(Context mContext,
			ArrayList<ZipHit> dataList) {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = dataList;

		textColor = mContext.getResources().getColor(R.color.text_color);
		textHighlightColor = mContext.getResources().getColor(
				R.color.text_highlighted_color);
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

	public void setData(ArrayList<ZipHit> data) {
		// Unflags the old list's selected item before the swap, because prevPosition indexes the
		// old list; flags already set on the new list are left as they are.
		setSelected (-1);
		list = data;
	}

	/**
	 * Unflags the previous index, flags the new one, then stores it. Example: setSelected(3) then
	 * setSelected(5) leaves only item 5 flagged; setSelected(-1) leaves none. With a null list
	 * only prevPosition changes.
	 */
	public void setSelected(int position) {
		
		if (prevPosition != -1 && list != null) {
			list.get(prevPosition).setSelected(false);
		}

		if (position != -1 && list != null) {
			list.get(position).setSelected(true);
		}
		prevPosition = position;
		
	}

	/**
	 * A selection must exist first, since -1 is not a valid list index.
	 */
	public ZipHit getSelectedZipHit() {
		return list.get(prevPosition);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zip_code_list_row, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.mTvParentRl = (RelativeLayout) convertView
					.findViewById(R.id.cable_provider_rl);
			holder.mNameTv = (TextView) convertView
					.findViewById(R.id.cable_provider_name_tv);
			holder.mNameSuffixTv = (TextView) convertView
					.findViewById(R.id.cable_provider_name_suffix_tv);
			holder.mSelectIv = (ImageView) convertView
					.findViewById(R.id.zip_code_select_iv);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both layout params are built once, on the first getView, and shared by every row; they
		// differ only in vertical centring.
		if (llNormal == null) {
			llNormal = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			llCenter = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			llCenter.addRule(RelativeLayout.CENTER_VERTICAL);
		}

		holder.mNameTv.setText(list.get(position).getName());
		String nameSuffix = list.get(position).getNameSuffix();
		// Without a suffix the suffix view is removed from layout and the name is centred
		// vertically; otherwise the name uses plain wrap-content params so both lines stack.
		if (nameSuffix == null || nameSuffix.length() == 0) {
			holder.mNameSuffixTv.setVisibility(TextView.GONE);
			holder.mNameTv.setLayoutParams(llCenter);

		} else {
			holder.mNameSuffixTv.setText(nameSuffix);
			holder.mNameSuffixTv.setVisibility(TextView.VISIBLE);
			holder.mNameTv.setLayoutParams(llNormal);

		}

		// Re-measures the row, since its layout params and visibility may have just changed on a
		// recycled view.
		holder.mTvParentRl.requestLayout();

		// Unselected rows use INVISIBLE rather than GONE, so the check image keeps its space and
		// text does not shift between states.
		if (list.get(position).isSelected()) {
			holder.mSelectIv.setVisibility(ImageView.VISIBLE);
			holder.mNameTv.setTextColor(textHighlightColor);
			holder.mNameSuffixTv.setTextColor(textHighlightColor);
		} else {
			holder.mSelectIv.setVisibility(ImageView.INVISIBLE);
			holder.mNameTv.setTextColor(textColor);
			holder.mNameSuffixTv.setTextColor(textColor);
		}

		return convertView;
	}

	private RelativeLayout.LayoutParams llNormal;
	private RelativeLayout.LayoutParams llCenter;

	class ViewHolder {
		RelativeLayout mTvParentRl;
		TextView mNameTv;
		TextView mNameSuffixTv;
		ImageView mSelectIv;
	}

}
