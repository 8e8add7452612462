/*
 * Tests YYGYContants.checkMsgPower, which takes a comma-separated power list and the current
 * activity. It covers three cases: no logged-in user, a logged-in user checked against two lists
 * with the power tip enabled, and a failing check after the tip flag is turned off. Robolectric
 * supplies a bare activity, and TestSupport.login stores the member data the check reads.
 */
package cn.cyrenia.ckj10893181;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.cyrenia.mcd.vo.base.PowerTipVo;
import cn.cyrenia.vertify.activity.persion.SmsLogin;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.base.PowerWebView;

@RunWith(RobolectricTestRunner.class)
public class CheckMsgPowerTest {

	/**
	 * JUnit creates a new instance for each test method, so each test gets a fresh activity.
	 */
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void notLoggedInOpensLogin() {
		// With nobody logged in, the check fails, starts SmsLogin marked as a page-originated
		// login request and finishes the current activity.
		assertFalse(YYGYContants.checkMsgPower("1,2", act));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(SmsLogin.class.getName(), next.getComponent().getClassName());
		assertEquals(YYGYContants.LOGIN_REQUEST_FROM_PAGE, next.getIntExtra("loginRequestFrom", 0));
		assertTrue(act.isFinishing());
	}

	@Test
	public void userWithoutThePowerSeesTheTipWhoseDetailOpensPowerWebView() {
		TestSupport.login(act);
		// The same user passes for one list and fails for the other, so the result depends on the
		// list and not only on being logged in.
		assertTrue(YYGYContants.checkMsgPower("1,2", act));
		assertFalse(YYGYContants.checkMsgPower("2,3", act));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级为高级会员即可阅读", shadowOf(dialog).getMessage().toString());
		// The tip dialog's negative button opens the detail page. The main looper is idled so work
		// posted by the click runs before the next activity is read.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PowerWebView.class.getName(), next.getComponent().getClassName());
		assertEquals("http://cms.platform.example/vip.html", ((PowerTipVo) next.getSerializableExtra("powerTipVo")).getTipUrl());
		assertTrue(act.isFinishing());
	}

	@Test
	public void userWithoutThePowerAndNoTipSeesThePlainMessage() {
		TestSupport.login(act);
		// Turning the tip flag off after login makes a failed check show only the plain message
		// and keep the activity open.
		new ClientPersionInfo(act).updateUserShowPowerTip(0);
		assertFalse(YYGYContants.checkMsgPower("3", act));
		assertEquals("您的阅读权限不足!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(act.isFinishing());
	}
}
