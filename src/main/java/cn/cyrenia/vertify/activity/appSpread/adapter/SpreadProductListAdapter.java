/*
 * List adapter for promotion products. Each row shows name, price, commission and sales count. A
 * tap opens SpreadWebView with the product's title, spread URL and id as extras.
 */
package cn.cyrenia.vertify.activity.appSpread.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.appSpread.SpreadProductVo;
import cn.cyrenia.vertify.activity.appSpread.SpreadWebView;

import java.util.ArrayList;

/**
 * 推广商品列表：点击打开商品的推广页面
 */
public class SpreadProductListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SpreadProductVo> list;

	public SpreadProductListAdapter(Context context, ArrayList<SpreadProductVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.spread_item, parent, false);
		}
		// Final so the click listener below can capture this row's product.
		final SpreadProductVo vo = list.get(position);
		((TextView) convertView.findViewById(R.id.spread_item_tv_title)).setText(vo.getProductName());
		((TextView) convertView.findViewById(R.id.spread_item_tv_desc)).setText("¥" + vo.getPrice() + "  佣金" + vo.getCommission() + "  销量" + vo.getSellNum());
		// A new listener is set on every bind. It replaces the one a recycled row carried from its
		// previous position, so a tap opens the product the row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SpreadWebView.class);
				intent.putExtra("title", vo.getProductName());
				intent.putExtra("url", vo.getSpreadUrl());
				intent.putExtra("productId", vo.getProductId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
