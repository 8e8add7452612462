/*
 * Builds a page whose layout comes from the server: start() requests the page definition by id,
 * onReply parses it, and showPage() places one view per item at its scaled position inside a
 * FrameLayout. Every reply passes through the handler to onReply with its request code, so a
 * subclass can send more requests with request() and answer them by overriding onReply. Views
 * whose isOnMethod returns true are kept and receive the activity's resume, pause and destroy
 * calls.
 */
package cn.cyrenia.vertify.activity.free;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.activity.free.self.SelfButtonView;
import cn.cyrenia.vertify.activity.free.self.SelfCityChangeView;
import cn.cyrenia.vertify.activity.free.self.SelfContainerView;
import cn.cyrenia.vertify.activity.free.self.SelfViewBanner;
import cn.cyrenia.vertify.activity.free.self.SelfViewFlipper;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义页面：按页面id(extra "pageId")从服务端取页面定义，按各控件的类型和位置生成页面
 */
public class FreePageAct extends BaseAct {

	/**
	 * Request code for the page definition; a subclass needs other codes for its own requests.
	 */
	protected static final int PAGE = 1;
	protected FreePageVo pageVo;
	protected TextView tipView;
	private FrameLayout content;
	/**
	 * Only views that need lifecycle calls; filled by showPage and emptied in onDestroy.
	 */
	private ArrayList<ISelfView> lifeViews = new ArrayList<ISelfView>();

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onReply(msg.what, msg.getData().getString("soresult"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_page);
		tipView = (TextView) findViewById(R.id.free_page_tv_tip);
		content = (FrameLayout) findViewById(R.id.free_page_content);
		findViewById(R.id.free_page_btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		start();
	}

	/**
	 * A subclass can override this to choose the page id some other way.
	 */
	protected void start() {
		requestPage(getIntent().getStringExtra("pageId"));
	}

	protected void requestPage(String pageId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		params.put("pageId", pageId);
		request(PAGE, "getFreePage", params);
	}

	protected void request(int what, String method, HashMap<String, Object> params) {
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(params),
				YYGYContants.METHOD_DOMAIN, YYGYContants.BUY_SUBURL_BUSINESS, method);
		pool.doRequest(pool);
	}

	protected void onReply(int what, String result) {
		if (what == PAGE) {
			// Any failure, whether the result check or the parse, leaves the tip showing the
			// load-failure text and builds no views.
			pageVo = YYGYContants.checkResult(result) ? JsonParserUtil.parseJson2Vo(result, FreePageVo.class) : null;
			if (pageVo == null) {
				tipView.setText(R.string.page_load_fail);
			} else {
				showPage();
			}
		}
	}

	private void showPage() {
		tipView.setVisibility(View.GONE);
		((TextView) findViewById(R.id.free_page_tv_title)).setText(pageVo.getSys_title());
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.free_page_top));
		FunctionPublic.setBackgroundColor(pageVo.getStyle_bgColor(), findViewById(R.id.free_page_root));
		// Item geometry is multiplied by this factor and cut to whole pixels; with scale 1.5, x
		// 100 gives a left margin of 150 and width 33 gives 49.
		float scale = YYGYContants.scaleUnite;
		for (SelfDefineItemVo item : pageVo.getItems()) {
			View view = createView(this, item, pageVo);
			// Unknown module types yield null and are skipped, so they take no space on the page.
			if (view == null) {
				continue;
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (item.getSys_w() * scale), (int) (item.getSys_h() * scale));
			lp.leftMargin = (int) (item.getSys_x() * scale);
			lp.topMargin = (int) (item.getSys_y() * scale);
			content.addView(view, lp);
			// Every view createView returns is cast to ISelfView here, so any new type added there
			// must implement it.
			if (((ISelfView) view).isOnMethod()) {
				lifeViews.add((ISelfView) view);
			}
		}
	}

	/**
	 * 按控件类型生成控件；其它类型的控件在这里加入
	 */
	public static View createView(Context context, SelfDefineItemVo item, FreePageVo page) {
		String type = item.getSys_moduleType();
		// Types match exactly, including case; banner and flipper views are built without the
		// page.
		if ("button".equals(type)) {
			return new SelfButtonView(context, item, page);
		} else if ("city".equals(type)) {
			return new SelfCityChangeView(context, item, page);
		} else if ("container".equals(type)) {
			return new SelfContainerView(context, item, page);
		} else if ("banner".equals(type)) {
			return new SelfViewBanner(context, item);
		} else if ("flipper".equals(type)) {
			return new SelfViewFlipper(context, item);
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (ISelfView v : lifeViews) {
			v.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (ISelfView v : lifeViews) {
			v.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Views are told before super.onDestroy, and the list is cleared so none of them is called
		// again.
		for (ISelfView v : lifeViews) {
			v.onDestroy();
		}
		lifeViews.clear();
		super.onDestroy();
	}
}
