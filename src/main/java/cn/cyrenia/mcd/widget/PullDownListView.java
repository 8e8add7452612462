/*
 * Extends ListView with a pull-to-refresh header and a tap-to-load footer, and reports each to its
 * own listener. onTouchEvent tracks a downward drag that starts while the first visible row is the
 * header. Releasing the drag past PULL_DISTANCE calls startHeadRefresh, which shows the header and
 * calls onRefresh. The caller ends a head refresh with onHeadRefreshComplete. It reports page
 * counts with onFootNodata, which decides whether the footer is shown and whether a tap on it can
 * load. A footer tap calls onFootRefresh, and onFootRefreshComplete restores the footer text. The
 * headRefreshing and footRefreshing flags block a second request of the same kind until its
 * completion call.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、点击底部加载更多的列表。头部占第0行，所以列表项的position从1开始
 */
public class PullDownListView extends ListView implements View.OnClickListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnFootRefreshListener {
		void onFootRefresh();
	}

	/**
	 * Raw MotionEvent y delta in pixels. It separates the pull hint from the release hint and
	 * triggers a refresh on release.
	 */
	private static final int PULL_DISTANCE = 120;

	private LinearLayout headView;
	private TextView headText, headTime;
	private TextView footView;
	private OnRefreshListener refreshListener;
	private OnFootRefreshListener footRefreshListener;
	private boolean showTime;
	private boolean refreshable = true;
	/**
	 * hasMore is set only by onFootNodata and gates footer taps. Each refreshing flag is set when
	 * its request starts and cleared by the matching completion call.
	 */
	private boolean headRefreshing, footRefreshing, hasMore;
	/**
	 * Y of the ACTION_DOWN that began a possible pull. It is -1 when the gesture did not start
	 * with the header visible, and -1 disables the MOVE and UP handling.
	 */
	private float downY = -1;

	public PullDownListView(Context context) {
		this(context, null);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);
		headView.setGravity(Gravity.CENTER);
		headText = newText(context);
		headTime = newText(context);
		headView.addView(headText);
		headView.addView(headTime);
		headView.setVisibility(GONE);
		// Added as a non-selectable row, so taps on it are not dispatched as item clicks. It stays
		// hidden until a pull or a refresh shows it.
		addHeaderView(headView, null, false);

		footView = newText(context);
		// Footer taps are routed to onClick below.
		footView.setOnClickListener(this);
		footView.setVisibility(GONE);
		// The footer is also non-selectable and hidden until onFootNodata reports that rows have
		// been loaded.
		addFooterView(footView, null, false);
	}

	private static TextView newText(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	/**
	 * @param showTime 头部是否显示最后刷新时间
	 */
	public void setonRefreshListener(OnRefreshListener listener, boolean showTime) {
		// Without a listener, onTouchEvent does no pull tracking at all, so the header can only
		// appear through autoHeadRefresh.
		this.refreshListener = listener;
		this.showTime = showTime;
	}

	public void setonFootRefreshListener(OnFootRefreshListener listener) {
		this.footRefreshListener = listener;
	}

	public void setRefreshable(boolean refreshable) {
		// False turns off pull gestures only. autoHeadRefresh still starts a refresh.
		this.refreshable = refreshable;
	}

	/**
	 * 显示刷新中并调用onRefresh
	 */
	public void autoHeadRefresh() {
		// Skips every touch check. It runs even when refreshable is false and does not look at
		// headRefreshing.
		startHeadRefresh();
	}

	public void onHeadRefreshComplete() {
		headRefreshing = false;
		headView.setVisibility(GONE);
		if (showTime) {
			// The time is written as the refresh ends, while the header is hidden, so it shows the
			// next time the header appears.
			headTime.setText("最后更新：" + new SimpleDateFormat("HH:mm").format(new Date()));
		}
	}

	public void onFootRefreshComplete() {
		footRefreshing = false;
		// Picks the text from hasMore as last set by onFootNodata. Footer visibility is left
		// unchanged.
		footView.setText(hasMore ? "点击加载更多" : "没有更多数据了");
	}

	/**
	 * 根据总条数和已加载条数显示底部：还有数据时可点击加载更多
	 */
	public void onFootNodata(int total, int loaded) {
		// Example: total 25 and loaded 20 give hasMore true and the load-more text. Total 20 and
		// loaded 20 give the no-more text, and taps are then ignored.
		hasMore = total > loaded;
		footRefreshing = false;
		// With nothing loaded the footer is hidden whatever total says, so an empty list shows no
		// footer.
		if (loaded == 0) {
			footView.setVisibility(GONE);
		} else {
			footView.setVisibility(VISIBLE);
			footView.setText(hasMore ? "点击加载更多" : "没有更多数据了");
		}
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored when nothing more remains, a load is pending, or no listener is set.
		// The text changes before the callback, so a callback that completes synchronously leaves
		// the final text in place.
		if (hasMore && !footRefreshing && footRefreshListener != null) {
			footRefreshing = true;
			footView.setText("正在加载...");
			footRefreshListener.onFootRefresh();
		}
	}

	private void startHeadRefresh() {
		headRefreshing = true;
		headText.setText("正在刷新...");
		headView.setVisibility(VISIBLE);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a head refresh runs, or when pulling is off or has no listener, events go straight
		// to ListView.
		if (refreshable && refreshListener != null && !headRefreshing) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A pull is armed only when position 0, the header row, is the first visible
					// row.
					downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (downY >= 0 && ev.getY() - downY > 0) {
						// Example: down at y=300 and move to 380 gives a delta of 80, which shows
						// the pull hint. Moving to 450 gives 150, which is over 120 and shows the
						// release hint.
						headText.setText(ev.getY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
						headView.setVisibility(VISIBLE);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// UP and CANCEL share this branch. Past the threshold a refresh starts;
					// otherwise the header is hidden again.
					if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
						startHeadRefresh();
					} else {
						headView.setVisibility(GONE);
					}
					// Reset so the next gesture has to begin with a fresh DOWN.
					downY = -1;
					break;
			}
		}
		// The event is always passed on, so normal list scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}
}
