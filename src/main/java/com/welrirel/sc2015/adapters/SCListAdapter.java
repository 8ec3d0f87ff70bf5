/*
 * Shows a list of strings as the platform's one-line rows with dark grey text. setData swaps the
 * list and tells the attached view to redraw.
 */
package com.welrirel.sc2015.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A plain one-line list of strings; a null list shows nothing.
 */
public class SCListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> dataList;

	public SCListAdapter(Context context, ArrayList<String> dataList) {
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	public void setData(ArrayList<String> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only a fresh one is inflated; text and colour are set on
		// every call so a recycled row never shows old content.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
		textView.setTextColor(Color.DKGRAY);
		textView.setText(dataList.get(position));
		return convertView;
	}
}
