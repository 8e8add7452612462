/*
 * Loads one takeaway product by product and shop id through TakeawayBaseAct.load, which also
 * handles the loading state and retry. When the load succeeds, onLoaded shows the name, price with
 * the currency sign, monthly sales and main description, one per line, in the shared info text
 * view.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.os.Bundle;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 外卖商品详情
 */
public class TakeAwayProductDetail extends TakeawayBaseAct
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initPage(R.layout.takeaway_list_layout, "商品详情");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("productId", getIntent().getStringExtra("productId"));
		map.put("shopId", getIntent().getStringExtra("shopId"));
		load(YYGYContants.TAKEAWAY_BASE, "getTakeawayProductDetail", map);
	}

	/**
	 * Called only for a reply that passed the base class checks.
	 */
	protected void onLoaded(String result)
	{
		TakeawayProductVo product = JsonParserUtil.parseJson2Vo(result, TakeawayProductVo.class);
		showInfo(product.getProductName() + "\n" + YYGYContants.moneyFlag + product.getProductPrice() + "  月售" + product.getMonthSale() + "\n"
				+ product.getMainPara());
	}
}
