/*
 * Shows a takeaway shop's information and its products, and opens a product's detail when its row
 * is tapped. onCreate reads the shop id, wires the click handler and loads the shop; onLoaded
 * fills the info text and replaces the products field with the shop's product list. The click
 * handler reads that field, so the row indexes must stay in step with the list built in onLoaded.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawaySearchVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 外卖商家详情：商家信息和商品
 */
public class TakeawayShopDetail extends TakeawayBaseAct
{
	private String shopId;
	/**
	 * Empty until the shop loads; then replaced by the list from the reply.
	 */
	private ArrayList<TakeawayProductVo> products = new ArrayList<TakeawayProductVo>();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read before the click handler is set, which sends it with each product.
		shopId = getIntent().getStringExtra("shopId");
		initPage(R.layout.takeaway_list_layout, "商家详情");
		ListView listView = (ListView) findViewById(R.id.takeaway_list_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(TakeawayShopDetail.this, TakeAwayProductDetail.class);
				// Header rows are subtracted so the tap maps to a product index: with one header,
				// position 1 opens products[0].
				intent.putExtra("productId", products.get(position - ((ListView) parent).getHeaderViewsCount()).getProductId());
				intent.putExtra("shopId", shopId);
				startActivity(intent);
			}
		});
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("shopId", shopId);
		load(YYGYContants.TAKEAWAY_BASE, "getTakeawayShopDetail", map);
	}

	protected void onLoaded(String result)
	{
		TakeawaySearchVo shop = JsonParserUtil.parseJson2Vo(result, TakeawaySearchVo.class);
		// The address and phone are read as single nodes from the raw reply; the other fields come
		// from the parsed object.
		showInfo(shop.getShopName() + "\n评分 " + shop.getCommScore() + "  月售" + shop.getShopSoldCount() + "\n起送" + YYGYContants.moneyFlag
				+ shop.getStartPrice() + "  配送" + YYGYContants.moneyFlag + shop.getDeliveryPrice() + "\n地址：" + JsonParserBuy.parseNodeResult(result, "shopAddress")
				+ "\n电话：" + JsonParserBuy.parseNodeResult(result, "shopPhone"));
		products = shop.getProductList();
		// Rows are built in the same order as products, so a row index after the headers matches
		// its product.
		ArrayList<String> rows = new ArrayList<String>();
		for (TakeawayProductVo p : products)
		{
			rows.add(p.getProductName() + "  " + YYGYContants.moneyFlag + p.getProductPrice() + "  月售" + p.getMonthSale());
		}
		((ListView) findViewById(R.id.takeaway_list_listview)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
