/*
 * Backs a list in which each row shows one shop from a search result, a summary line for it, and
 * one clickable text line for each matching product. getView reuses a row view when the list hands
 * one back, so it clears the product container before rebuilding it. Taps on the row go to the
 * listener set through setOnSearchItemClick with the row position. Taps on a product line also
 * pass that product's index within the shop's product list.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawaySearchVo;

import java.util.ArrayList;

/**
 * 外卖搜索结果：每行一个商家及其匹配的商品
 */
public class TakeawayProductSearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TakeawaySearchVo> list;
	private OnSearchItemClick onSearchItemClick;

	public TakeawayProductSearchAdapter(Context context, ArrayList<TakeawaySearchVo> list) {
		this.context = context;
		this.list = list;
	}

	public void setOnSearchItemClick(OnSearchItemClick onSearchItemClick) {
		this.onSearchItemClick = onSearchItemClick;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so layout params declared on the row's root element are
			// not applied against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.takeaway_search_item, null);
		}
		TakeawaySearchVo shop = list.get(position);
		((TextView) convertView.findViewById(R.id.takeaway_search_item_tv_shop)).setText(shop.getShopName());
		((TextView) convertView.findViewById(R.id.takeaway_search_item_tv_info)).setText("起送" + YYGYContants.moneyFlag + shop.getStartPrice()
				+ "  配送" + YYGYContants.moneyFlag + shop.getDeliveryPrice() + "  月售" + shop.getShopSoldCount()
				+ (StringUtil.isNotNull(shop.getDistance()) ? "  " + shop.getDistance() + "km" : ""));
		// The listener is replaced on every bind, so a recycled view reports the position it
		// currently shows, not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSearchItemClick.onShopClick(position);
			}
		});
		LinearLayout products = (LinearLayout) convertView.findViewById(R.id.takeaway_search_item_ll_products);
		// Needed because convertView may be a recycled row that still holds the previous shop's
		// product lines; without it the lines would pile up.
		products.removeAllViews();
		// A null product list is treated as empty, and the null check is repeated on each pass.
		for (int i = 0; shop.getProductList() != null && i < shop.getProductList().size(); i++) {
			TakeawayProductVo product = shop.getProductList().get(i);
			TextView tv = new TextView(context);
			tv.setPadding(0, 12, 0, 12);
			tv.setText(product.getProductName() + "  " + YYGYContants.moneyFlag + product.getProductPrice());
			// Copied to a final local so each anonymous listener keeps its own index rather than
			// the loop variable.
			final int child = i;
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onSearchItemClick.onProductClick(position, child);
				}
			});
			products.addView(tv);
		}
		return convertView;
	}

	/**
	 * groupPosition is the shop row and childPosition is the product's index in that shop's
	 * getProductList().
	 */
	public interface OnSearchItemClick {
		void onShopClick(int position);

		void onProductClick(int groupPosition, int childPosition);
	}
}
