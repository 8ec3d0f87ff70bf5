/*
 * Keeps a horizontal row of tabs in step with a ViewPager. setViewPager clears the row, hooks a
 * listener onto the pager and inflates one tab per adapter page from the custom tab layout.
 * setCustomTabView and setDistributeEvenly must therefore come before it, since they shape tabs
 * only as they are built. When a page is selected, select recolours the titles, moves the
 * indicator and scrolls to the tab, and only then is the outside listener told. The inner strip
 * draws the indicator only while a colorizer is set.
 */
package com.welrirel.sc2015.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling strip of tabs bound to a {@link ViewPager}: one tab per page, titled by the
 * adapter, the selected one underlined in the colorizer's colour and its text in the selected
 * colour. A tap on a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	/**
	 * Indicator thickness in dp, scaled by screen density in onDraw.
	 */
	private static final int INDICATOR_HEIGHT_DP = 3;

	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private TabColorizer tabColorizer;
	/**
	 * Resource ids of the tab layout and its title and icon views; zero until setCustomTabView,
	 * and populating tabs needs the layout and text ids set.
	 */
	private int tabLayoutId, tabTextViewId, tabImageViewId;
	private int[] tabIconIds;
	private boolean distributeEvenly;
	/**
	 * Null until setSelectedColor is called; select then gives every tab normalColor.
	 */
	private Integer selectedColor;
	/**
	 * Taken from the first tab's title colour the first time tabs are built, and kept even when
	 * the tabs are rebuilt.
	 */
	private Integer normalColor;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the strip stretch to full width when its tabs are narrower, which even distribution
		// relies on.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabView(int layoutId, int textViewId) {
		tabLayoutId = layoutId;
		tabTextViewId = textViewId;
	}

	public void setCustomTabView(int layoutId, int textViewId, int imageViewId, int[] iconIds) {
		setCustomTabView(layoutId, textViewId);
		tabImageViewId = imageViewId;
		tabIconIds = iconIds;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		this.tabColorizer = tabColorizer;
		tabStrip.invalidate();
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	/**
	 * Colour of the selected tab's text; with none set it keeps the normal colour.
	 */
	public void setSelectedColor(int color) {
		selectedColor = color;
	}

	/**
	 * Receives the pager's page events after the strip has followed them.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// Tabs from any earlier pager are removed before new ones are built.
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new InternalPageListener());
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = viewPager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = inflater.inflate(tabLayoutId, tabStrip, false);
			TextView titleView = (TextView) tabView.findViewById(tabTextViewId);
			titleView.setText(adapter.getPageTitle(i));
			if (normalColor == null) {
				normalColor = titleView.getCurrentTextColor();
			}
			// Icons are optional: pages past the end of the icon array get none, and the icon view
			// id must exist in the layout once icons are given.
			if (tabIconIds != null && i < tabIconIds.length) {
				((ImageView) tabView.findViewById(tabImageViewId)).setImageResource(tabIconIds[i]);
			}
			// Zero width with weight one shares the strip's width equally among tabs; the cast
			// holds because inflate was given the strip as root.
			if (distributeEvenly) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
			}
			// A final copy so each click listener keeps its own page index.
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tabView);
		}
		// Marks the pager's current page as soon as the tabs exist, without waiting for a page
		// event.
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView titleView = (TextView) tabStrip.getChildAt(i).findViewById(tabTextViewId);
			// With a selected colour set and position 2, tab 2 takes that colour and every other
			// tab the normal one; with none set, all tabs keep the normal colour.
			titleView.setTextColor(i == position && selectedColor != null ? selectedColor : normalColor);
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		// The strip reads this in onDraw; invalidate makes it redraw the indicator.
		tabStrip.selectedPosition = position;
		tabStrip.invalidate();
		// getChildAt gives null for an out-of-range position, such as when the adapter has no
		// pages, and then scrolling is skipped.
		View selected = tabStrip.getChildAt(position);
		if (selected != null) {
			smoothScrollTo(selected.getLeft(), 0);
		}
	}

	/**
	 * The strip follows the selection first, then the outside listener runs; scroll progress is
	 * only passed on, so the indicator jumps on selection rather than sliding.
	 */
	private class InternalPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/**
	 * The row of tabs; draws the indicator under the selected one.
	 */
	private class TabStrip extends LinearLayout {
		private final Paint indicatorPaint = new Paint();
		private int selectedPosition;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; this turns it on so the indicator gets drawn.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View selected = getChildAt(selectedPosition);
			if (selected == null || tabColorizer == null) {
				return;
			}
			// Cast to whole pixels: at density 1.5, 3 dp gives 4.5, drawn as 4 pixels along the
			// strip's bottom edge.
			int height = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
			indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
			canvas.drawRect(selected.getLeft(), getHeight() - height, selected.getRight(), getHeight(), indicatorPaint);
		}
	}
}
