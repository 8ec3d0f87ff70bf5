/*
 * Gives the app's activities shared helpers. Each one drops the window title in onCreate, and can
 * start another screen with optional extras, hide the soft keyboard and show an OK alert. At most
 * one progress dialog shows at a time, tracked in a field.
 */
package com.welrirel.sc2015;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's activities: title-less window, screen launching, keyboard, alert and progress
 * helpers.
 */
public class SCSuperActivity extends FragmentActivity {
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Opens the given activity with the extras, and finishes this one when finishThis is set.
	 */
	public void launchActivity(Class<?> activityClass, Bundle extras, boolean finishThis) {
		Intent intent = new Intent(this, activityClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		if (finishThis) {
			finish();
		}
	}

	/**
	 * The result comes back through onActivityResult carrying this requestCode.
	 */
	public void launchActivityForResult(Class<?> activityClass, Bundle extras, int requestCode) {
		Intent intent = new Intent(this, activityClass);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}

	public void dismissKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void displayAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(getString(android.R.string.ok), null).show();
	}

	public void displayProgress(String message) {
		// Any earlier dialog is dismissed first so only one shows; the new one is indeterminate
		// and can be cancelled with back.
		dismissProgress();
		progressDialog = ProgressDialog.show(this, null, message, true, true);
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
