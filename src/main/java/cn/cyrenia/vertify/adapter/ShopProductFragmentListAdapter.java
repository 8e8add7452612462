package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;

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
		return textRow(convertView, parent, vo.getName(), vo.getSalesVolume() == null ? null : "已售" + vo.getSalesVolume(), YYGYContants.moneyFlag + vo.getPrice());
	}
}
