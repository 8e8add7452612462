/*
 * Builds an info-category home screen for the source id passed in the launching intent: a header
 * above a pull-down list of nearby posts. Startup is a chain of requests. The location-switch
 * request runs first; its response sets areaCode and isOpenLocation, and only then issues the
 * category-detail and nearby-list requests. Every response arrives in ResponseHandler, keyed by
 * the request code. A successful category response stores releaseBaseVo, and bindData fills the
 * header from it: the background image, the headline flipper, the paged category grid with dot
 * indicator, and a banner that shows two images per page.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseBaseVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.MZBannerView;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;
import cn.cyrenia.mcd.widget.slideGridView.GridViewAdapter;
import cn.cyrenia.mcd.widget.slideGridView.Model;
import cn.cyrenia.mcd.widget.slideGridView.ViewPagerAdapter;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoNineAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for every header control registered in initViews, dispatching
 * on the view id in onClick.
 */
public class InfoCatagoryBase extends BaseAct implements View.OnClickListener{
	
	/**
	 * Shown only by the refresh button and hidden when any nearby-list response arrives.
	 */
	private Dialog loadingDialog;
	/**
	 * Receives all three server responses, told apart by message.what; it must exist before the
	 * first request is issued.
	 */
	private ResponseHandler responseHandler;

	private View headerView;
	private ViewFlipper headlineFlipper;
	private LoadDataProgress loadProgress;
	private RemoteImageView topBgImage;
	private LinearLayout locationLayout;
	private ImageView backImage;
	private TextView locationText;
	private RemoteImageView headlinePicImage;
	private LinearLayout releaseLayout;
	private LinearLayout searchLayout;
	private LinearLayout headlineLayout;
	private LinearLayout refreshLayout;
	private MZBannerView bannerView;
	/**
	 * Raw banner entries from the category response; setupBanner pairs them two by two into
	 * bannerItems.
	 */
	private ArrayList<InfoListBaseVo> bannerList;
	private ArrayList<InfoListBaseVo> headLineList;
	private ArrayList<InfoListBaseVo> categoryList;

	
	/**
	 * Stays null until the first successful category response, and bindData does nothing while it
	 * is null. Headline and category click listeners read this field at click time, so they follow
	 * the latest response.
	 */
	private InfoReleaseBaseVo releaseBaseVo;
	/**
	 * Required extra; it is sent with the category and nearby requests and forwarded to the search
	 * and subcategory screens.
	 */
	private String sourceId;
	private final String categoryDetailAction = "infoReleaseCategoryDetail";//获取大分类及sourceInfo
	private final String lookAroundAction = "getInfoReleaseLookAroundList";//获取附近列表
	private final String openLocationAction = "getIsOpenLocation";
	
	/**
	 * These codes are passed to WebServicePool and come back as message.what, so they must stay
	 * distinct.
	 */
	private final int categoryDetailCode = 1;
	private final int lookAroundCode = 2;
	private final int locationCode = 3;
	
	
	/**
	 * Holds the server's location switch; only "1" turns on the location label, and the value is
	 * forwarded unchanged to the subcategory list.
	 */
	private String isOpenLocation;//是否打开定位
	
	//列表
	private ArrayList<InfoListBaseVo> lookAroundList = new ArrayList<InfoListBaseVo>();
	/**
	 * The header view is attached to this list as its first row; the nearby posts follow it.
	 */
	private PullDownListView listView;
	private InfoNineAdapter lookAroundAdapter;
	/**
	 * Set by the location response to HQCHApplication.adCode when location is on, and to an empty
	 * string otherwise; it is sent with both list requests.
	 */
	private String areaCode;
	
	//banner图数据
	private ArrayList<InfoListBaseVo> bannerItems = new ArrayList<InfoListBaseVo>();
	
