/*
 * Adapter for one page of a paged grid. It views the shared data list through an offset of page *
 * pageSize and shows each Model's picture and name.
 */
package cn.cyrenia.mcd.widget.slideGridView;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.widget.RemoteImageView;

/**
 * 分页宫格中第page页的适配器，每页pageSize项
 */
public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private List<Model> data;
	private int page;
	private int pageSize;

	public GridViewAdapter(Context context, List<Model> data, int page, int pageSize) {
		this.context = context;
		this.data = data;
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	public int getCount() {
		// Example: with 20 items and pageSize 8, pages 0 and 1 give 8, page 2 gives 4, and page 3
		// gives 0 because the negative result is clamped.
		return Math.max(0, Math.min(pageSize, data.size() - page * pageSize));
	}

	@Override
	public Object getItem(int position) {
		return data.get(position + page * pageSize);
	}

	@Override
	public long getItemId(int position) {
		// Ids are absolute indices into data, not positions within the page.
		return position + page * pageSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView, but binds both image and text again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.info_slide_grid_item, parent, false);
		}
		Model model = data.get(position + page * pageSize);
		((RemoteImageView) convertView.findViewById(R.id.info_slide_grid_iv)).setImageUrl(model.picUrl);
		((TextView) convertView.findViewById(R.id.info_slide_grid_tv)).setText(model.name);
		return convertView;
	}
}
