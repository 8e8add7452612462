/*
 * Drives the start screen and the free pages through Robolectric using TestSupport.backend,
 * covering startup state, a button opening the page it names, and a city choice updating the city
 * button. showPage, item and tap are shared helpers. Pages fill free_page_content only after
 * loading, so each test waits for children there before looking up items by their exact text.
 */
package cn.cyrenia.ckj10893181;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.vertify.activity.free.CitySwitchAct;
import cn.cyrenia.vertify.activity.free.FreePageAct;
import cn.cyrenia.vertify.activity.free.self.SelfCityChangeView;
import cn.cyrenia.vertify.activity.service.XChatService;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Builds an activity and waits until its free page shows its items. */
	static <T extends Activity> T showPage(ActivityController<T> controller) {
		// Called before setup, so whatever it prepares is in place when the activity is created.
		TestSupport.backend();
		T act = controller.setup().get();
		ViewGroup content = (ViewGroup) act.findViewById(R.id.free_page_content);
		// Waits until the page has added at least one child; the lambda reads the live count on
		// every check.
		TestSupport.await(() -> content.getChildCount() > 0);
		return act;
	}

	/**
	 * Returns the first direct TextView child whose text matches exactly, such as 城市选择▼ with its
	 * arrow. If there is no match, the test fails and names the missing text.
	 */
	static View item(Activity act, String text) {
		ViewGroup content = (ViewGroup) act.findViewById(R.id.free_page_content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof TextView && ((TextView) content.getChildAt(i)).getText().toString().equals(text))
				return content.getChildAt(i);
		throw new AssertionError("no item " + text);
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same moment, at (1,1) inside the view, make a click that goes
		// through the view's real touch handling instead of performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void startShowsHomePageWithClientSettings() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
		Main main = showPage(controller);
		// Startup is expected to register Main as HQCHApplication.mainActivity and to start
		// XChatService.
		assertSame(main, HQCHApplication.mainActivity);
		assertEquals(XChatService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals("1001", Main.clientBaseVo.getnPageId());
		assertEquals("3fc2f9", HQCHApplication.PERSIONCENTER_TOP_COLOR);
		assertEquals("¥", YYGYContants.moneyFlag);
		assertTrue(YYGYContants.screenWidth > 0);
		assertEquals("113.947,22.512", YYGYContants.LOCATION);	// the device stands at the place list's first place
		assertEquals("深圳市", YYGYContants.LOCATION_DETAIL.getCity());
		assertEquals("首页", ((TextView) main.findViewById(R.id.free_page_tv_title)).getText().toString());
		// A positive width shows the item was laid out, not just added.
		assertTrue(item(main, "便民服务").getWidth() > 0);
		assertTrue(item(main, "城市选择▼") instanceof SelfCityChangeView);
		// the city view holds a receiver until the page's onDestroy reaches it
		controller.destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(YYGYContants.BROADCAST_ACTION_SELECTCITY)).isEmpty());
	}

	@Test
	public void buttonOpensThePageItNames() {
		Main main = showPage(Robolectric.buildActivity(Main.class));
		tap(item(main, "便民服务"));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FreePageAct.class.getName(), next.getComponent().getClassName());
		// The intent the button started is fed into a new FreePageAct, so the page receives the
		// same extras the button set.
		FreePageAct page = showPage(Robolectric.buildActivity(FreePageAct.class, next));
		assertEquals("便民服务", ((TextView) page.findViewById(R.id.free_page_tv_title)).getText().toString());
		assertNotNull(item(page, "城市指南"));
	}

	@Test
	public void chosenCityShowsOnTheCityButton() {
		Main main = showPage(Robolectric.buildActivity(Main.class));
		View cityButton = item(main, "城市选择▼");
		tap(cityButton);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CitySwitchAct.class.getName(), next.getComponent().getClassName());
		CitySwitchAct city = Robolectric.buildActivity(CitySwitchAct.class, next).setup().get();
		ListView list = (ListView) city.findViewById(R.id.city_switch_list);
		// The city list fills after loading; it must show five entries before the click.
		TestSupport.await(() -> list.getCount() == 5);
		// Clicking position 1 is expected to choose the city with code 010 and the area 朝阳区.
		shadowOf(list).performItemClick(1);
		TestSupport.await(() -> city.isFinishing());
		// This checks the button view taken before the tap, so that same view must have been
		// updated in place, showing the area name with the arrow appended.
		assertEquals("朝阳区▼", ((TextView) cityButton).getText().toString());
		// The chosen city code is also stored through HQCHApplication.mHelper's client settings.
		assertEquals("010", HQCHApplication.mHelper.getUserSelectCityCode());
	}
}
