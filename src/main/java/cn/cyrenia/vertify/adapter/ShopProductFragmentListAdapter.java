/*
 * Shows shop products as text rows with name, sales and price. It also holds openOnClick, which
 * the card and nine-grid adapters reuse to open BuyProductDetail for a product.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;

import java.util.ArrayList;

/**
 * 店铺商品：列表样式
 */
public class ShopProductFragmentListAdapter extends TempBaseAdapter {
	private ArrayList<DynProductReturnVo> list;

	public ShopProductFragmentListAdapter(Context context, ArrayList<DynProductReturnVo> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynProductReturnVo vo = list.get(position);
		// A null sales volume gives a null subline, which textRow hides. Otherwise the subline
		// reads 已售 plus the volume, e.g. 已售12.
		View row = textRow(convertView, parent, vo.getName(), vo.getSalesVolume() == null ? null : "已售" + vo.getSalesVolume(), YYGYContants.moneyFlag + vo.getPrice());
		openOnClick(context, row, vo);
		return row;
	}

	/** 点击打开商品详情 */
	static void openOnClick(final Context context, View view, final DynProductReturnVo vo) {
		// Binding a recycled view sets a new listener that replaces the previous product's. The
		// intent carries the product id and isNeedMatch 0.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BuyProductDetail.class);
				intent.putExtra("id", vo.getId());
				intent.putExtra("isNeedMatch", 0);
				context.startActivity(intent);
			}
		});
	}
}
