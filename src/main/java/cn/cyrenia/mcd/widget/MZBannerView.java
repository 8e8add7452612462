/*
 * Auto-playing banner: a ViewPager with a row of dots over its bottom edge. setPages installs a
 * new adapter and one dot per item. start and pause drive a main-thread Runnable that turns one
 * page per delay. Each selected page updates the dots first. Every listener added through
 * addPageChangeLisnter then receives all three page events.
 */
package cn.cyrenia.mcd.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;

/**
 * 自动轮播的Banner：ViewPager + 圆点指示器，页面由MZHolderCreator创建的ViewHolder绑定
 */
public class MZBannerView extends FrameLayout {

	public interface BannerPageClickListener {
		void onPageClick(View view, int position);
	}

	private ViewPager viewPager;
	private LinearLayout indicator;
	/**
	 * Never null, because it starts empty and setPages swaps a null list for an empty one, so size
	 * checks are always allowed.
	 */
	private List<?> pages = new ArrayList<Object>();
	private MZHolderCreator creator;
	private BannerPageClickListener clickListener;
	private List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<ViewPager.OnPageChangeListener>();
	private int delayedTime = 3000;
	private boolean playing;
	/**
	 * Bound to the main looper, so automatic page turns run on the UI thread whichever thread
	 * calls start.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself only while playing with more than one page. For example, on item
			// 4 of 5 it moves to (4+1)%5 = 0, wrapping to the first page.
			if (playing && pages.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
				handler.postDelayed(this, delayedTime);
			}
		}
	};

	public MZBannerView(Context context) {
		this(context, null);
	}

	public MZBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setGravity(Gravity.CENTER);
		addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				for (ViewPager.OnPageChangeListener l : pageListeners) {
					l.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				markIndicator(position);
				for (ViewPager.OnPageChangeListener l : pageListeners) {
					l.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (ViewPager.OnPageChangeListener l : pageListeners) {
					l.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setPages(List<?> pages, MZHolderCreator creator) {
		this.pages = pages == null ? new ArrayList<Object>() : pages;
		this.creator = creator;
		viewPager.setAdapter(new BannerAdapter());
		indicator.removeAllViews();
		// Dot diameter is 6dp in pixels. At density 2 each dot is 12px wide, with 6px side margins
		// and 12px above and below.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < this.pages.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, size, size / 2, size);
			indicator.addView(dot, params);
		}
		markIndicator(0);
	}

	public void start() {
		// Clearing any pending callback first keeps at most one Runnable queued, so repeated start
		// calls do not speed up the rotation.
		pause();
		playing = true;
		handler.postDelayed(next, delayedTime);
	}

	public void pause() {
		playing = false;
		handler.removeCallbacks(next);
	}

	public void setDelayedTime(int delayedTime) {
		// Zero or negative values are ignored, and the previous delay is kept.
		if (delayedTime > 0) {
			this.delayedTime = delayedTime;
		}
	}

	public void setBannerPageClickListener(BannerPageClickListener listener) {
		this.clickListener = listener;
	}

	public void addPageChangeLisnter(ViewPager.OnPageChangeListener listener) {
		pageListeners.add(listener);
	}

	public void setIndicatorVisible(boolean visible) {
		indicator.setVisibility(visible ? VISIBLE : GONE);
	}

	private void markIndicator(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			// A new oval drawable is made for each dot: white for the selected index, translucent
			// white for the rest.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xffffffff : 0x88ffffff);
			indicator.getChildAt(i).setBackground(dot);
		}
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// setPages must set creator before items are created, and each item gets its own
			// holder.
			MZViewHolder holder = creator.createViewHolder();
			View view = holder.createView(container.getContext());
			holder.onBind(container.getContext(), position, pages.get(position));
			// position is captured when the view is made, so the click reports the index the view
			// was built for.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onPageClick(v, position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
