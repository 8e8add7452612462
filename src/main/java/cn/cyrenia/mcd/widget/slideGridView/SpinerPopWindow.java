/*
 * A PopupWindow that lists the option names in a plain ListView. Clicks go straight to the
 * caller's listener, and positions follow the order of the options list.
 */
package cn.cyrenia.mcd.widget.slideGridView;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.cyrenia.mcd.vo.inforelease.InfoReleaseTemplateItemVo;

/**
 * 下拉选择框：一列选项名称，点击交给调用方的OnItemClickListener
 */
public class SpinerPopWindow extends PopupWindow {

	public SpinerPopWindow(Context context, ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo> options,
			AdapterView.OnItemClickListener listener) {
		super(context);
		List<String> names = new ArrayList<String>();
		// Only the names are kept. The listener gets a position and has to look the option up in
		// its own list.
		for (InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo option : options) {
			names.add(option.getName());
		}
		ListView listView = new ListView(context);
		listView.setBackgroundColor(0xffffffff);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(listener);
		setContentView(listView);
		// Focusable and outside-touchable, together with a background drawable, let a touch
		// outside the popup or the back key dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
