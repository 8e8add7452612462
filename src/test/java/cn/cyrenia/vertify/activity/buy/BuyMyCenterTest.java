/*
 * Reaches the shopping centre the way the person-centre module 5006 does: the page group starts
 * the person centre, whose buy entry starts BuyMyCenter. The test checks the centre's title and
 * its review badge. It then checks that the cart entry opens the cart while a member is stored,
 * and that the order entry goes to the login class once the stored user id is cleared.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.vertify.activity.free.FreePageGroup;
import cn.cyrenia.vertify.activity.free.dyn.DynPersonCenter5006;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class BuyMyCenterTest {

	@Test
	public void centreFromThePersonCentreShowsTheReviewBadgeAndNeedsLogin() {
		Main main = BuyTests.login("m1001");
		main.pageGroup.goNextPage("1001", null, true, FreePageGroup.PAGE_TYPE_MODULE, "5006");
		DynPersonCenter5006 person = BuyTests.open(DynPersonCenter5006.class, BuyTests.next(main));
		person.findViewById(R.id.personcenter_ll_buy).performClick();
		BuyMyCenter centre = BuyTests.open(BuyMyCenter.class, BuyTests.next(person));
		assertEquals("购物中心", BuyTests.text(centre, R.id.buy_personbuy_tv_title));
		// The review count appears after a background request, so it is polled until it reads "1"
		// rather than read once.
		TestSupport.await(() -> "1".equals(BuyTests.text(centre, R.id.buy_personbuy_tv_commentcount)));

		centre.findViewById(R.id.buy_personbuy_ll_buycar).performClick();
		assertEquals(BuyBuyCar.class.getName(), BuyTests.next(centre).getComponent().getClassName());
		// Clearing the stored user id leaves no member, so the next entry that needs one starts
		// the login screen instead of its own screen.
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId(null);
		centre.findViewById(R.id.buy_personbuy_ll_myorder).performClick();
		Intent login = BuyTests.next(centre);
		assertEquals(YYGYContants.getLoginClass().getName(), login.getComponent().getClassName());
	}
}
