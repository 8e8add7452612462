/*
 * Adapts a list of service reviews for a list view, one row per review, with the reviewer and
 * score, the review text and its time. Rows are reused when the list view passes one back, and the
 * list is read live on every call, so the owner must call notifyDataSetChanged after changing it.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;

import java.util.ArrayList;

/**
 * 服务评论列表
 */
public class CommListDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommListInfoVo> items;

	public CommListDetailAdapter(Context context, ArrayList<CommListInfoVo> items) {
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
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is none to reuse; all three texts are set on every
		// call, so a reused row never keeps old data.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.liveservice_comm_item, parent, false);
		}
		// For nick name "Lee" and score 5, the first line reads "Lee  5分".
		CommListInfoVo vo = items.get(position);
		((TextView) convertView.findViewById(R.id.liveservice_comm_item_name)).setText(vo.getNickName() + "  " + vo.getCommScore() + "分");
		((TextView) convertView.findViewById(R.id.liveservice_comm_item_content)).setText(vo.getContent());
		((TextView) convertView.findViewById(R.id.liveservice_comm_item_time)).setText(vo.getCreateTime());
		return convertView;
	}
}