	/**
	 * Draws one banner page as two images. It is static, so it uses only the context handed in by
	 * the banner view.
	 */
	private static class TwoPicBannerHolder implements MZViewHolder<InfoListBaseVo> {
		private RemoteImageView leftImage;
		private RemoteImageView rightImage;
		@Override
		public View createView(Context context) {
			// 返回页面布局文件
			View view = LayoutInflater.from(context).inflate(R.layout.info_release_banner_twopic_layout, null);
			leftImage = (RemoteImageView) view.findViewById(R.id.info_release_base_banner_iv1);
			rightImage = (RemoteImageView) view.findViewById(R.id.info_release_base_banner_iv2);
			return view;
		}

		/**
		 * Called by the banner view for each page it shows; it delegates all work to bindPage.
		 */
		@Override
		public void onBind(Context context, int position, InfoListBaseVo data) {
			// 数据绑定
			bindPage(context,position,data);
		}
		
		/**
		 * The left image uses the item's plain fields and the right image uses its "2" fields. A
		 * click dispatches on the type code: "2" opens DynMsgDetail, "5" opens BuyProductDetail,
		 * "10" opens DynMsgSubmit3011Act with jumpType 1, and "13" opens InfoReleaseDetail. Any
		 * other code does nothing.
		 */
		public void bindPage(final Context context, final int position,final InfoListBaseVo item) {
			leftImage.setImageUrl(item.getPicUrl());
			rightImage.setImageUrl(item.getPicUrl2());
			leftImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if("2".equals(item.getDynamicType())){//动态
						Intent intent = new Intent(context, DynMsgDetail.class);
						// Only the id is filled in; DynMsgDetail receives this vo under key "vo"
						// inside a Bundle stored as extra "bund", together with type 2.
						DynMsgListReturnVo vo = new DynMsgListReturnVo();
						vo.setId(item.getDynamicId());
						intent.putExtra("type",2);
						Bundle bund = new Bundle();
						bund.putSerializable("vo", vo);	
						intent.putExtra("bund", bund);
						context.startActivity(intent);
					}else if ("5".equals(item.getDynamicType())) { // 商品
						Intent intent = new Intent(context, BuyProductDetail.class);
						intent.putExtra("id", item.getDynamicId());
						context.startActivity(intent);
					} else if ("10".equals(item.getDynamicType())) { // 表单
						Intent intent = new Intent(context, DynMsgSubmit3011Act.class);
						intent.putExtra("jumpType", 1);
						intent.putExtra("formId", item.getDynamicId());
						context.startActivity(intent);
					}else if ("13".equals(item.getDynamicType())) { // 帖子
						Intent intent = new Intent(context, InfoReleaseDetail.class);
						intent.putExtra("infoReleaseId", item.getDynamicId());
						context.startActivity(intent);
					}
				}
			});
			
			rightImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A missing second id means the page has no right-hand entry, as on the last
					// page of an odd-length banner list, so the click is ignored.
					if(item.getDynamicId2()!=null){
						if("2".equals(item.getDynamicType2())){//动态
							Intent intent = new Intent(context, DynMsgDetail.class);
							DynMsgListReturnVo vo = new DynMsgListReturnVo();
							vo.setId(item.getDynamicId2());
							intent.putExtra("type",2);
							Bundle bund = new Bundle();
							bund.putSerializable("vo", vo);	
							intent.putExtra("bund", bund);
							context.startActivity(intent);
						}else if ("5".equals(item.getDynamicType2())) { // 商品
							Intent intent = new Intent(context, BuyProductDetail.class);
							intent.putExtra("id", item.getDynamicId2());
							context.startActivity(intent);
						} else if ("10".equals(item.getDynamicType2())) { // 表单
							Intent intent = new Intent(context, DynMsgSubmit3011Act.class);
							intent.putExtra("jumpType", 1);
							intent.putExtra("formId", item.getDynamicId2());
							context.startActivity(intent);
						}else if ("13".equals(item.getDynamicType2())) { // 帖子
							Intent intent = new Intent(context, InfoReleaseDetail.class);
							intent.putExtra("infoReleaseId", item.getDynamicId2());
							context.startActivity(intent);
						}
					}
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infocategory_base);
		// The whole screen is keyed by this id; without it the activity shows an error toast and
		// finishes.
		sourceId = getIntent().getStringExtra("sourceId");
		if(sourceId == null){
			initToast("初始化异常！");
			finish();
		}
		initViews();	
	}
	
	private void initViews() {
		loadingDialog = createLoadingDialog(R.string.loaddata);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because it becomes a list header; the header's views are
		// looked up in headerView, while the list and progress widget come from the activity
		// layout.
		headerView = layoutInflater.inflate(R.layout.infocategory_base_head, null);
		headlineFlipper = (ViewFlipper) headerView.findViewById(R.id.info_base_vf);
		topBgImage = (RemoteImageView) headerView.findViewById(R.id.info_base_topbg);
		locationLayout = (LinearLayout) headerView.findViewById(R.id.info_base_ll_location);
		locationText = (TextView) headerView.findViewById(R.id.info_base_tv_location);
		backImage = (ImageView) headerView.findViewById(R.id.info_base_back);
		headlinePicImage = (RemoteImageView) headerView.findViewById(R.id.info_base_headlinepic);
		releaseLayout = (LinearLayout) headerView.findViewById(R.id.info_base_ll_release);
		searchLayout = (LinearLayout) headerView.findViewById(R.id.info_base_ll_search);
		headlineLayout = (LinearLayout) headerView.findViewById(R.id.info_base_head_headline);
		refreshLayout = (LinearLayout) headerView.findViewById(R.id.info_base_ll_refresh);
		bannerView = (MZBannerView) headerView.findViewById(R.id.info_base_banner);
		
		listView = (PullDownListView) findViewById(R.id.info_base_listview);
		// The header is attached here, before showLookAroundList sets any adapter.
		listView.addHeaderView(headerView);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);

		
		// Must be created before requestOpenLocation below, which hands it to WebServicePool.
		responseHandler = new ResponseHandler();
		releaseLayout.setOnClickListener(this);//发帖子
		headlinePicImage.setOnClickListener(this);//新闻详情
		searchLayout.setOnClickListener(this);//搜索
		refreshLayout.setOnClickListener(this);
		
		backImage.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		// Starts the request chain; the category and nearby requests are issued only from this
		// request's success branch.
		requestOpenLocation(locationCode);
	}

	//查询当前定位是否开启
	private void requestOpenLocation(int requestCode) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		// The request code given here becomes message.what in ResponseHandler, which selects how
		// the result is handled.
		WebServicePool webServicePool = new WebServicePool(requestCode, responseHandler, "json", map2Json(paramMap),
				"http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, openLocationAction);
		webServicePool.doRequest(webServicePool);
	}
	
	//接口请求
	private void requestCategoryDetail(int requestCode) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		// Both list requests send the same four parameters and differ only in the action name and
		// request code.
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("areaCode", areaCode);
		paramMap.put("sourceId", sourceId);
		WebServicePool webServicePool = new WebServicePool(requestCode, responseHandler, "json", map2Json(paramMap),
				"http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, categoryDetailAction);
		webServicePool.doRequest(webServicePool);
	}
	
	//请求附近列表
	private void requestLookAround(int requestCode) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("areaCode", areaCode);
		paramMap.put("sourceId", sourceId);
		WebServicePool webServicePool = new WebServicePool(requestCode, responseHandler, "json", map2Json(paramMap),
				"http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, lookAroundAction);
		webServicePool.doRequest(webServicePool);
	}
		
	//展示列表
	private void showLookAroundList(ArrayList<InfoListBaseVo> data){
		// The list is refilled in place, because the adapter holds this same list instance.
		if(lookAroundList.size()>0) lookAroundList.clear();
		lookAroundList.addAll(data);
		
		// The first result creates and attaches the adapter; later refreshes only notify it.
		if(lookAroundAdapter==null){
			lookAroundAdapter = new InfoNineAdapter(this, lookAroundList);
			listView.setAdapter(lookAroundAdapter);
		}else{
			lookAroundAdapter.notifyDataSetChanged();
		}
	}

	//绑定数据
	private void bindData() {
		if(releaseBaseVo!=null){
			// Sections are hidden unless the flag is exactly "1"; nothing here makes them visible
			// again on a later load.
			if(!"1".equals(releaseBaseVo.getShowGallery())){
				bannerView.setVisibility(View.GONE);
			}
			if(!"1".equals(releaseBaseVo.getShowHeadLine())){
				headlineLayout.setVisibility(View.GONE);
			}
			topBgImage.setImageUrl(releaseBaseVo.getTopBgUrl());
			headlinePicImage.setImageUrl(releaseBaseVo.getHeadLinePic());
			
			// setupBanner must run before setPages, because it fills bannerItems, which setPages
			// reads.
			addHeadlines();//添加头条
			initCategoryPager();//分类
			setupBanner();
			bannerView.setPages(bannerItems, new MZHolderCreator<TwoPicBannerHolder>() {
				@Override
				public TwoPicBannerHolder createViewHolder() {
					return new TwoPicBannerHolder();
				}
			});
			
			//开始播放
			bannerView.start();
		}
	}
	
	/**
	 * Used as the Intent context inside the anonymous listeners, where this refers to the
	 * listener.
	 */
	private InfoCatagoryBase activity = this;
	private void addHeadlines(){
		
		// Each headline becomes one flipper child. The old children are removed first, so a reload
		// does not duplicate the headlines.
		headlineFlipper.removeAllViews();
		for (int i = 0; i < releaseBaseVo.getHeadLineList().size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.headline_single_layout, null);
			TextView itemText = (TextView) view.findViewById(R.id.info_release_flipper_tv_title);
			itemText.setText(releaseBaseVo.getHeadLineList().get(i).getTitle() + "");
			
			// Only the index is captured, so the click reads the headline from releaseBaseVo as it
			// is at click time.
			final int index = i;
			itemText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("2".equals(releaseBaseVo.getHeadLineList().get(index).getDynamicType())){//动态
						Intent intent = new Intent(activity, DynMsgDetail.class);
						DynMsgListReturnVo vo = new DynMsgListReturnVo();
						vo.setId(releaseBaseVo.getHeadLineList().get(index).getDynamicId());
						intent.putExtra("type",2);
						Bundle bund = new Bundle();
						bund.putSerializable("vo", vo);	
						intent.putExtra("bund", bund);
						startActivity(intent);
					}else if ("5".equals(releaseBaseVo.getHeadLineList().get(index).getDynamicType())) { // 商品
						Intent intent = new Intent(activity, BuyProductDetail.class);
						intent.putExtra("id", releaseBaseVo.getHeadLineList().get(index).getDynamicId());
						startActivity(intent);
					} else if ("10".equals(releaseBaseVo.getHeadLineList().get(index).getDynamicType())) { // 表单
						Intent intent = new Intent(activity, DynMsgSubmit3011Act.class);
						intent.putExtra("jumpType", 1);
						intent.putExtra("formId", releaseBaseVo.getHeadLineList().get(index).getDynamicId());
						startActivity(intent);
					}else if ("13".equals(releaseBaseVo.getHeadLineList().get(index).getDynamicType())) { // 帖子
						Intent intent = new Intent(activity, InfoReleaseDetail.class);
						intent.putExtra("infoReleaseId", releaseBaseVo.getHeadLineList().get(index).getDynamicId());
						startActivity(intent);
					}
				}
			});
			headlineFlipper.addView(view);			
		}
	}
	
	private List<Model> categoryModels;

	/**
	 * Makes one Model per subcategory, in list order, so an index into categoryModels matches the
	 * same index in getCategoryAppSubList; onItemClick relies on this.
	 */
	private void buildCategoryModels(){
		categoryModels = new ArrayList<Model>();
		categoryModels.clear();
		String picUrl;
		for(int i=0;i<releaseBaseVo.getCategoryAppSubList().size();i++){//组装类型数据集合
			picUrl = releaseBaseVo.getCategoryAppSubList().get(i).getPicUrl();
			categoryModels.add(new Model(releaseBaseVo.getCategoryAppSubList().get(i).getName(),picUrl,releaseBaseVo.getCategoryAppSubList().get(i).getCategoryAppSubId()));
		}
	}
	
	
	private List<View> pageViews;

	private LinearLayout dotLayout;
	private ViewPager viewPager;
	private LayoutInflater inflater; // 布局填充器
	private int pageCount; // 页数
	/**
	 * With 8 items per page, 17 subcategories give ceil(17/8) = 3 pages, 16 give 2, and none give
	 * 0 pages, so no grids and no dots are created.
	 */
	private final int pageSize = 8; // 单页显示的最大item数
	private int currentPage = 0; // 当前选中页
	
	/**
	 * Fills the pager with one GridView per page, then draws the dot indicator for those pages.
	 */
	private void initCategoryPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dotLayout = (LinearLayout) findViewById(R.id.info_base_ll_dot);

		buildCategoryModels();
		
		inflater = LayoutInflater.from(this);

		pageCount = (int) Math.ceil(categoryModels.size() * 1.0 / pageSize);
		// A new adapter shows the first page again.
		currentPage = 0;

		pageViews = new ArrayList<View>();
		GridViewAdapter gridViewAdapter;
		GridView gridView;
		// 有多少页就加载多少页
		for (int i = 0; i < pageCount; i++) {

			// The ViewPager is given as the parent only to supply layout parameters; the view is
			// not attached here, because ViewPagerAdapter adds it.
			gridView = (GridView) inflater.inflate(R.layout.gridview, viewPager, false);

			// gridViewAdapter对象的数据源是一个子项数据，直接new,不是匿名adapter对象
			gridViewAdapter = new GridViewAdapter(this, categoryModels, i, pageSize);

			gridView.setAdapter(gridViewAdapter);
			pageViews.add(gridView);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

 

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// Turns the page-local position into a list index: on page 1, grid position 2
					// becomes 2 + 1*8 = 10. currentPage comes from the page listener set in
					// setOvalLayout.
					position = position + currentPage * pageSize;
					
					Intent intent = new Intent(InfoCatagoryBase.this, InfoSubCategorySourceList.class);
					intent.putExtra("categoryAppSub", releaseBaseVo.getCategoryAppSubList().get(position).getCategoryAppSubId());
					intent.putExtra("sourceId", sourceId);
					intent.putExtra("isOpenLocation", isOpenLocation);//是否开启定位
					intent.putExtra("title",releaseBaseVo.getCategoryAppSubList().get(position).getName());
					
					startActivity(intent);
				}
			});
		}

		// 设置ViewPager适配器
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));

		// 绘制圆点指示器
		setOvalLayout();
	}

	/**
	 * 绘制椭圆形状的点
	 */
	public void setOvalLayout() {
		// Old dots are removed first so that a reload does not append a second set.
		dotLayout.removeAllViews();
		// 添加dot
		for (int i = 0; i < pageCount; i++) {
			dotLayout.addView(inflater.inflate(R.layout.dot, null));
		}
		// With zero pages there are no dots, and no page listener is installed.
		if (dotLayout.getChildCount() != 0) {
			// 默认选中首页
			dotLayout.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
			// 设置ViewPager滑动监听
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// 取消圆点选中
					dotLayout.getChildAt(currentPage).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
					// 圆点选中
					dotLayout.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
					currentPage = position;

				}
			});
		}
	}
	
	
	//配置banner图
	private void setupBanner() {
		// The banner's own page-click and page-change callbacks are empty; clicks are handled by
		// the image listeners in TwoPicBannerHolder.
		bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
			@Override
			public void onPageClick(View view, int position) {
			}
		});
		
		bannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
			}
		});
				
		bannerView.setIndicatorVisible(true);
		
		//组装数据到pageVos
		bannerItems.clear();
		// The number of pages is the number of banners divided by two, rounded up. For example, 5
		// banners make 3 pages: (0,1), (2,3) and (4, empty). 4 banners make 2 pages, and 0 banners
		// make none.
		for(int i=0;i<(this.bannerList.size()%2==1?(this.bannerList.size()/2+1):this.bannerList.size()/2);i++){
			InfoListBaseVo temp = new InfoListBaseVo();
			temp.setDynamicId(bannerList.get(i*2).getDynamicId());
			temp.setDynamicType(bannerList.get(i*2).getDynamicType());
			temp.setTitle(bannerList.get(i*2).getTitle());
			temp.setDynamicId(bannerList.get(i*2).getDynamicId());
			temp.setPicUrl(bannerList.get(i*2).getPicUrl());
			// Index i*2+1 exists for every page except the last page of an odd-length list, where
			// the second slot is nulled so the right image shows nothing and ignores clicks.
			if(i*2+1<this.bannerList.size()){//如果不超出数组范围，则添加数据，否则置空
				temp.setDynamicId2(bannerList.get(i*2+1).getDynamicId());
				temp.setDynamicType2(bannerList.get(i*2+1).getDynamicType());
				temp.setTitle2(bannerList.get(i*2+1).getTitle());
				temp.setDynamicId2(bannerList.get(i*2+1).getDynamicId());
				temp.setPicUrl2(bannerList.get(i*2+1).getPicUrl());
			}else{
				temp.setDynamicId2(null);
				temp.setDynamicType2(null);
				temp.setTitle2(null);
				temp.setDynamicId2(null);
				temp.setPicUrl2(null);
			}
			bannerItems.add(temp);
		}
	}

	
	/**
	 * 加载间隔更新数据状态
	 */
	private void updateEmptyState(){
		// Shows a toast when the list is empty and then reports the item count to the list footer,
		// passing 0 when there are no items.
		if(lookAroundList.size() == 0){
			HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
		}

		if(lookAroundList != null && lookAroundList.size() > 0){
			listView.onFootNodata(lookAroundList.size(),lookAroundList.size());
		}else{
			listView.onFootNodata(0,0);
		}

	}
	
	/**
	 * 主线程Handler
	 * 集中处理不同交易会掉用此handler,更新UI
	 */
	class ResponseHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			String result = message.getData().getString("soresult");
			
			switch (message.what) {
			case categoryDetailCode://请求sourcelist
				// NO_DATA, WEB_ERROR or a failed checkResult all count as failure. The error view
				// offers a reload that re-issues the same category request.
				if(WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result)||!YYGYContants.checkResult(result)){
					//网络异常
					loadProgress.showError(R.string.loadfail, true, false,"255");
					loadProgress.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							loadProgress.show(R.string.loaddata, true, true,"255");
							requestCategoryDetail(categoryDetailCode);
						}
					});
				}else{
					loadProgress.hidden();
				
					JsonParserDyn.parseItem2Vo(result,
							new TypeToken<ArrayList<InfoListBaseVo>>(){}.getType(),"sortListItem");
					// The three lists are taken from the parsed vo before bindData builds the
					// header from it.
					releaseBaseVo = JsonParserUtil.parseJson2Vo(result,InfoReleaseBaseVo.class);
					
					bannerList = releaseBaseVo.getHeadBannerList();
					headLineList = releaseBaseVo.getHeadLineList();
					categoryList = releaseBaseVo.getCategoryAppSubList();
					bindData();
					
				}
				
				break;
			case lookAroundCode://附近列表
				// Hidden before the result is checked, so the refresh dialog closes whether the
				// request succeeds or fails.
				loadingDialog.hide();
				if(WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result)||!YYGYContants.checkResult(result)){
					//网络异常
					initToast("刷新失败");
				}else{
					loadProgress.hidden();
					ArrayList<InfoListBaseVo> dataList = JsonParserDyn.parseItem2Vo(result,
							new TypeToken<ArrayList<InfoListBaseVo>>(){}.getType(),"lookAroundList");
					showLookAroundList(dataList);
					updateEmptyState();
				}
				break;
			case locationCode://定位开启
				// On failure, the reload retries only the location request; the category and
				// nearby requests still wait for its success.
				if(WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result)||!YYGYContants.checkResult(result)){
					//网络异常
					loadProgress.showError(R.string.loadfail, true, false,"255");
					loadProgress.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							loadProgress.show(R.string.loaddata, true, true,"255");
							requestOpenLocation(locationCode);
						}
					});
				}else{
					//赋值
					isOpenLocation = JsonParserBuy.parseNodeResult(result, "isOpenLocation");
					// Label precedence: a position name the user picked, then the located street,
					// then the failure text. The located latitude and longitude are stored only
					// when none are stored yet.
					if("1".equals(isOpenLocation)){
						if(StringUtil.isNotNull(HQCHApplication.currentPosName)){
							//有选择地址
							locationText.setText(""+HQCHApplication.currentPosName);
						}else{//未选择地址
							if(YYGYContants.LOCATION_DETAIL!=null){
								locationText.setText(StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet())?"定位失败":YYGYContants.LOCATION_DETAIL.getStreet());
								if(StringUtil.isNull(HQCHApplication.currentLat)){
									HQCHApplication.currentLat = YYGYContants.LOCATION_DETAIL.getLatitude()+"";
									HQCHApplication.currentLng = YYGYContants.LOCATION_DETAIL.getLongitude()+"";
								}
							}else{
								locationText.setText("定位失败");
								initToast("您当前不支持定位,请进行相关设置");
								finish();
							}
						}
						// Only the location-on branch uses the application's adCode; otherwise the
						// location area is hidden and an empty area code is sent.
						areaCode = HQCHApplication.adCode;
					}else{
						areaCode = "";
						locationLayout.setVisibility(View.GONE);
					}
					
					//开启后请求列表,获取categoryList和附近列表
					requestCategoryDetail(categoryDetailCode);
					requestLookAround(lookAroundCode);
				}
				
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.info_base_back://返回
			finish();
			break;
		case R.id.info_base_ll_release://发表
			//跳转帖子分类列表
			startActivity(new Intent(this,InfoCategoryNine.class));

			
			break;
		case R.id.info_base_headlinepic://头条图片
			break;
		case R.id.info_base_ll_location://城市切换
			// Request code 1 is the one onActivityResult checks before updating the location
			// label.
			startActivityForResult(new Intent(this,InfoAddressSelect.class), 1);
			break;
		case R.id.info_base_ll_search://搜索
			Intent intent = new Intent(this,InfoReleaseSearchAll.class);
			intent.putExtra("sourceId", sourceId);
			startActivity(intent);
			break;
		case R.id.info_base_ll_refresh://刷新
			// The nearby-list response hides this dialog in both its success and failure branches.
			loadingDialog.show();
			requestLookAround(lookAroundCode);
			break;
		}
	}
	//重写activity的生命周期方法
	@Override
	public void onPause() {
	    // Pairs with bannerView.start() in onResume, so the banner scrolls only while the screen
	    // is visible.
	    super.onPause();
	    //暂停轮播
	    bannerView.pause();
	}

	//重写activity的生命周期方法
	@Override
	public void onResume() {
		super.onResume();
		
    	//从其它界面返回,开始轮播
        bannerView.start();
    	// Refreshes the location label on every return to this screen. A blank position name shows
    	// the located street, or the failure text when there is none.
    	locationText.setText(StringUtil.isNotNull(HQCHApplication.currentPosName)?HQCHApplication.currentPosName:YYGYContants.LOCATION_DETAIL!=null&&StringUtil.isNotNull(YYGYContants.LOCATION_DETAIL.getStreet())?YYGYContants.LOCATION_DETAIL.getStreet():"定位失败");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Both lists are reloaded for every returning result, whatever the request code or result
		// code; only the label update below depends on them.
		requestCategoryDetail(categoryDetailCode);
		requestLookAround(lookAroundCode);
		if(requestCode==1&&resultCode==RESULT_OK){
			locationText.setText(StringUtil.isNull(HQCHApplication.currentPosName)?"定位失败":HQCHApplication.currentPosName);
		}
	}

	

}
