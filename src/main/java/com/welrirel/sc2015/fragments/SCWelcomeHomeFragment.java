/*
 * Shows one welcome page: an image, a title and a description handed to the non-empty constructor.
 * The three values are written to the saved state bundle under the same keys that onCreate reads
 * back. onCreateView inflates the layout and then fills its three views from the fields, so the
 * fields must be set before the view is built.
 */
package com.welrirel.sc2015.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirel.sc2015.R;

public class SCWelcomeHomeFragment extends Fragment {
	/**
	 * A drawable resource id, applied as the image view's background rather than its source.
	 */
	private int imageResource;
	private String title;
	private String description;
	private View rootView;

	public SCWelcomeHomeFragment() {
		super();
	}

	public SCWelcomeHomeFragment(int imageResource, String title,
			String description) {
		this.imageResource = imageResource;
		this.title = title;
		this.description = description;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page that the framework re-creates with the empty constructor takes back its content.
		if (savedInstanceState != null) {
			imageResource = savedInstanceState.getInt("imageResource");
			title = savedInstanceState.getString("title");
			description = savedInstanceState.getString("description");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate, or a re-created page comes back with
		// empty text and a zero image id.
		outState.putInt("imageResource", imageResource);
		outState.putString("title", title);
		outState.putString("description", description);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.welcome_screens_fragment,
				container, false);
		 initializeViews();
		 return rootView;
	}

	private void initializeViews() {
		if (rootView != null) {
			ImageView imageView = ((ImageView) rootView
					.findViewById(R.id.welcome_screen_iv));
			imageView.setBackgroundResource(imageResource);
			TextView welcome_screen_title_tv = ((TextView) rootView.findViewById(R.id.welcome_screen_title_tv));
			welcome_screen_title_tv.setText(title);
			TextView welcome_screen_description_tv = ((TextView) rootView.findViewById(R.id.welcome_screen_description_tv));
			welcome_screen_description_tv.setText(description);
			
		}

	}
}
