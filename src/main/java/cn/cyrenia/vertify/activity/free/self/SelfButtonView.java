/*
 * Builds a single-line button from a SelfDefineItemVo's style and text. When a touch is released,
 * it asks the main activity's page group to open the item's target page from the current
 * FreePageVo's page. The background, including its alpha, is applied during construction and
 * applied again on touch actions other than press and release.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.vertify.activity.ISelfView;

public class SelfButtonView extends Button implements ISelfView
{
	private SelfDefineItemVo itemVo;
	private FreePageVo pageVo;
	
	public SelfButtonView(Context context, SelfDefineItemVo itemVo,FreePageVo pageVo)        
	{        
	    super(context);       
	    this.itemVo = itemVo;
	    this.pageVo = pageVo;
	    init();
	} 
	
	public void init()
	{
		applyBackground();		
		FunctionPublic.setBtnStyle(this, itemVo.getStyle_textSize(), itemVo.getStyle_textColor(), itemVo.getStyle_textBold());
		
		setText(itemVo.getData_text());
		setSingleLine(true);
		
		setPadding(0, 0, 0, 0);//解决文字可能显示不全的问题
		// The text-align string is read as an int: 1 centres the text, 2 places it right and
		// vertically centred, and any value other than 0, 1 or 2 leaves the button's default
		// gravity.
		switch (FunctionPublic.str2int(itemVo.getStyle_textAlign()))
		{
			case 0:
			{
				this.setGravity(Gravity.LEFT);
				this.setGravity(Gravity.CENTER_VERTICAL);
				break;
			}
			case 1:
			{
				this.setGravity(Gravity.CENTER);
				break;
			}
			case 2:
			{
				this.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				break;
			}
			
		}
		
		setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                switch(event.getAction())
                {
                    // Returning true consumes the press so that the release reaches this listener,
                    // and the Button's own touch handling does not run for these events.
                    case MotionEvent.ACTION_DOWN:
                    {
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                    	// The current page id is the source, and the item's page id, page type and
                    	// module type describe the target.
                    	HQCHApplication.mainActivity.pageGroup.goNextPage(pageVo.getSys_pageID(), itemVo.getnPageId(), true, itemVo.getnPageType(), itemVo.getnPageModuleType());
                        return true;
                    }
                    default:
                    {
                        // Move, cancel and other actions apply the background again and return
                        // false, so the listener does not consume them.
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
			// Alpha is held as a percentage and scaled to 0 to 255 with integer math, multiplying
			// first: 50 gives 50*255/100 = 127.
			this.getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_bgAlpha())*255/100);
		}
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
		return false;
	}
}
