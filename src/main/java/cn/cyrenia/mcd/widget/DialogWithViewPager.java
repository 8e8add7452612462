/*
 * Shows consumption codes one per page. The constructor inflates the layout and wires the close
 * view. setViewPager installs an adapter over the given list and keeps the page counter in step
 * with swipes. Each page shows a code and its state, and the code is struck through when getIsUse
 * equals "1".
 */
package cn.cyrenia.mcd.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.buy.BuyComsuptionCodeVo;

import java.util.ArrayList;

/**
 * 左右翻页显示消费码的对话框
 */
public class DialogWithViewPager extends Dialog {
	private ViewPager viewPager;
	private TextView indexText;

	public DialogWithViewPager(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_with_viewpager);
		viewPager = (ViewPager) findViewById(R.id.dialog_viewpager_pager);
		indexText = (TextView) findViewById(R.id.dialog_viewpager_index);
		findViewById(R.id.dialog_viewpager_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @param codeList 消费码
	 * @param type     "1" 单个订单的消费码，只有一页时不显示页码
	 */
	public void setViewPager(final ArrayList<BuyComsuptionCodeVo> codeList, String type) {
		// The adapter reads codeList directly, so changing that list afterwards without a new
		// adapter leaves the pager out of step.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return codeList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are inflated fresh for each position and removed in destroyItem, with the
				// page view itself as the key that isViewFromObject compares.
				View page = LayoutInflater.from(getContext()).inflate(R.layout.dialog_viewpager_item, container, false);
				BuyComsuptionCodeVo vo = codeList.get(position);
				TextView code = (TextView) page.findViewById(R.id.dialog_viewpager_item_code);
				code.setText(vo.getConsumerCode());
				boolean used = "1".equals(vo.getIsUse());
				code.getPaint().setStrikeThruText(used);
				((TextView) page.findViewById(R.id.dialog_viewpager_item_state)).setText(used ? "已消费" : "未消费");
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Only this first call passes type; later updates pass null, so the hide rule applies only
		// at setup.
		updateIndex(0, codeList.size(), type);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndex(position, codeList.size(), null);
			}
		});
	}

	private void updateIndex(int position, int count, String type) {
		// For example, type "1" with one code hides the counter. Otherwise position 2 of 5 codes
		// shows "3/5", since position is zero-based.
		if ("1".equals(type) && count <= 1) {
			indexText.setVisibility(View.GONE);
		} else {
			indexText.setText((position + 1) + "/" + count);
		}
	}

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public DialogWithViewPager create() {
			return new DialogWithViewPager(context);
		}
	}
}
