/*
 * Tests the product review screens against the stub backend. The first test stores a bought order
 * for member 6 and reviews its product through the list and the submit form. It then checks that
 * the product moves from the pending tab to the reviewed tab and that the posted review opens in
 * the detail screen. The second test checks the per-rating counts and the bad-review tab of a
 * product's review list.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BuyProCommentListTest {

	@Test
	public void boughtProductIsReviewedAndMovesToTheReviewedTab() {
		BuyTests.login("6");
		// An order of member 6 holding product 102 is stored, so that product appears among the
		// bought but not yet reviewed products.
		JsonObject order = new JsonObject();
		order.addProperty("id", "8601");
		order.addProperty("memberId", "6");
		JsonArray products = new JsonArray();
		products.add("102");
		order.add("products", products);
		TestSupport.area("buy").getAsJsonArray("orders").add(order);

		BuyProCommentList screen = BuyTests.open(BuyProCommentList.class);
		ListView pending = (ListView) screen.findViewById(R.id.buy_replayproductlist_list_noreplay);
		// Item clicks use absolute positions, and the pull-down list's header views come first, so
		// first is the position of the first own row.
		int first = pending.getHeaderViewsCount();
		assertEquals("花生油5L", BuyTests.text(BuyTests.row(pending, 1, 0), R.id.buy_item_tv_title));
		pending.performItemClick(null, first, 0);
		ShadowActivity.IntentForResult form = shadowOf(screen).getNextStartedActivityForResult();
		BuyProCommentSub sub = BuyTests.open(BuyProCommentSub.class, form.intent);
		assertEquals("评价商品: 花生油5L", BuyTests.text(sub, R.id.buy_procommentsub_tv_product));
		// Picks the middle rating, which shows up later as the rating suffix of the reviewed row.
		sub.findViewById(R.id.buy_procommentsub_rb_center).performClick();
		((EditText) sub.findViewById(R.id.buy_procommentsub_et_content)).setText("油很香");
		sub.findViewById(R.id.buy_procommentsub_btn_submit).performClick();
		// The form finishes once the backend accepts the review; its result, code 1 with no
		// intent, is then handed to the list screen by hand.
		TestSupport.await(sub::isFinishing);
		shadowOf(screen).receiveResult(form.intent, 1, null);

		// Switches to the reviewed tab.
		screen.findViewById(R.id.buy_procomment_rel_comment).performClick();
		ListView posted = (ListView) screen.findViewById(R.id.buy_replayproductlist_list_replay);
		// A reviewed row joins the product name and the rating text with two spaces.
		assertEquals("花生油5L  中评", BuyTests.text(BuyTests.row(posted, 1, 0), R.id.buy_item_tv_title));
		// The pending list reloads after the result and ends up empty, because its only product is
		// now reviewed.
		TestSupport.await(() -> BuyTests.rows(pending).getCount() == 0);
		posted.performItemClick(null, first, 0);
		BuyProCommentDetail detail = BuyTests.open(BuyProCommentDetail.class, BuyTests.next(screen));
		// The detail loads the review's content in the background, so the typed text is awaited.
		TestSupport.await(() -> "油很香".equals(BuyTests.text(detail, R.id.buy_procommentdetail_tv_content)));
	}

	@Test
	public void productReviewsAreCountedByTab() {
		BuyTests.login("6");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyProCommentList2.class).putExtra("id", "101");
		BuyProCommentList2 screen = BuyTests.open(BuyProCommentList2.class, intent);
		// The tab labels carry per-rating counts for product 101; the "all" label is awaited
		// because the counts arrive with the loaded reviews.
		TestSupport.await(() -> BuyTests.text(screen, R.id.replayproductlist2_btn_all).equals("全部(2)"));
		assertEquals("好评(0)", BuyTests.text(screen, R.id.replayproductlist2_btn_good));
		assertEquals("中评(1)", BuyTests.text(screen, R.id.replayproductlist2_btn_center));
		// The bad tab lists only bad reviews, and its first row joins the reviewer's name and the
		// rating text.
		screen.findViewById(R.id.replayproductlist2_btn_bad).performClick();
		ListView list = (ListView) screen.findViewById(R.id.buy_replayproductlist2_list);
		assertEquals("王五  差评", BuyTests.text(BuyTests.row(list, 1, 0), R.id.buy_item_tv_title));
	}
}
