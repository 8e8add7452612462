/*
 * Shows one remotely loaded picture for a SelfDefineItemVo and turns a tap on it into the detail
 * screen that matches the item's type id. init creates a Handler and starts two web-service
 * requests keyed by the item's dynamicId. Reply 4 supplies the picture URL, and reply 5 supplies
 * the target id, source id and title that most tap routes pass on. Both replies arrive on the
 * Handler and only write fields, so a tap before reply 5 finds targetId still null. The image's
 * layout size depends on whether this page is the page named in the client base settings.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.free.ContainerViewVo;
import cn.cyrenia.mcd.vo.free.ContainerVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.activity.buy.BuyActivityDetailWebView;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.free.dyn.DynPaySourceBase;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.infoRelease.InfoSubCategorySourceList;
import cn.cyrenia.vertify.activity.reserve.liveService.FreeShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.tieba.TMain;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class SelfContainerView extends LinearLayout implements ISelfView {

	private SelfDefineItemVo itemVo;
	private FreePageVo pageVo;
	private Context context;
	/**
	 * This handler receives both web-service replies and tells them apart by msg.what.
	 */
	private ContainerHandler handler;
	ClientInitInfoHelpler initInfoHelper;
	private ContainerViewVo containerViewVo;
	private ContainerVo containerVo;
	private RemoteImageView imageView;
	private RelativeLayout.LayoutParams layoutParams;
	private String picUrl;
	private ScaleType scaleType; // img的填充模式
	private boolean hasLoaded = false;
	protected Dialog loadDialog;
	/**
	 * These are filled from reply 5, and only the type 13 route passes them on.
	 */
	private String sourceId, title;
	private String targetId; // 目标id(根据不同的类型 对应不同的id)

	public SelfContainerView(Context context, SelfDefineItemVo itemVo, FreePageVo pageVo) {
		super(context);
		this.itemVo = itemVo;
		this.pageVo = pageVo;
		this.context = context;
		init();

	}

	public void init() {
		this.initInfoHelper = new ClientInitInfoHelpler(context, "10893181");

		// The handler has to exist before either request starts, because each WebServicePool is
		// given it for its reply. It is created without a Looper, so handleMessage runs on the
		// thread that constructs this view.
		handler = new ContainerHandler();
		requestContainerInfo(4);
		// This is the item width scaled from design units; for example, sys_w 200 with scaleUnite
		// 1.5 gives 300. It is used only on pages other than the one in the client base settings.
		int actualWidth = (int) (itemVo.getSys_w() * YYGYContants.scaleUnite);

		imageView = new RemoteImageView(context);
		scaleType = ScaleType.FIT_XY;
		// Sizing against the screen applies only when this page's id equals the page id held in
		// the client base settings.
		if (Main.clientBaseVo.getnPageId().equals(pageVo.getSys_pageID())) {
			int[] picSize = FunctionPublic.getBmpWidhtHeight(picUrl);
			// All comparisons are strict, so a side exactly equal to the screen's size falls
			// through to the last branch, which fills the parent.
			if (picSize[0] < YYGYContants.screenWidth && picSize[1] < YYGYContants.screenHeight) {
				// 当图片宽、高都小于屏幕实际宽、高，按图片原来的宽高显示
				layoutParams = new RelativeLayout.LayoutParams(picSize[0], picSize[1]);
			} else if (picSize[0] > YYGYContants.screenWidth && picSize[1] < YYGYContants.screenHeight) {
				// 当图片宽度大于屏幕实际宽度，高度小于屏幕实际高度，按图片宽高比填满屏幕宽度
				int theHeight = (int) (((float) picSize[1] / (float) picSize[0])
						* YYGYContants.screenWidth);
				// For example, a 1440x720 picture on a 1080-wide screen gives 720/1440*1080 = 540,
				// so the image is 1080x540.
				layoutParams = new RelativeLayout.LayoutParams(YYGYContants.screenWidth, theHeight);
			} else if (picSize[0] < YYGYContants.screenWidth && picSize[1] > YYGYContants.screenHeight) {
				// 当图片宽度小于屏幕实际宽度，高度大于屏幕实际高度，按图片宽高比填满屏幕高度
				int theWidth = (int) (((float) picSize[0] / (float) picSize[1])
						* YYGYContants.screenHeight);
				// The width uses the width/height ratio times the screen height.
				layoutParams = new RelativeLayout.LayoutParams(theWidth, LayoutParams.MATCH_PARENT);
			} else if (picSize[0] > YYGYContants.screenWidth && picSize[1] > YYGYContants.screenHeight) {
				// 当图片宽高都大于屏幕实际宽高，居中显示
				scaleType = ScaleType.FIT_CENTER;
				layoutParams = new RelativeLayout.LayoutParams(picSize[0], picSize[1]);
			} else {
				// 其它情况占满屏
				layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			// Other pages use the scaled item width and the full height of the parent.
			layoutParams = new RelativeLayout.LayoutParams(actualWidth, LayoutParams.MATCH_PARENT);
		}

		// This second request is handled as what 5 and supplies the ids that the click routes use.
		requestActiveId(5);

		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 实例化用户信息对象
				new ClientPersionInfo(context);
				// Routing depends only on typeId. Type 1 uses the item's own dynamicId. Types 2,
				// 5, 8, 10 to 13, 16 and 17 use targetId from reply 5. Types 3, 4, 6, 7 and 9, and
				// any id not listed, do nothing.
				if (itemVo.getTypeId() == 1) {
					// 1销售，进入产品详情页 传dynamicId
					Intent intent = new Intent(context, BuyActivityDetailWebView.class);
					intent.putExtra("dynamicId", itemVo.getDynamicId());
					context.startActivity(intent);
				} else if (itemVo.getTypeId() == 2) {
					// 预订状态，进入产品详情页
					Intent intent = new Intent(context, DynMsgDetail.class);
					DynMsgListReturnVo dynMsgListReturnVo = new DynMsgListReturnVo();
					// Only the id is set on the vo, which is sent serialized inside a Bundle under
					// "bund" along with type 2.
					dynMsgListReturnVo.setId(targetId);
					intent.putExtra("type", 2);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("vo", dynMsgListReturnVo);
					intent.putExtra("bund", mBundle);
					context.startActivity(intent);
				} else if (itemVo.getTypeId() == 3 || itemVo.getTypeId() == 4) {
					// 3、4：不跳转
				} else if (itemVo.getTypeId() == 5) {
					// 5：进入商品详情
					Intent intent = new Intent(context, BuyProductDetail.class);
					intent.putExtra("id", targetId);
					context.startActivity(intent);
				} else if (itemVo.getTypeId() == 6 || itemVo.getTypeId() == 7) {
					// 6、7：不跳转
				} else if (itemVo.getTypeId() == 8) {
					// 8新店，进入店铺详情
					Intent intent = new Intent(context, NewShopAct.class);
					intent.putExtra("groupId", targetId);
					context.startActivity(intent);
				} else if (itemVo.getTypeId() == 9) {
					// 9：不跳转
				} else if (itemVo.getTypeId() == 10) {
					// 表单，进入表单详情
					Intent intent2Detail = new Intent(context, DynMsgSubmit3011Act.class);
					intent2Detail.putExtra("jumpType", 1);
					intent2Detail.putExtra("formId", targetId);
					context.startActivity(intent2Detail);
				} else if (itemVo.getTypeId() == 11) {
					// 11贴吧
					Intent intent2Detail = new Intent(context, TMain.class);
					intent2Detail.putExtra("tiebaId", targetId);
					context.startActivity(intent2Detail);
				} else if (itemVo.getTypeId() == 12) {
					// 12在线支付，传sourceId
					Intent subIntent = new Intent(context, DynPaySourceBase.class);
					subIntent.putExtra("sourceId", targetId);
					context.startActivity(subIntent);
				} else if (itemVo.getTypeId() == 13) {
					// 13信息发布，传categoryAppSub
					Intent subIntent = new Intent(context, InfoSubCategorySourceList.class);
					// This is the only route that also sends sourceId and title, and all three
					// values come from reply 5.
					subIntent.putExtra("categoryAppSub", targetId);
					subIntent.putExtra("sourceId", sourceId);
					subIntent.putExtra("title", title);
					context.startActivity(subIntent);
				} else if (itemVo.getTypeId() == 17) {
					// 17免费商店
					Intent intent = new Intent(context, FreeShopDetail.class);
					intent.putExtra("serviceId", targetId);
					context.startActivity(intent);
				} else if (itemVo.getTypeId() == 16) {
					// 16 微预约
					Intent subIntent = new Intent(context, LiveServiceDetailHome.class);
					subIntent.putExtra("shopId", targetId);
					context.startActivity(subIntent);
				}
			}
		});
		// The image view is added here with the params chosen above; its picture is set later,
		// when reply 4 is handled.
		addView(imageView, layoutParams);

	}

	class ContainerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// Both replies carry their body under the "soresult" key.
			String result = data.getString("soresult");
			switch (msg.what) {
			// NO_DATA and WEB_ERROR fall back to the default image, and any other result is parsed
			// as JSON; one that can't be read falls back too.
			case 4:
				if (WebServiceRequest.NO_DATA.equals(result)
						|| WebServiceRequest.WEB_ERROR.equals(result)) {
					imageView.setImageResource(R.drawable.default_store_img);
				} else {
					containerViewVo = JsonParserUtil.parseJson2Vo(result, ContainerViewVo.class);
					picUrl = containerViewVo == null ? null : containerViewVo.getPicUrl();
					setContainerImg(scaleType);
				}
				break;
			case 5:
				// A reply that does not parse leaves the previous ids unchanged. This case then
				// falls into default, which only breaks.
				containerVo = JsonParserUtil.parseJson2Vo(result, ContainerVo.class);
				if (containerVo != null) {
					targetId = containerVo.getDynamicId();
					sourceId = containerVo.getSourceId();
					title = containerVo.getName();
				}
			default:
				break;
			}
		}

	}

	/**
	 * Calls getActiveIdWithDynamicId on the product service with appId and dynamicId sent as JSON.
	 * The caller passes 5, the handler case that reads ContainerVo.
	 */
	private void requestActiveId(int requestWhat) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "10893181");
		paramsMap.put("dynamicId", itemVo.getDynamicId());
		WebServicePool webServicePool = new WebServicePool(requestWhat, handler, "json",
				PublicUtil.map2Json(paramsMap), "http://ws.service.example", YYGYContants.BUY_SUBURL_PRODUCT,
				"getActiveIdWithDynamicId");
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * Sends the same request shape to getContainerInfo. The caller passes 4, the handler case that
	 * reads the picture URL.
	 */
	private void requestContainerInfo(int requestWhat) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "10893181");
		paramsMap.put("dynamicId", itemVo.getDynamicId());
		WebServicePool webServicePool = new WebServicePool(requestWhat, handler, "json",
				PublicUtil.map2Json(paramsMap), "http://ws.service.example", YYGYContants.BUY_SUBURL_PRODUCT,
				"getContainerInfo");
		webServicePool.doRequest(webServicePool);
	}

	private void setContainerImg(ScaleType scaleType) {
		if (picUrl != null && picUrl.startsWith("http://")) {
			imageView.setImageUrl(picUrl);
			imageView.setScaleType(ScaleType.FIT_XY);
		} else {
			imageView.setImageResource(R.drawable.default_store_img);
		}
	}

	/** 得到自定义的progressDialog */
	protected Dialog createLoadingDialog(int stringId) {
		// Builds a dialog from the dialog_loading layout without showing it, with stringId as the
		// resource for the tip text. The caller shows and dismisses it.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		// 提示文字
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(stringId);
		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// The dialog_view container is taken out of the inflated view and set as the dialog's
		// content, filling the dialog.
		loadingDialog.setContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		return loadingDialog;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean isOnMethod() {
		return true;
	}

}
