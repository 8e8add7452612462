/*
 * Shared base for the list adapters: it holds the context and items and answers count, item and id
 * from them. textRow fills a title, subline and right-text row from dyn_list_item. gridRow builds
 * a horizontal line of dyn_grid_cell cells and asks subclasses for each cell's name and price
 * through cellTexts. Each subclass calls one builder from getView.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;

import java.util.List;

/**
 * 列表适配器的基类：文字行（标题、说明、右侧文字）或每行几个格子（图、名称、价格）
 */
public abstract class TempBaseAdapter extends BaseAdapter {
	protected Context context;
	protected List<?> items;

	public TempBaseAdapter(Context context, List<?> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected View textRow(View convertView, ViewGroup parent, String title, String sub, String right) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dyn_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.dyn_item_tv_title)).setText(title);
		TextView subView = (TextView) convertView.findViewById(R.id.dyn_item_tv_sub);
		subView.setText(sub);
		// A null or empty subline is set to GONE, so the row leaves no blank gap under the title.
		subView.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.dyn_item_tv_right)).setText(right == null ? "" : right);
		return convertView;
	}

	/** 名称和价格，格子用 */
	protected String[] cellTexts(int index) {
		// Grid subclasses override this. Any override must return at least two entries, because
		// gridRow reads indexes 0 and 1.
		return new String[] { "", "" };
	}

	/** 第row行，每行cols个格子 */
	protected View gridRow(View convertView, ViewGroup parent, int row, int cols) {
		// The cast expects a recycled view built by this method with the same column count. Only a
		// null view builds a new line of cols inflated cells.
		LinearLayout line = (LinearLayout) convertView;
		if (line == null) {
			line = new LinearLayout(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < cols; i++) {
				line.addView(inflater.inflate(R.layout.dyn_grid_cell, line, false));
			}
		}
		for (int i = 0; i < cols; i++) {
			View cell = line.getChildAt(i);
			// Cell i of row r shows item r*cols+i. For example, row 2 of a 3-column grid shows
			// items 6, 7 and 8. Cells past the list end become INVISIBLE rather than GONE, so they
			// still keep their width.
			int index = row * cols + i;
			cell.setVisibility(index < items.size() ? View.VISIBLE : View.INVISIBLE);
			if (index < items.size()) {
				String[] texts = cellTexts(index);
				((TextView) cell.findViewById(R.id.dyn_cell_tv_name)).setText(texts[0]);
				((TextView) cell.findViewById(R.id.dyn_cell_tv_price)).setText(texts[1]);
			}
		}
		return line;
	}
}
