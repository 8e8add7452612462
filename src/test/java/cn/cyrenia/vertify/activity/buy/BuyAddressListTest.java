/*
 * Walks the address screen end to end for a member who has none yet. It picks a province and city
 * in a separate picker screen, forwards the picker's result by hand, saves a new address, and then
 * picks that address for the order.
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

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.vo.buy.BuyAddressVo;

@RunWith(RobolectricTestRunner.class)
public class BuyAddressListTest {

	@Test
	public void addedAddressWithItsCityIsListedAndPickedForTheOrder() {
		BuyTests.login("7");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyAddressList.class).putExtra("addressType", 1);
		BuyAddressList screen = BuyTests.open(BuyAddressList.class, intent);
		ListView list = (ListView) screen.findViewById(R.id.buy_simplelist_lv);
		// Member "7" starts with no addresses, so the empty text must be both filled and shown.
		TestSupport.await(() -> BuyTests.text(screen, R.id.buy_simplelist_tv_empty).length() > 0
				&& screen.findViewById(R.id.buy_simplelist_tv_empty).isShown());

		screen.findViewById(R.id.buy_address_tv_city).performClick();
		// The city row starts the picker for a result, and that Intent builds the picker.
		ShadowActivity.IntentForResult forCity = shadowOf(screen).getNextStartedActivityForResult();
		BuySelProvience cities = BuyTests.open(BuySelProvience.class, forCity.intent);
		ListView cityList = (ListView) cities.findViewById(R.id.buy_simplelist_lv);
		BuyTests.row(cityList, 2, 0);
		// Tapping a province replaces the list with its cities, and the first city's title is then
		// checked.
		cityList.performItemClick(null, 1, 1);
		assertEquals("杭州市", BuyTests.text(BuyTests.row(cityList, 2, 0), R.id.buy_item_tv_title));
		cityList.performItemClick(null, 0, 0);
		// Results are not passed between separately built activities, so the picker's code and
		// Intent are handed back by hand.
		shadowOf(screen).receiveResult(forCity.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		// The chosen province and city are joined into one label.
		assertEquals("浙江省杭州市", BuyTests.text(screen, R.id.buy_address_tv_city));

		((EditText) screen.findViewById(R.id.buy_address_et_name)).setText("钱七");
		((EditText) screen.findViewById(R.id.buy_address_et_phone)).setText("13800000007");
		((EditText) screen.findViewById(R.id.buy_address_et_detail)).setText("文三路7号");
		screen.findViewById(R.id.buy_address_btn_save).performClick();
		// The saved row's description joins the region label and the street detail.
		assertEquals("浙江省杭州市文三路7号", BuyTests.text(BuyTests.row(list, 1, 0), R.id.buy_item_tv_desc));

		// With addressType 1, tapping a row finishes with result code 1 and the chosen
		// BuyAddressVo under "address".
		list.performItemClick(null, 0, 0);
		BuyAddressVo picked = (BuyAddressVo) shadowOf(screen).getResultIntent().getSerializableExtra("address");
		assertEquals("钱七", picked.getName());
		assertEquals(1, shadowOf(screen).getResultCode());
	}
}
