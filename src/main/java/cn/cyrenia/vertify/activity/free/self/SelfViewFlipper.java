/*
 * Shows a banner strip whose text rows rotate in a ViewFlipper, filled from a web request keyed by
 * the source id of the item config. The constructor copies the source id and the side paddings,
 * then init inflates the layout, applies the margins and sends the request. The reply arrives in
 * ResultHandler, which parses it into bannerVo and calls fillBanner to set the headline icon, the
 * background and one row per gallery entry. Tapping a row's text reads that entry's dynamic type
 * and id and starts the matching activity. Rows and click handlers exist only after a reply passes
 * the result check.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.mcd.vo.free.SelfViewBannerVo;
import cn.cyrenia.mcd.vo.free.selfViewBannerItemVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceBase;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;
import cn.cyrenia.vertify.activity.infoRelease.InfoSubCategorySourceList;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.FreeShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceBase;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceShopBase;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义view 轮播循环滚动
 *
 */
public class SelfViewFlipper extends RelativeLayout implements ISelfView{

	private Context context;
	private String sourceId;
	private ViewFlipper flipper;
	/**
	 * Set only by ResultHandler after a valid reply; the click code indexes its gallery list with
	 * positions fixed when the rows were built.
	 */
	private SelfViewBannerVo bannerVo;
	private RemoteImageView headlineImage,backgroundImage;
	/**
	 * Together with dynamicId and itemSourceId, this holds the values of the last clicked entry;
	 * each click overwrites all three before its switch reads them.
	 */
	private int dynamicType;
	private String dynamicId,itemSourceId;
	private ResultHandler resultHandler;
	/**
	 * Paddings arrive as strings from the item config and are converted to ints in init; they stay
	 * null if the config was null.
	 */
	private String paddingLeft;
	private String paddingRight;
	private LinearLayout itemLayout;

	/**
	 * Tag sent with the request and matched against msg.what in ResultHandler, so messages with
	 * any other what value are ignored.
	 */
	private final int requestCode = 1;
	private final String methodName = "getDynamicHeadline";

	public SelfViewFlipper(Context context, SelfDefineItemVo vo) {
		super(context);

		this.context = context;
		if(vo!=null){
			sourceId = vo.getSourceId();
			paddingLeft = vo.getPaddingLeft();
			paddingRight = vo.getPaddingRight();
		}
		// init must run after the fields above are set, since it reads both paddings and, through
		// requestBanner, the source id.
		init();
	}

	@Override
	public void init() {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dyn_flipper,null);
		addView(view, new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		flipper = (ViewFlipper) view.findViewById(R.id.dyn_flipper_vf);

		//imp parentlayout padding
		itemLayout = (LinearLayout) view.findViewById(R.id.dyn_flipper_item_ll_root);
		// The cast requires the parent of the row container in the layout to be a FrameLayout; any
		// other parent type makes it throw ClassCastException.
		FrameLayout. LayoutParams  lp = (FrameLayout.LayoutParams) itemLayout.getLayoutParams();
		// Only the left and right margins are set; for example a paddingRight of "12" becomes
		// dip2px(12) pixels on the right, while top and bottom stay 0.
		lp.setMargins(PublicUtil.dip2px(FunctionPublic.str2int(paddingLeft)),0,PublicUtil.dip2px(FunctionPublic.str2int(paddingRight)), 0);
		itemLayout.setLayoutParams(lp);

		headlineImage = (RemoteImageView) view.findViewById(R.id.dyn_flipper_item_iv);
		backgroundImage = (RemoteImageView) view.findViewById(R.id.dyn_flipper_item_iv_back);
		// The handler must exist before the request is sent, because WebServicePool is given it to
		// post the reply. As an Android Handler built with no Looper argument, it delivers on the
		// thread that ran this constructor, which is where fillBanner touches the views.
		resultHandler = new ResultHandler();
		requestBanner(requestCode);
	}

