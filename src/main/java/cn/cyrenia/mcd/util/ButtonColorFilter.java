/*
 * Tints a view's background with the YYGYContants.mFloatSel colour matrix on press and clears the
 * tint on release or cancel.
 */
package cn.cyrenia.mcd.util;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import cn.cyrenia.ckj10893181.YYGYContants;

/**
 * 按下时把按钮背景调亮(YYGYContants.mFloatSel)，松开后恢复
 */
public class ButtonColorFilter {

	public static void setButtonFocusChanged(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable bg = v.getBackground();
				// Views without a background are left untouched.
				if (bg != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						bg.setColorFilter(new ColorMatrixColorFilter(YYGYContants.mFloatSel));
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						bg.clearColorFilter();
					}
				}
				// Returning false leaves the event unconsumed, so the view's click handling still
				// runs.
				return false;
			}
		});
	}
}
