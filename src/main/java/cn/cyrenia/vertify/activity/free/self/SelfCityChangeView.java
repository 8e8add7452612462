/*
 * Shows a button labelled with the user's selected area or city, read from stored client settings,
 * and opens the city-switch page when tapped. The constructor first styles the button with a
 * placeholder label, then registers a broadcast receiver for the city-selected action, then reads
 * the stored selection once. Each later broadcast reads the selection again. The receiver stays
 * registered on the given context until onDestroy unregisters it, so the owner has to call
 * onDestroy once for each view.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

public class SelfCityChangeView extends Button implements ISelfView
{
	private SelfDefineItemVo itemVo;
	private FreePageVo pageVo;
	private Context context;
	
	public SelfCityChangeView(Context context, SelfDefineItemVo itemVo,FreePageVo pageVo)        
	{        
	    super(context);       
	    this.itemVo = itemVo;
	    this.pageVo = pageVo;
	    // The context is kept because receiver registration, unregistration and the settings
	    // helper all use it.
	    this.context = context;
	    init();
	    // This runs after init so that a stored selection replaces the placeholder text set by
	    // init.
	    registerCityReceiver();
	    refreshCityText();
	} 
	
	private void registerCityReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(YYGYContants.BROADCAST_ACTION_SELECTCITY);
		context.registerReceiver(cityReceiver, myIntentFilter);
	}

	/**
	 * Field initialisers run right after super(context) and before the rest of the constructor
	 * body, so this receiver already exists when registerCityReceiver registers it.
	 */
	private BroadcastReceiver cityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(YYGYContants.BROADCAST_ACTION_SELECTCITY))
				//选择城市完毕
				refreshCityText();
		}
	};
	
	private void refreshCityText() {
		ClientInitInfoHelpler initInfoHelper =new ClientInitInfoHelpler(context, "10893181");
		// The label changes only once a city code is stored; otherwise the placeholder stays. An
		// area name, when present, takes priority over the city name, and ▼ is appended to either.
		if(initInfoHelper.getUserSelectCityCode()!=null){
			//如果选择了具体的区，那么应该加上
			if(StringUtil.isNotNull(initInfoHelper.getUserSelectAreaName())){
				this.setText(initInfoHelper.getUserSelectAreaName()+"▼");
			}else{
				this.setText(initInfoHelper.getUserSelectCityName()+"▼");
			}
		}
	}

	public void init()
	{
		applyBackground();		
		FunctionPublic.setBtnStyle(this, itemVo.getStyle_textSize(), itemVo.getStyle_textColor(), itemVo.getStyle_textBold());
		
		setText("城市选择▼");
		setSingleLine(true);
		
		setPadding(0, 0, 0, 0);//解决文字可能显示不全的问题
		this.setGravity(Gravity.CENTER);
		
		setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                    	// The shared static jump type is set to 2 before navigation. Then the
                    	// city-switch page id from the client base settings is opened from this
                    	// page.
                    	YYGYContants.CURRENT_JUMPTYPE = 2;
                	HQCHApplication.mainActivity.pageGroup.goCityPage(pageVo.getSys_pageID(), Main.clientBaseVo.getCitySwitchPageId(), false);
                        return true;
                    }
                    default:
                    {
                        applyBackground();
                        return false;
                    }
                }
            }
        });
	}
	
	private void applyBackground()
	{
		FunctionPublic.setBackground(this, itemVo.getStyle_bgType(), itemVo.getStyle_bgPic(), itemVo.getStyle_bgColor());
		
		if(this.getBackground() != null){
			// The percentage alpha is scaled to 0 to 255, so 80 gives 80*255/100 = 204.
			this.getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_bgAlpha())*255/100);
		}
	}

	@Override
	public void onDestroy() {
		// This undoes the registration made in the constructor; Android throws if the same
		// receiver is unregistered a second time.
		context.unregisterReceiver(cityReceiver);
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
