/*
 * Runs a five-page welcome walkthrough in a ViewPager, with five circle indicators, a next arrow,
 * a skip link and a get-started label along the bottom. Every page change goes through the
 * page-change listener. That listener highlights the matching circle, swaps which bottom controls
 * show on the last page, and starts a 1 ms alpha animation that moves the screen to the page's
 * background color. The new color reaches the foreground view when the animation starts, and
 * reaches the background view and (on Lollipop and later) the status bar when it ends. The
 * foreground view's tag carries the selected page index from changeBgColor to that animation
 * listener.
 */
package com.welrirel.sc2015;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirel.sc2015.adapters.SCWelcomeViewPagerAdapter;
import com.welrirel.sc2015.fragments.SCWelcomeHomeFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SCWelcomeActivity extends SCSuperActivity {
	private ViewPager mViewPager;
	private TextView getStartedTv;
	private ImageView nextTv;
	private TextView skipTv;
	private View bgViewForeground;
	private View bgViewBackground;

	private final View.OnClickListener bottomViewsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The next arrow advances one page; any other view using this listener (skip or get
			// started) hands off to launchActivity with SCTVSetupActivity.
			if (v.getId() == nextTv.getId()) {
				// The arrow is hidden on the last page by the page-change listener, so in practice
				// it is only clicked from earlier pages.
				if (mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount())
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			} else {
				launchActivity(SCTVSetupActivity.class, null, true);
			}
		}
	};
	/**
	 * Parallel to circleIds, bgColors and the fragment list: a page index is used directly as an
	 * index into all of them, so their order and length of five must stay in step.
	 */
	private ImageView[] circleIVs = new ImageView[5];
	private int[] circleIds = { R.id.circle_home_iv, R.id.circle_tv_guide_iv, R.id.circle_streaming_iv, R.id.circle_filter_iv,
			R.id.circle_remote_iv };
	/**
	 * Sized from circleIds and filled in initializePager, one color per page in page order.
	 */
	private int[] bgColors = new int[circleIds.length];
	private final View.OnClickListener mCircleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the circle's index, set in initializePager, which equals its page index.
			mViewPager.setCurrentItem((Integer) v.getTag());
		}
	};
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// Bottom views are looked up first because the page-change listener touches them on every
		// page selection.
		initializeBottomViews();

		initializePager();
	}

	private void initializeBottomViews() {
		nextTv = (ImageView) findViewById(R.id.welcome_next_iv);
		nextTv.setOnClickListener(bottomViewsClickListener);

		getStartedTv = (TextView) findViewById(R.id.welcome_get_started_tv);
		getStartedTv.setOnClickListener(bottomViewsClickListener);

		skipTv = (TextView) findViewById(R.id.welcome_skip_tv);
		skipTv.setOnClickListener(bottomViewsClickListener);
	}

	private void initializePager() {
		Resources resources = getResources();
		bgColors[0] = resources.getColor(R.color.welcome_home_bg);
		bgColors[1] = resources.getColor(R.color.welcome_tv_guide_bg);
		bgColors[2] = resources.getColor(R.color.welcome_streaming_bg);
		bgColors[3] = resources.getColor(R.color.welcome_filter_bg);
		bgColors[4] = resources.getColor(R.color.welcome_remote_bg);

		bgViewForeground = findViewById(R.id.bg_foreground_v);
		bgViewBackground = findViewById(R.id.bg_background_v);

		// Both layers start with page 0's color so nothing shows through before the first page
		// change.
		bgViewForeground.setBackgroundColor(bgColors[0]);
		bgViewBackground.setBackgroundColor(bgColors[0]);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(bgColors[0]);
		}
		
		// With a 1 ms duration the color switch is effectively immediate; the listener's start and
		// end callbacks do the actual recoloring. It is created before the pager so it exists when
		// changeBgColor first runs.
		alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(1);
		alphaAnim.setAnimationListener(animListener);

		SCWelcomeViewPagerAdapter mPagerAdapter = new SCWelcomeViewPagerAdapter(getSupportFragmentManager(), getFragmentLayouts());
		mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mViewPagerPageChangeListener);

		// Each circle's tag is its index, so one shared click listener can jump to the matching
		// page.
		for (int i = 0; i < circleIds.length; i++) {
			circleIVs[i] = (ImageView) findViewById(circleIds[i]);
			circleIVs[i].setTag(i);
			circleIVs[i].setOnClickListener(mCircleClickListener);
		}
	}

	/**
	 * Builds the pages in display order; there must be as many as there are entries in circleIds
	 * and bgColors.
	 */
	private List<SCWelcomeHomeFragment> getFragmentLayouts() {
		List<SCWelcomeHomeFragment> fragmentsList = new ArrayList<SCWelcomeHomeFragment>();

		fragmentsList.add(new SCWelcomeHomeFragment(R.drawable.welcome_home, getString(R.string.welcome_home_title),
				getString(R.string.welcome_home_description_text)));
		fragmentsList.add(new SCWelcomeHomeFragment(R.drawable.welcome_tv_guide, getString(R.string.welcome_tv_guide_title),
				getString(R.string.welcome_tv_guide_description_text)));
		fragmentsList.add(new SCWelcomeHomeFragment(R.drawable.welcome_streaming, getString(R.string.welcome_streaming_title),
				getString(R.string.welcome_streaming_description_text)));
		fragmentsList.add(new SCWelcomeHomeFragment(R.drawable.welcome_filter, getString(R.string.welcome_filter_title),
				getString(R.string.welcome_filter_description_text)));
		fragmentsList.add(new SCWelcomeHomeFragment(R.drawable.welcome_remote, getString(R.string.welcome_remote_title),
				getString(R.string.welcome_remote_description_text)));

		return fragmentsList;
	}

	/**
	 * Exactly one circle, the one at position, gets the highlighted background; all others get the
	 * plain one.
	 */
	private void updateCircleViews(int position) {
		for (int i = 0; i < circleIds.length; i++) {
			if (i == position) {
				circleIVs[i].setBackgroundResource(R.drawable.bottom_circle_hover);
			} else {
				circleIVs[i].setBackgroundResource(R.drawable.bottom_circle);
			}
		}
	}

	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			changeBgColor(position);
			updateCircleViews(position);
			// Last page: the arrow and skip give way to get started, and the arrow stays INVISIBLE
			// rather than GONE so it keeps its space.
			if (position == (mViewPager.getAdapter().getCount() - 1)) {
				nextTv.setVisibility(View.INVISIBLE);
				skipTv.setVisibility(View.GONE);
				getStartedTv.setVisibility(View.VISIBLE);
			} else {
				nextTv.setVisibility(View.VISIBLE);
				skipTv.setVisibility(View.VISIBLE);
				getStartedTv.setVisibility(View.GONE);
			}
			// The next label always mirrors the arrow's visibility.
			findViewById(R.id.welcome_next_label_tv).setVisibility(nextTv.getVisibility());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private AlphaAnimation alphaAnim;
	private void changeBgColor(int position) {
		// Stores the target page for animListener, which reads the tag back to pick bgColors.
		// Reset then start restarts the animation even if a previous run is still in progress.
		bgViewForeground.setTag(position);
		bgViewForeground.setAnimation(alphaAnim);
		alphaAnim.reset();
		alphaAnim.start();
	}

	@SuppressLint("NewApi")
	private Animation.AnimationListener animListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// At start, only the foreground view takes the new color.
			bgViewForeground.setBackgroundColor(bgColors[(Integer) bgViewForeground.getTag()]);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// At the end, the background view and status bar catch up to the color held in the
			// foreground tag.
			bgViewBackground.setBackgroundColor(bgColors[(Integer) bgViewForeground.getTag()]);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(bgColors[(Integer) bgViewForeground.getTag()]);
			}
			
		}
	};
}
