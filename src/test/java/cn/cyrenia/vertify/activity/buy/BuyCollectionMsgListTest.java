package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonElement;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.vertify.activity.free.FreePageGroup;

@RunWith(RobolectricTestRunner.class)
public class BuyCollectionMsgListTest {

	@Test
	public void savedNewsOpensTheNewsAndTheOpenedRowIsDeletedByLongPress() {
		Main main = BuyTests.login("m1001");
		main.pageGroup.goNextPage("1001", null, true, FreePageGroup.PAGE_TYPE_MODULE, "2003");
		BuyPersonMsg menu = BuyTests.open(BuyPersonMsg.class, BuyTests.next(main));
		TestSupport.await(() -> "1".equals(BuyTests.text(menu, R.id.buy_personmsg_tv_msgcount)));
		menu.findViewById(R.id.buy_personmsg_ll_mycollection).performClick();
		BuyCollectionMsgList screen = BuyTests.open(BuyCollectionMsgList.class, BuyTests.next(menu));
		ListView list = (ListView) screen.findViewById(R.id.buy_collectionmsg_listview);
		assertEquals("城南咖啡节本周末开幕", BuyTests.text(BuyTests.row(list, 2, 0), R.id.buy_item_tv_title));

		list.performItemClick(null, 1, 0);
		Intent detail = BuyTests.next(HQCHApplication.mainActivity);
		assertEquals("301", ((DynMsgListReturnVo) detail.getBundleExtra("bund").getSerializable("vo")).getId());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BuyTests.awaitToast("删除成功");
		StringBuilder left = new StringBuilder();
		for (JsonElement e : TestSupport.area("buy").getAsJsonArray("newsFavorites"))
			if ("m1001".equals(e.getAsJsonObject().get("memberId").getAsString()))
				left.append(e.getAsJsonObject().get("newsId").getAsString());
		assertEquals("302", left.toString());
		assertEquals(1, BuyTests.rows(list).getCount());
	}
}