	/**
	 * request data
	 *
	 */
	private void requestBanner(int requestCode) {
		// The request body is a JSON object with appId and sourceId, built from this map by
		// PublicUtil.map2Json.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("sourceId", sourceId);
		WebServicePool webServicePool = new WebServicePool(requestCode, resultHandler,
				"json",  PublicUtil.map2Json(paramsMap), "http://ws.appserver.example", YYGYContants.BUY_SUBURL_PRODUCT, methodName);
		// The reply comes back later as a Message whose what equals the requestCode passed here.
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * fill data
	 */
	private void fillBanner(){
		// Does nothing until a reply has been parsed.
		if(bannerVo != null){
			headlineImage.setImageUrl( bannerVo.getHeadLineIcon() );

			// Background type "1" paints a colour from the rgb value and "2" loads a picture URL;
			// any other value leaves the background image as inflated.
			if("1".equals(bannerVo.getBackgroundType())){
				FunctionPublic.setBackgroundColor(bannerVo.getRgb(), backgroundImage);
			}else if("2".equals(bannerVo.getBackgroundType())){
				backgroundImage.setImageUrl(bannerVo.getBackgroundpicUrl());
			}

			// One row is inflated per gallery entry and appended to the flipper, so each row's
			// index equals the list index that ItemClickListener uses.
			for(int i=0;i<bannerVo.getGalleryList().size();i++){
				View view = LayoutInflater.from(context).inflate(R.layout.dyn_flipper_item_layout, null);
				TextView tv = (TextView) view.findViewById(R.id.dyn_flipper_item_tv);
				// Concatenating with the empty string turns a null name into the text "null"
				// instead of throwing.
				tv.setText( ""+bannerVo.getGalleryList().get(i).getName());
				ImageView labelIv = (ImageView) view.findViewById(R.id.dyn_flipper_item_iv_label);
				// Labels "1" to "5" each pick one icon; any other label, including null, leaves
				// the label image unset.
				if("1".equals(bannerVo.getGalleryList().get(i).getLabel())){//无配置不显示
					labelIv.setImageResource(R.drawable.icon_discuss);
				}else if("2".equals(bannerVo.getGalleryList().get(i).getLabel())){
					labelIv.setImageResource(R.drawable.icon_onlookers);
				}else if("3".equals(bannerVo.getGalleryList().get(i).getLabel())){
					labelIv.setImageResource(R.drawable.icon_hot);
				}else if("4".equals(bannerVo.getGalleryList().get(i).getLabel())){
					labelIv.setImageResource(R.drawable.icon_recommand);
				}else if("5".equals(bannerVo.getGalleryList().get(i).getLabel())){
					labelIv.setImageResource(R.drawable.icon_new);
				}

				// Only the text view is clickable; the listener keeps i, so the row built at i = 3
				// opens entry 3 of the list.
				tv.setOnClickListener(new ItemClickListener(i) );
				flipper.addView(view);
			}
			// Time in milliseconds between rows while the flipper is flipping.
			flipper.setFlipInterval(2500);
		}

	}

	/**
	 * open the page of the item at the given position
	 *
	 * @param position
     */
	protected void setClick(int position){
		// Same dispatch as ItemClickListener.onClick, except that this switch handles type 20
		// (info release detail) but not 13, while onClick handles 13 but not 20; types that are
		// not listed start nothing.
		dynamicType = bannerVo.getGalleryList().get(position).getDynamicType();
		dynamicId = bannerVo.getGalleryList().get(position).getDynamincId();
		itemSourceId = bannerVo.getGalleryList().get(position).getSourceId();

		switch (dynamicType) {
			case 2:
				// Type 2 passes only the id, wrapped in a DynMsgListReturnVo that is stored under
				// "vo" in a bundle sent as the "bund" extra.
				Intent intent = new Intent(context, DynMsgDetail.class);
				DynMsgListReturnVo vo = new DynMsgListReturnVo();
				vo.setId(dynamicId);
				intent.putExtra("type", 2);
				Bundle bundle = new Bundle();
				bundle.putSerializable("vo", vo);
				intent.putExtra("bund",bundle);
				context.startActivity(intent);
				break;
			case 10://自定义表单提交

				Intent intentNewsForm = new Intent(context, DynMsgSubmit3011Act.class);
				intentNewsForm.putExtra("jumpType", 1);
				intentNewsForm.putExtra("formId", dynamicId);
				context.startActivity(intentNewsForm);
				break;
			case 5:
				Intent intentProductDetail = new Intent(context, BuyProductDetail.class);
				intentProductDetail.putExtra("id", dynamicId);
				context.startActivity(intentProductDetail);
				break;
			case 8://属于自营多门店的二级列表页面
				Intent intentBranch = new Intent(context, NewShopAct.class);
				intentBranch.putExtra("groupId", dynamicId);
				context.startActivity(intentBranch);
				break;
			case 14://属于酒店2级页面
				Intent intentHotelDetail = new Intent(context, HotelDetail.class);
				intentHotelDetail.putExtra("hotelId", dynamicId);
				context.startActivity(intentHotelDetail);
				break;
			case 16://理发详情
				Intent intentHairCutDetail = new Intent(context, LiveServiceDetailHome.class);
				intentHairCutDetail.putExtra("shopId", dynamicId);
				context.startActivity(intentHairCutDetail);
				break;
			case 17://机构详情
				Intent intentFreeShopHome = new Intent(context, FreeShopDetail.class);
				intentFreeShopHome.putExtra("serviceId", dynamicId);
				context.startActivity(intentFreeShopHome);
				break;
			case 18://服务二级列表
				Intent intentLiveServiceBase = new Intent(context, LiveServiceBase.class);
				intentLiveServiceBase.putExtra("liveServiceSortSourceId", dynamicId);
				context.startActivity(intentLiveServiceBase);
				break;
			case 19://服务三级列表
				Intent intentLiveServiceShopBase = new Intent(context, LiveServiceShopBase.class);
				intentLiveServiceShopBase.putExtra("liveServiceSortSourceId", dynamicId);
				context.startActivity(intentLiveServiceShopBase);
				break;
			case 20:
				Intent intentNewsDetail = new Intent(context, InfoReleaseDetail.class);
				intentNewsDetail.putExtra("infoReleaseId", dynamicId);
				context.startActivity(intentNewsDetail);

				break;
			case 12:// 付费服务
				
				Intent intentPayDetail = new Intent(context, DynPaySourceBase.class);
				intentPayDetail.putExtra("sourceId", dynamicId);
				context.startActivity(intentPayDetail);
				
				break;
		}
	}

	class ItemClickListener implements OnClickListener {
		private int position;
		/**
		 * position is fixed when the row is built and must still be a valid index into bannerVo's
		 * gallery list when the tap happens.
		 */
		public ItemClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			// Reads the tapped entry from bannerVo at the moment of the click, so a newer bannerVo
			// would be read with the old position.
			dynamicType = bannerVo.getGalleryList().get(position).getDynamicType();
			dynamicId = bannerVo.getGalleryList().get(position).getDynamincId();
			itemSourceId = bannerVo.getGalleryList().get(position).getSourceId();

			switch (dynamicType) {
				case 2:
					Intent intent = new Intent(context, DynMsgDetail.class);
					DynMsgListReturnVo vo = new DynMsgListReturnVo();
					vo.setId(dynamicId);
					intent.putExtra("type", 2);
					Bundle bundle = new Bundle();
					bundle.putSerializable("vo", vo);
					intent.putExtra("bund",bundle);
					context.startActivity(intent);
					break;
				case 10://自定义表单提交

					Intent intentNewsForm = new Intent(context, DynMsgSubmit3011Act.class);
					intentNewsForm.putExtra("jumpType", 1);
					intentNewsForm.putExtra("formId", dynamicId);
					context.startActivity(intentNewsForm);
					break;
				case 5:
					Intent intentProductDetail = new Intent(context, BuyProductDetail.class);
					intentProductDetail.putExtra("id", dynamicId);
					context.startActivity(intentProductDetail);
					break;
				case 8://属于自营多门店的二级列表页面
					Intent intentBranch = new Intent(context, NewShopAct.class);
					intentBranch.putExtra("groupId", dynamicId);
					context.startActivity(intentBranch);
					break;
				case 14://属于酒店2级页面
					Intent intentHotelDetail = new Intent(context, HotelDetail.class);
					intentHotelDetail.putExtra("hotelId", dynamicId);
					context.startActivity(intentHotelDetail);
					break;
				case 16://理发详情
					Intent intentHairCutDetail = new Intent(context, LiveServiceDetailHome.class);
					intentHairCutDetail.putExtra("shopId", dynamicId);
					context.startActivity(intentHairCutDetail);
					break;
				case 17://机构详情
					Intent intentFreeShopHome = new Intent(context, FreeShopDetail.class);
					intentFreeShopHome.putExtra("serviceId", dynamicId);
					context.startActivity(intentFreeShopHome);
					break;
				case 18://服务二级列表
					Intent intentLiveServiceBase = new Intent(context, LiveServiceBase.class);
					intentLiveServiceBase.putExtra("liveServiceSortSourceId", dynamicId);
					context.startActivity(intentLiveServiceBase);
					break;
				case 19://服务三级列表
					Intent intentLiveServiceShopBase = new Intent(context, LiveServiceShopBase.class);
					intentLiveServiceShopBase.putExtra("liveServiceSortSourceId", dynamicId);
					context.startActivity(intentLiveServiceShopBase);
					break;
				// Type 13 is the only case that also passes the entry's own source id and name, as
				// the sourceId and title extras.
				case 13://INFOSTART 新闻二级目录查看
					Intent intentNewsSort = new Intent(context, InfoSubCategorySourceList.class);
					intentNewsSort.putExtra("categoryAppSub", dynamicId);
					intentNewsSort.putExtra("sourceId", itemSourceId);
					intentNewsSort.putExtra("title", bannerVo.getGalleryList().get(position).getName());
					context.startActivity(intentNewsSort);
					break;
				case 12:// 付费服务

					Intent intentPayDetail = new Intent(context, DynPaySourceBase.class);
					intentPayDetail.putExtra("sourceId", dynamicId);
					context.startActivity(intentPayDetail);

					break;
			}
		}
	}

	/**
	 * The ISelfView lifecycle hooks do no work in this view.
	 */
	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean isOnMethod() {
		// Always reports false for ISelfView.isOnMethod.
		return false;
	}

	class ResultHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The result string is read from the "soresult" key of the message bundle.
			Bundle data = msg.getData();
			String result = data.getString("soresult");

			if (msg.what == requestCode) {
				// A reply that fails YYGYContants.checkResult is dropped, leaving bannerVo and the
				// flipper unchanged.
				if (!YYGYContants.checkResult(result)) {
					return;
				}
				// Each accepted reply replaces bannerVo, and fillBanner then appends its rows
				// after any rows already in the flipper.
				bannerVo = JsonParserUtil.parseJson2Vo(result,
						SelfViewBannerVo.class);
				fillBanner();
			}
		}
	}

}
