/*
 * Shows a server-configured image carousel inside a RelativeLayout. The constructor inflates the
 * layout and sends a web-service request. The reply comes back on ResultHandler, which parses it
 * into galleryVo and calls applyGalleryData. That method styles the background, picks one of two
 * MZBannerView widgets and holder types from the style field, and starts auto-play. Tapping a
 * bound image calls setClick, which opens an activity chosen by that item's dynamic type; onPause
 * and onResume only act once bannerView has been assigned.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.mcd.vo.free.SelfViewBannerVo;
import cn.cyrenia.mcd.vo.free.selfViewBannerItemVo;
import cn.cyrenia.mcd.widget.MZBannerView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;
import cn.cyrenia.mcd.widget.photoview.RoundTransform;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceBase;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.FreeShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceBase;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceShopBase;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelfViewBanner extends RelativeLayout implements ISelfView{
	private Context context;
	private View rootView;
	private ResultHandler resultHandler;
	
	/**
	 * Stays null until a successful reply is applied, so the lifecycle methods and click routing
	 * depend on that reply having arrived.
	 */
	private MZBannerView bannerView;
	/**
	 * Parsed server reply; setClick and both holders' onBind read it, so it must be set before any
	 * page is bound or clicked.
	 */
	private SelfViewBannerVo galleryVo;
	/**
	 * Set from the style field; true selects the first banner widget and BannerViewHolder, false
	 * selects the second widget and BannerViewHolderType2.
	 */
	private boolean useDefaultLayout;
	private RemoteImageView backgroundImage;
	
	

	/**
	 * Sent as the message what value of the request, and ResultHandler only handles messages
	 * carrying this same code.
	 */
	private final int requestCode = 1;		//动态
	private final String methodName = "getDynamicGallery";	//请求某个系统的动态
	/**
	 * Taken from the item passed to the constructor and sent in the request; it stays null when
	 * that item is null.
	 */
	private String sourceId;
	/**
	 * These three are overwritten from the tapped item on every setClick call.
	 */
	private int dynamicType;
	private String dynamicId;
	private String itemSourceId;
	
	private ArrayList<selfViewBannerItemVo> galleryList = new ArrayList<selfViewBannerItemVo>();		//轮播图显示的列表
	
	/**
	 * Reads sourceId before init runs, because init sends the request immediately.
	 */
	public SelfViewBanner(Context context,SelfDefineItemVo itemVo) {
		super(context);
		this.context = context;
		if (itemVo != null) {
			sourceId = itemVo.getSourceId();
		}

		init();
	}
	/**
	 * 初始化
	 */
	public void init(){
		// Created here, on the thread running the view's setup, so replies from the web request
		// are handled on that thread's looper.
		resultHandler = new ResultHandler();
		rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.selfview_banner_layout, null);
		this.addView(rootView,new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		backgroundImage = (RemoteImageView)findViewById(R.id.selfview_bannerlayout_iv_back);
		
		// Asynchronous: nothing is shown until ResultHandler receives a successful reply.
		requestGallery(requestCode);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
		// The null check skips lifecycle calls that arrive before the reply has created the
		// banner.
		if (bannerView != null) {
			bannerView.pause();
		}
	}

	@Override
	public void onResume() {
		if (bannerView != null) {
			bannerView.start();
		}
	}

	/**
	 * Called after the pages are set; the click and page listeners are empty, so taps are handled
	 * only by the image listeners in the holders.
	 */
	private void bindListeners() {
		bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
			@Override
			public void onPageClick(View view, int position) {
			}
		});
		bannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// This can be overridden later, because each holder's onBind sets indicator visibility
		// again from the show-title flag.
		bannerView.setIndicatorVisible(true);

	}

	/**
	 * 图片点击事件
	 * @param num 点击的图片位置
	 */
	protected void setClick(int num){
		// num indexes the same list handed to setPages, so a holder's position maps straight to
		// its item.
		dynamicType = galleryVo.getGalleryList().get(num).getDynamicType();
		dynamicId = galleryVo.getGalleryList().get(num).getDynamincId();
		itemSourceId = galleryVo.getGalleryList().get(num).getSourceId();
		// Each dynamic type opens one activity with the id under a type-specific extra name. For
		// example, type 14 starts HotelDetail with hotelId set to dynamicId. Unlisted types do
		// nothing.
		switch (dynamicType) {
		//信息发布
		case 2:
			Intent intent2 = new Intent(context,DynMsgDetail.class);
			// The detail screen receives a vo that carries only the id, wrapped in a Bundle under
			// "bund", together with type 2.
			DynMsgListReturnVo dynMsgListReturnVo = new DynMsgListReturnVo();
			dynMsgListReturnVo.setId(dynamicId);
			intent2.putExtra("type", 2);
			Bundle bundle = new Bundle();
			bundle.putSerializable("vo",dynMsgListReturnVo);
			intent2.putExtra("bund", bundle);
			context.startActivity(intent2);
			break;
		case 5:
			Intent intent5 = new Intent(context,BuyProductDetail.class);
			intent5.putExtra("id", dynamicId);
			context.startActivity(intent5);
			break;
		case 8:
			Intent intent8 = new Intent(context,NewShopAct.class);
			intent8.putExtra("groupId", dynamicId);
			context.startActivity(intent8);
			break;
		case 10:
			Intent intent10 = new Intent(context,DynMsgSubmit3011Act.class);
			intent10.putExtra("jumpType",1);
			intent10.putExtra("formId",dynamicId);
			context.startActivity(intent10);
			break;
		case 12:
			Intent intent12 = new Intent(context,DynPaySourceBase.class);
			intent12.putExtra("sourceId",dynamicId);
			context.startActivity(intent12);
			break;

		case 14:
			Intent intentHotel = new Intent(context, HotelDetail.class);
			intentHotel.putExtra("hotelId", dynamicId);
			context.startActivity(intentHotel);
            break;

        case 16:
			Intent intentLiveService = new Intent(context, LiveServiceDetailHome.class);
			intentLiveService.putExtra("shopId", dynamicId);
			context.startActivity(intentLiveService);
            break;
		case 17:
			Intent intentLiveServiceTime = new Intent(context, FreeShopDetail.class);
			intentLiveServiceTime.putExtra("serviceId", dynamicId);
			context.startActivity(intentLiveServiceTime);
            break;
        case 18:
			Intent intentWaimai = new Intent(context, LiveServiceBase.class);
			intentWaimai.putExtra("liveServiceSortSourceId", dynamicId);
			context.startActivity(intentWaimai);
            break;
		case 19:
			Intent intentTime = new Intent(context, LiveServiceShopBase.class);
			intentTime.putExtra("liveServiceSortSourceId", dynamicId);
			context.startActivity(intentTime);
            break;

        case 20:
        	//信息发布商品
			Intent intent20 = new Intent(context,InfoReleaseDetail.class);
			intent20.putExtra("infoReleaseId",dynamicId);
			context.startActivity(intent20);
            break;
			
		// Any unrecognised type is silently ignored.
		default:
			break;
		}
	}
	
	/**
	 * 请求幻灯片banner
	 */
	private void requestGallery(int what){
		//动态
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId", "YOUR_APP_ID");
		// A null sourceId is still put into the map and serialised with the other parameters.
		map.put("sourceId", this.sourceId);
		
		// The what argument travels with the request, which is how ResultHandler tells this reply
		// apart from others.
		WebServicePool webService = new WebServicePool(what, resultHandler, "json", PublicUtil.map2Json(map), "http://ws.service.example",
				YYGYContants.BUY_SUBURL_PRODUCT, methodName);
		webService.doRequest(webService);
	}
	
	
	/**
	 * 应用返回的数据
	 */
	private void applyGalleryData(){
		// A failed parse leaves galleryVo null, so no banner is set up and the view shows only its
		// inflated layout.
		if(galleryVo != null){
			
			// A type of "1" applies an RGB colour, "2" loads an image URL, and any other value
			// leaves the background untouched.
			if("1".equals(galleryVo.getBackgroundType())){ //背景颜色
				FunctionPublic.setBackgroundColor(galleryVo.getRgb(), backgroundImage);
			}else if("2".equals(galleryVo.getBackgroundType())){ //背景图片
				backgroundImage.setImageUrl(galleryVo.getBackgroundpicUrl());
			}
			
			// Only "1" selects the second layout; "2", null or any other value falls to the first
			// layout.
			if("1".equals(galleryVo.getStyle())){ //1：样式1
				useDefaultLayout = false;
			}else{ //2：样式2
				useDefaultLayout = true;
			}
			
			galleryList = galleryVo.getGalleryList();
			
			// Both branches make the chosen widget visible and give it the same list; they differ
			// only in the holder type that renders each page.
			if(useDefaultLayout){
				bannerView = (MZBannerView)rootView.findViewById(R.id.selfview_bannerlayout_banner);
				bannerView.setVisibility(View.VISIBLE);

				//设置数据
				bannerView.setPages(galleryList, new MZHolderCreator<BannerViewHolder>() {
					@Override
					public BannerViewHolder createViewHolder() {
						return newHolder();
					}

					public BannerViewHolder newHolder() {
						return new BannerViewHolder();
					}
				});

			}
			else{

				bannerView = (MZBannerView)rootView.findViewById(R.id.selfview_bannerlayout_banner2);
				bannerView.setVisibility(View.VISIBLE);
				//设置数据
				bannerView.setPages(galleryList, new MZHolderCreator<BannerViewHolderType2>() {
					@Override
					public BannerViewHolderType2 createViewHolder() {
						return newHolder();
					}

					public BannerViewHolderType2 newHolder() {
						return new BannerViewHolderType2();
					}
				});




			}
			bannerView.start();
			// The play speed string is converted to an int and used as the delay between pages.
			bannerView.setDelayedTime(FunctionPublic.str2int(galleryVo.getPlaySpeed()));
			bindListeners();

		}
		
		
	}
	
	/**
	 * 过滤结果的hander
	 *
	 */
	class ResultHandler extends Handler{
		private ResultHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply body is read from the "soresult" key of the message data.
			String result = msg.getData().getString("soresult");
			
			if (msg.what == requestCode) {
				
				// Results that fail the check are dropped without any retry or error view.
				if (YYGYContants.checkResult(result)) {
					galleryVo = JsonParserUtil.parseJson2Vo(result, SelfViewBannerVo.class);
					applyGalleryData();
				}
			}
			
		}
		
	}
	
	@Override
	public boolean isOnMethod(){
		return true;
	}
	/**
	 * Renders a page with rounded corners and the title overlay, for the first layout.
	 */
	public class BannerViewHolder implements MZViewHolder<selfViewBannerItemVo> {
		private ImageView image;
		private TextView title;

		@Override
		public View createView(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.selfview_banner_item, null);
			image = (ImageView) view.findViewById(R.id.selfview_banner_image);
			title = (TextView) view.findViewById(R.id.selfview_banner_tv_title);

			return view;
		}

		@Override
		public void onBind(Context context, final int position, selfViewBannerItemVo data) {
			// Loads through Picasso with the same placeholder and error image, fitted and
			// centre-cropped, with corners rounded by 5 dp converted to pixels.
			Picasso.with(SelfViewBanner.this.context).load(data.getPicUrl()).error(R.drawable.def_images_100).placeholder(R.drawable.def_images_100).fit().centerCrop().transform(new RoundTransform(PublicUtil.dip2px(5.0F)))
					.into(image);
			title.setBackgroundResource(R.drawable.gradient_shape_trans);
			// A show-title value of "0" hides the title and shows the indicator; any other value
			// does the reverse. Because every bind sets this, the most recent bind decides the
			// indicator's state.
			if ("0".equals(galleryVo.getIsShowTitle())) {

				bannerView.setIndicatorVisible(true);

				title.setVisibility(View.GONE);

			} else {

				bannerView.setIndicatorVisible(false);

				title.setVisibility(View.VISIBLE);
				title.setText(data.getName());

			}
			// position is captured as final, so each page's listener routes to its own item in
			// setClick.
			image.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {
					setClick(position);
				}
			});
		}
	}

	/**
	 * Renders a page for the second layout. It uses a RemoteImageView filled by Picasso with only
	 * an error image, with no placeholder, fitting or rounding.
	 */
	public class BannerViewHolderType2 implements MZViewHolder<selfViewBannerItemVo> {
		private RemoteImageView image;
		private TextView title;

		@Override
		public View createView(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.selfview_banner_item2, null);
			image = (RemoteImageView) view.findViewById(R.id.selfview_banner_image2);
			title = (TextView) view.findViewById(R.id.selfview_banner_tv_title2);

			image.setVisibility(View.VISIBLE);

			return view;
		}

		@Override
		public void onBind(Context context, final int position, selfViewBannerItemVo data) {
			Picasso.with(SelfViewBanner.this.context).load(data.getPicUrl()).error(R.drawable.def_images_100).into(image);

			title.setBackgroundResource(R.drawable.gradient_shape_tran);

			// The show-title rule is the same as in BannerViewHolder: "0" hides the title and
			// shows the indicator.
			if("0".equals(galleryVo.getIsShowTitle())){ //不显示

				bannerView.setIndicatorVisible( true );

				title.setVisibility(View.GONE);

			}else{

				bannerView.setIndicatorVisible(false);

				title.setVisibility(View.VISIBLE);
				title.setText(data.getName());
			}

			image.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {
					setClick(position);
				}
			});

		}
	}

}
