/*
 * Logs member m1001 in, opens the review-reply list, checks that the first row's description is a
 * reply, and checks that clicking position 0 starts a screen with id extra "1".
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyrenia.ckj10893181.R;

@RunWith(RobolectricTestRunner.class)
public class BuyMsgCommentListTest {

	@Test
	public void repliesToMyReviewsOpenTheReview() {
		BuyTests.login("m1001");
		BuyMsgCommentList screen = BuyTests.open(BuyMsgCommentList.class);
		ListView list = (ListView) screen.findViewById(R.id.buy_simplelist_lv);
		assertEquals("回复: 感谢您的好评", BuyTests.text(BuyTests.row(list, 1, 0), R.id.buy_item_tv_desc));
		list.performItemClick(null, 0, 0);
		assertEquals("1", BuyTests.next(screen).getStringExtra("id"));
	}
}
