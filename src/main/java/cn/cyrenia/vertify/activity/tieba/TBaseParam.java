/*
 * Holds state and helpers shared by the tieba screens. TMain fills the static fields from its
 * launching intent and the application color; initTopMenu and TEdit read them later. The operate
 * constants select TEdit's mode. The key and view id arrays go to SimpleAdapter on the list
 * screens, together with the rows that addRow builds.
 */
package cn.cyrenia.vertify.activity.tieba;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.FunctionPublic;

/**
 * 贴吧的公共参数：顶栏颜色、当前贴吧id，TEdit的操作类型
 */
public class TBaseParam {
	/** 顶栏颜色 */
	public static String TOPMENU_BGCOLOR;
	/** 当前贴吧id */
	public static String TB_ID;

	/** tieba.ws的命名空间 */
	static final String NAMESPACE = "http://ws.tieba.example";

	/** TEdit的operateType：发帖 */
	public static final int OPERATE_TOPIC = 0;
	/** TEdit的operateType：举报 */
	public static final int OPERATE_REPORT = 1;
	/** TEdit的operateType：回复 */
	public static final int OPERATE_COMMENT = 2;

	/**
	 * 顶栏：背景色、返回、标题，right不为null时显示右边按钮
	 */
	static void initTopMenu(final Activity act, String title, int rightText, OnClickListener right) {
		// Uses TOPMENU_BGCOLOR, so this depends on TMain having set it before any tieba screen
		// opens its top bar.
		FunctionPublic.setBackgroundColor(TOPMENU_BGCOLOR, act.findViewById(R.id.t_topmenu));
		act.findViewById(R.id.t_topmenu_btn_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		((TextView) act.findViewById(R.id.t_topmenu_tv_title)).setText(title);
		Button rightBtn = (Button) act.findViewById(R.id.t_topmenu_btn_right);
		// With no right listener, the button keeps the visibility the layout gives it and
		// rightText is ignored, which is why TMsg passes 0 with null.
		if (right != null) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(rightText);
			rightBtn.setOnClickListener(right);
		}
	}

	/**
	 * 列表的一行：内容在上，下面一行小字是作者、时间
	 */
	static void addRow(ArrayList<Map<String, String>> rows, String head, String text) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("head", head);
		row.put("text", text);
		rows.add(row);
	}

	static final String[] ROW_FROM = { "head", "text" };
	/**
	 * Paired by index with ROW_FROM: head goes to text2, the small lower line of
	 * simple_list_item_2, and text goes to text1, the main line.
	 */
	static final int[] ROW_TO = { android.R.id.text2, android.R.id.text1 };
}
