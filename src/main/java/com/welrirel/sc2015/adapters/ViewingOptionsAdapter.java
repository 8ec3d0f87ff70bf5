/*
 * Shows viewing options as rows with two text lines and a reminder icon, recycling rows through a
 * view holder. One click listener, set from outside, is shared by every reminder icon; the row
 * position is stored in the icon's tag so the listener can tell which option was tapped. The
 * icon's image and visibility follow the model's streaming flag and reminder status.
 */
package com.welrirel.sc2015.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirel.sc2015.R;
import com.welrirel.sc2015.fragments.ViewingOptionsModel;
import com.welrirel.sc2015.fragments.ViewingOptionsReminderStatus;
import com.welrirel.sc2015.utils.SCLogs;

import java.util.ArrayList;

public class ViewingOptionsAdapter extends BaseAdapter implements ViewingOptionsReminderStatus{
	
	private LayoutInflater mInflater ;
	private ArrayList<ViewingOptionsModel> dataList;
	private View.OnClickListener remidnerClickListener;
	
	
	public ViewingOptionsAdapter(Context mContext,
			ArrayList<ViewingOptionsModel> dataList) {
		super();
		 mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = dataList;
		
		SCLogs.i("---- ViewingOptionsAdapter constructor");
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.viewing_options_grid_row, null);
			holder = new ViewHolder ();
			holder.text1Tv =(TextView) convertView.findViewById(R.id.viewing_option_row_text_1);
			holder.text2Tv =(TextView) convertView.findViewById(R.id.viewing_option_row_text_2);
			holder.reminderIv =(ImageView) convertView.findViewById(R.id.viewing_option_row_alarm_iv);
			// The listener is attached only when a row is inflated, so setRemidnerClickListener
			// must be called before the first rows are built; later calls reach only new rows.
			holder.reminderIv.setOnClickListener(remidnerClickListener);
			convertView.setTag(holder);
		}
		else{
			holder =(ViewHolder) convertView.getTag();
		}
		
		holder.text1Tv.setText(dataList.get(position).getName());
		holder.text2Tv.setText(dataList.get(position).getTime());
		// Refreshed on every bind because recycled icons would otherwise report their old row's
		// position.
		holder.reminderIv.setTag(position);
		
		// Streaming options never show a reminder. Otherwise status 1 shows the reminder drawable,
		// status 2 the hover drawable, and any other value hides the icon.
		if (dataList.get(position).isStreaming ()) {
			holder.reminderIv.setVisibility (ImageView.GONE);
		}
		else if (dataList.get(position).getReminderStatus()==1) {
			holder.reminderIv.setImageResource(R.drawable.reminder);
			holder.reminderIv.setVisibility (ImageView.VISIBLE);
		}
		else if (dataList.get(position).getReminderStatus()==2) {
			holder.reminderIv.setImageResource(R.drawable.reminder_hover);
			holder.reminderIv.setVisibility (ImageView.VISIBLE);
		}
		else {
			holder.reminderIv.setVisibility (ImageView.GONE);
		}
	
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView text1Tv ;
		TextView text2Tv ;
		ImageView  reminderIv ;
	}

	public void setRemidnerClickListener(View.OnClickListener remidnerClickListener) {
		this.remidnerClickListener = remidnerClickListener;
	}

}
