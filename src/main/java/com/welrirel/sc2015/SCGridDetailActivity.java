/*
 * Shows the detail screen for one grid show. It builds an SCGridDetailScreenFragment either from a
 * stored reminder, looked up by its id, or from a show passed in the intent extras. The detail
 * fragment can later call pushFragment to replace itself with a viewing-options fragment, and the
 * activity remembers that fragment. The back key then first clears the options fragment's lists
 * and forgets it, and finishes the activity only when no options fragment is held.
 */
package com.welrirel.sc2015;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.welrirel.sc2015.cloud.model.GridShows;
import com.welrirel.sc2015.database.SCReminderDBTransactions;
import com.welrirel.sc2015.database.SCReminderModel;
import com.welrirel.sc2015.fragments.SCGridDetailScreenFragment;
import com.welrirel.sc2015.fragments.SCViewingOptionsFragment;

public class SCGridDetailActivity extends FragmentActivity {
	private SCViewingOptionsFragment scViewingOptionsFragment;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setStatusBarColor exists only from API 21, hence the version check and the lint
		// suppression.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(
					getResources().getColor(
							R.color.application_status_bar_background));
		}
		setContentView(R.layout.activity_grid_detail);

		// The intent must carry extras; a null bundle would throw on the next line.
		Bundle bundle = getIntent().getExtras();
		boolean isFromReminder = bundle.getBoolean("fromReminder");

		SCGridDetailScreenFragment scGridDetailScreenFragment = null;
		if (isFromReminder) {
			// The reminder's stored values supply the detail type, id and show in place of the
			// extras.
			int reminderUdid = bundle.getInt("udid");
			SCReminderModel remidner = SCReminderDBTransactions.getInstance()
					.getRemidner(getApplicationContext(), reminderUdid);
			scGridDetailScreenFragment = new SCGridDetailScreenFragment(
					remidner.getExtraSCDetailWhich(),
					remidner.getExtraSCDetailTvId(),
					"Back",
					getResources().getColor(R.color.welcome_home_bg), null,
					remidner.getGridShow(), true);

		} else {
			int detailWhich = bundle.getInt("detailWhich");
			String detailId = bundle.getString("detailId");
			GridShows gridShow = new GridShows();
			// The show is rebuilt from the string extra "gridShow" through setData.
			gridShow.setData(bundle.getString("gridShow"));
			scGridDetailScreenFragment = new SCGridDetailScreenFragment(
					detailWhich, detailId, "Back",
					getResources().getColor(R.color.welcome_home_bg), null,
					gridShow, true);
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// onBackPressed never calls super, so the back key does not pop this back-stack entry.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.add(R.id.grid_detail_fragment_rl,
				scGridDetailScreenFragment, "SCGridDetailScreenFragment");
		fragmentTransaction.commit();

	}

	public View getParentLayout() {
		return findViewById(R.id.grid_detail_activity_parent_rl);
	}

	public void pushFragment(SCViewingOptionsFragment scViewingOptionsFragment) {
		// Kept so that onBackPressed can tell whether the options fragment is showing.
		this.scViewingOptionsFragment = scViewingOptionsFragment;
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.addToBackStack(null);
		// Replace removes the detail fragment from the container, unlike the add in onCreate.
		fragmentTransaction.replace(R.id.grid_detail_fragment_rl,
				scViewingOptionsFragment, "SCViewingOptionsFragment");
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		// The first back press after pushFragment only clears the options fragment's lists and
		// drops the reference. A later press then finishes the activity.
		if (scViewingOptionsFragment != null) {
			scViewingOptionsFragment.clearAllFragmentList();
			scViewingOptionsFragment = null;
		} else {
			SCGridDetailActivity.this.finish();
		}
	}

}
