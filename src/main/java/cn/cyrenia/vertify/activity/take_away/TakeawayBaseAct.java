/*
 * Shared base for simple takeaway screens: a colored title bar with a back button, a loading
 * overlay, and one handler for all requests. Each request carries a message code; code LOAD is the
 * page's own data, which is checked and then given to onLoaded, and every other code goes
 * unchecked to onReply. Subclasses must call initPage before load or request, because loadProgress
 * and the views are set up there. Both callbacks do nothing by default.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.Map;

/**
 * 外卖的简单页面：标题栏、加载框；页面数据交给onLoaded，其他请求的结果交给onReply
 */
public abstract class TakeawayBaseAct extends BaseAct
{
	/**
	 * Message code reserved for page data; the other codes a subclass uses must differ from it, or
	 * their replies are treated as page loads.
	 */
	protected static final int LOAD = 0;
	protected LoadDataProgress loadProgress;
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			String result = msg.getData().getString("soresult");
			// Replies that are not page loads skip the error checks, so onReply must check the
			// result itself.
			if (msg.what != LOAD)
			{
				onReply(msg.what, result);
			}
			else if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result))
			{
				loadProgress.showError(R.string.loadfail, true, false, "255");
			}
			else
			{
				loadProgress.hidden();
				onLoaded(result);
			}
		}
	};

	/**
	 * Sets the content view first, because every findViewById below depends on it.
	 */
	protected void initPage(int layout, String title)
	{
		setContentView(layout);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.takeaway_bar));
		((TextView) findViewById(R.id.takeaway_bar_title)).setText(title);
		findViewById(R.id.takeaway_bar_back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
	}

	/**
	 * 加载页面数据，失败时点击重试
	 */
	protected void load(final String url, final String method, final Map<String, Object> map)
	{
		loadProgress.show(R.string.loaddata, true, true, "255");
		loadProgress.setInterfaceRef(new IReloadDataProgress()
		{
			public void reloadData()
			{
				load(url, method, map);
			}
		});
		request(LOAD, url, method, map);
	}

	protected void request(int what, String url, String method, Map<String, Object> map)
	{
		// Writes into the caller's map, so the map passed in is changed.
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.example", url, method);
		pool.doRequest(pool);
	}

	/**
	 * The layout must contain takeaway_list_tv_info, which starts hidden in the layout or not, and
	 * is made visible here.
	 */
	protected void showInfo(String text)
	{
		TextView info = (TextView) findViewById(R.id.takeaway_list_tv_info);
		info.setVisibility(View.VISIBLE);
		info.setText(text);
	}

	protected void onLoaded(String result)
	{
	}

	protected void onReply(int what, String result)
	{
	}
}
