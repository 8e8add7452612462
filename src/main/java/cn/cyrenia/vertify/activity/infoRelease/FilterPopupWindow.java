/*
 * Builds a filter popup entirely in code: for each template item, one title and one row of toggle
 * labels, all inside a scroll area above reset and confirm buttons. Tapping a label flips that
 * option's check flag and recolours the label; reset clears every flag and recolours every label.
 * The option objects are changed in place, so the caller's list already holds the picks when its
 * own confirm listener runs. showFilterPopup dims the host screen to half alpha, and the dismiss
 * listener sets it back to 1.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import java.util.List;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseTemplateItemVo;

/**
 * 筛选弹窗：按模板项列出选项，点击切换选中，确定时交给列表页重新查询
 */
public class FilterPopupWindow extends PopupWindow {

	/**
	 * Kept so the popup can dim the host when shown and undim it on dismissal.
	 */
	private InfoSubCategorySourceList activity;

	public FilterPopupWindow(InfoSubCategorySourceList activity, final List<InfoReleaseTemplateItemVo> items,
			View.OnClickListener submitListener) {
		super(activity);
		this.activity = activity;
		// One 10 dp spacing value, converted to pixels, is used for all padding and margins; half
		// of it is used as the vertical label padding.
		int padding = PublicUtil.dip2px(10);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		ScrollView scroll = new ScrollView(activity);
		final LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		scroll.addView(content);
		// Height 0 with weight 1 makes the scroll area take whatever space is left above the
		// buttons, so the buttons stay visible inside the fixed 360 dp popup height.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		for (InfoReleaseTemplateItemVo item : items) {
			TextView name = new TextView(activity);
			name.setText(item.getName());
			name.setTextColor(Color.parseColor("#333333"));
			name.setPadding(0, padding, 0, padding / 2);
			content.addView(name);
			LinearLayout row = new LinearLayout(activity);
			// The row keeps LinearLayout's default horizontal orientation, so all labels of one
			// item sit side by side; reset later tells rows from titles by this type.
			content.addView(row);
			for (final InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo option : item.getInfoReleaseTemplateOptionsList()) {
				final TextView label = new TextView(activity);
				label.setText(option.getName());
				label.setPadding(padding, padding / 2, padding, padding / 2);
				// The colour starts from the option's current flag, so options already checked
				// before the popup is built show as picked.
				showCheck(label, option.isCheck());
				label.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						option.setCheck(!option.isCheck());
						showCheck(label, option.isCheck());
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, padding, 0);
				row.addView(label, params);
			}
		}
		LinearLayout buttons = new LinearLayout(activity);
		Button reset = new Button(activity);
		reset.setText("重置");
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (InfoReleaseTemplateItemVo item : items) {
					for (InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo option : item.getInfoReleaseTemplateOptionsList()) {
						option.setCheck(false);
					}
				}
				// The content children alternate between title TextViews and option rows. Only the
				// rows are LinearLayouts, so the instanceof test skips the titles.
				for (int i = 0; i < content.getChildCount(); i++) {
					if (content.getChildAt(i) instanceof LinearLayout) {
						LinearLayout row = (LinearLayout) content.getChildAt(i);
						for (int j = 0; j < row.getChildCount(); j++) {
							showCheck((TextView) row.getChildAt(j), false);
						}
					}
				}
			}
		});
		Button ok = new Button(activity);
		ok.setText("确定");
		// Confirm uses the caller's listener as it is; nothing here dismisses the popup or reads
		// the flags.
		ok.setOnClickListener(submitListener);
		buttons.addView(reset, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(PublicUtil.dip2px(360));
		// Focusable and outside-touchable, together with the background drawable set below, let a
		// touch outside the popup or the back key dismiss it; the transparent drawable leaves the
		// white root as the visible surface.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Every dismissal path, including outside touches, restores full alpha on the host.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				FilterPopupWindow.this.activity.setBackgroundAlpha(1f);
			}
		});
	}

	public void showFilterPopup(View anchor) {
		activity.setBackgroundAlpha(0.5f);
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A picked option gets a blue background with white text; an unpicked one gets a light grey
	 * background with dark grey text.
	 */
	private static void showCheck(TextView label, boolean check) {
		label.setBackgroundColor(check ? Color.parseColor("#3fc2f9") : Color.parseColor("#eeeeee"));
		label.setTextColor(check ? Color.WHITE : Color.parseColor("#666666"));
	}
}
