/*
 * Grid of emoticon cells built by init from EmojiParser's code list, eight columns wide with a
 * trailing delete cell. A tap on a code cell reports its hex code and a tap on the last cell
 * reports a delete.
 */
package cn.cyrenia.vertify.activity.xmpp.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择面板：点表情插入，最后一格“删除”
 */
public class EmoticonView extends GridView {

	public interface OnEmoticonTapListener {
		void onEmoticonTap(String code);

		void onEmoticonDel();
	}

	public EmoticonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called after construction before the grid shows anything; listener must be non-null
	 * because taps call it directly.
	 */
	public void init(Context context, final OnEmoticonTapListener listener, Resources res) {
		final String[] codes = EmojiParser.getInstance(context).getCodes();
		List<String> cells = new ArrayList<String>();
		for (String code : codes)
			cells.add(new String(Character.toChars(Integer.parseInt(code, 16))));
		cells.add("删除");
		setNumColumns(8);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cells));
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below codes.length map one-to-one to codes; the delete cell sits at
				// position codes.length, which is 40 here.
				if (position < codes.length)
					listener.onEmoticonTap(codes[position]);
				else
					listener.onEmoticonDel();
			}
		});
	}
}
