/*
 * A full-screen black ViewPager that pages through the pictures passed in the picUrls extra,
 * starting at initPosition. onCreate turns the extra into a list of strings. An inline
 * PagerAdapter then builds one ImageView per page, loads it through ChatAdapter.showPic, and
 * closes the activity when the image is tapped.
 */
package cn.cyrenia.mcd.widget.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.vertify.activity.xmpp.adapter.ChatAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：左右滑动查看一组图片（网址、本地文件或聊天消息中的图片）
 */
public class PhotoViewPagerActivity extends Activity {
	public static final String PARAM_PICURLS = "picUrls";
	public static final String PARAM_INITPOSITION = "initPosition";

	private final List<String> pics = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable extra = getIntent().getSerializableExtra(PARAM_PICURLS);
		// An extra that is not a List leaves pics empty, which gives a pager with no pages.
		if (extra instanceof List) {
			// 图片地址，或聊天记录（取其内容）
			for (Object o : (List<?>) extra)
				pics.add(o instanceof XChartMsgVo ? ((XChartMsgVo) o).getMsgContent() : String.valueOf(o));
		}
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xFF000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pics.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PhotoViewPagerActivity.this);
				ChatAdapter.showPic(iv, pics.get(position));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				// The view itself is returned as the page key, which isViewFromObject compares by
				// identity.
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are not cached; a page that scrolls back into range is built and loaded
				// again.
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the index can take effect. ViewPager clamps an out-of-range
		// value into the page range.
		pager.setCurrentItem(getIntent().getIntExtra(PARAM_INITPOSITION, 0));
		setContentView(pager);
	}
}
