/*
 * Drives the SMS login screen and both registration flows under Robolectric, checking what each
 * path stores in ClientPersionInfo and which result codes the screens return. The login helper
 * builds a fresh SmsLogin, fills in phone and password, and clicks login. Replies arrive
 * asynchronously, so the tests poll with TestSupport.await before asserting. SMS codes and
 * captchas are read back from the backend's "person" area once a screen has asked for them, so a
 * test must wait for that entry before typing it. The registration tests build each next screen
 * from the intent the previous one started, then feed result code 1 back up the chain by hand.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.vertify.activity.service.XChatService;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

	/**
	 * The cast means the id must name an EditText; any other view type throws ClassCastException.
	 */
	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/**
	 * The backend is set up before the activity is built, so setup already runs against it. The
	 * click returns before any reply is handled, so callers do their own waiting.
	 */
	static SmsLogin login(String phone, String password) {
		TestSupport.backend();
		SmsLogin act = Robolectric.buildActivity(SmsLogin.class).setup().get();
		type(act, R.id.login_et_phone, phone);
		type(act, R.id.login_et_password, password);
		act.findViewById(R.id.login_btn_login).performClick();
		return act;
	}

	@Test
	public void registeredPhoneLogsIn() {
		SmsLogin act = login("13800000001", "123456");
		// Finishing is the success signal because the login reply is handled asynchronously.
		TestSupport.await(act::isFinishing);
		// The screen reports success as result code 1, not Activity.RESULT_OK (-1). The
		// registration test expects the same value.
		assertEquals(1, shadowOf(act).getResultCode());
		// A ClientPersionInfo built on the activity reads the stored session, so these fields show
		// what the login reply copied from the member with phone 13800000001.
		ClientPersionInfo info = new ClientPersionInfo(act);
		assertEquals("m1001", info.getUserId());
		assertEquals("1", info.getUserViewPower());
		assertEquals(1, info.getUserShowPowerTip());
		assertEquals("热爱这座城市", info.getUserSign());
		// A successful login also starts XChatService, which is seen here as the next started
		// service.
		assertEquals(XChatService.class.getName(), shadowOf(act).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessage() {
		SmsLogin act = login("13800000001", "wrong");
		// Waits for the backend's message to appear as a toast. After it, the screen must still be
		// open and no user id may be stored.
		TestSupport.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());
		assertNull(new ClientPersionInfo(act).getUserId());
	}

	@Test
	public void emptyPhoneIsRefusedByTheScreen() {
		SmsLogin act = login("", "123456");
		// No await is needed: the empty phone is refused on the spot with a toast, and no dialog
		// is shown.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void smsCodeLogsIn() {
		TestSupport.backend();
		SmsLogin act = Robolectric.buildActivity(SmsLogin.class).setup().get();
		// Switches the screen to code mode before the phone is typed. The getcode click then makes
		// the backend record a code under smsCodes, keyed by phone.
		act.findViewById(R.id.login_tv_mode).performClick();
		type(act, R.id.login_et_phone, "13800000001");
		act.findViewById(R.id.login_btn_getcode).performClick();
		JsonObject person = TestSupport.area("person");
		// Checks both levels, because smsCodes may not exist yet when the wait starts.
		TestSupport.await(() -> person.has("smsCodes") && person.getAsJsonObject("smsCodes").has("13800000001"));
		type(act, R.id.login_et_code, person.getAsJsonObject("smsCodes").get("13800000001").getAsString());
		act.findViewById(R.id.login_btn_login).performClick();
		TestSupport.await(act::isFinishing);
		assertEquals("m1001", new ClientPersionInfo(act).getUserId());
	}

	@Test
	public void registrationThroughRegNewAndStep2StoresTheSession() {
		TestSupport.backend();
		SmsLogin login = Robolectric.buildActivity(SmsLogin.class).setup().get();
		login.findViewById(R.id.login_tv_reg).performClick();
		// The register link starts RegNew for a result. That same intent builds RegNew, so its
		// extras reach the next screen.
		Intent toReg = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(RegNew.class.getName(), toReg.getComponent().getClassName());
		RegNew reg = Robolectric.buildActivity(RegNew.class, toReg).setup().get();
		type(reg, R.id.reg_et_phone, "13900000002");
		type(reg, R.id.reg_et_email, "new@mail.example");
		type(reg, R.id.reg_et_password, "abc123");
		type(reg, R.id.reg_et_password2, "abc123");
		reg.findViewById(R.id.reg_btn_next).performClick();
		Intent toStep2 = shadowOf(reg).getNextStartedActivityForResult().intent;
		// The password typed on the first step reaches step 2 as the "password" extra.
		assertEquals("abc123", toStep2.getStringExtra("password"));

		JsonObject person = TestSupport.area("person");
		// Removing any earlier captcha means the wait below passes only after step 2 has requested
		// a new one.
		person.remove("captcha");
		RegNewStep2 step2 = Robolectric.buildActivity(RegNewStep2.class, toStep2).setup().get();
		TestSupport.await(() -> person.has("captcha"));
		type(step2, R.id.buy_reg_step2_et_nikename, "新市民");
		type(step2, R.id.buy_reg_step2_et_code, person.get("captcha").getAsString());
		// Choosing the female option is what makes the stored sex "0" below.
		step2.findViewById(R.id.buy_reg_step2_famel).performClick();
		step2.findViewById(R.id.buy_reg_step2_btn_sure).performClick();
		TestSupport.await(step2::isFinishing);
		assertEquals(1, shadowOf(step2).getResultCode());
		ClientPersionInfo info = new ClientPersionInfo(step2);
		assertEquals("13900000002", info.getPhone());
		assertEquals("0", info.getUserSex());
		// The newly registered member is the last entry in the members array, and its id must
		// match the stored session id.
		JsonObject member = person.getAsJsonArray("members").get(person.getAsJsonArray("members").size() - 1).getAsJsonObject();
		assertEquals(member.get("id").getAsString(), info.getUserId());
		assertEquals("13900000002", member.get("phone").getAsString());

		// Robolectric does not pass results up by itself, so each result is delivered by hand.
		// Each screen then sets code 1 for its own caller.
		shadowOf(reg).receiveResult(toStep2, 1, null);
		assertEquals(1, shadowOf(reg).getResultCode());
		shadowOf(login).receiveResult(toReg, 1, null);
		assertEquals(1, shadowOf(login).getResultCode());
	}

	@Test
	public void smsRegistrationNeedsTheTextedCode() {
		TestSupport.backend();
		// With SMS required, the register link opens SmsRegNew, as the cast below relies on.
		HQCHApplication.mHelper.setNeedSMS(true);
		SmsLogin login = Robolectric.buildActivity(SmsLogin.class).setup().get();
		login.findViewById(R.id.login_tv_reg).performClick();
		Intent toReg = shadowOf(login).getNextStartedActivityForResult().intent;
		SmsRegNew reg = (SmsRegNew) Robolectric.buildActivity(SmsRegNew.class, toReg).setup().get();
		type(reg, R.id.reg_et_phone, "13900000003");
		type(reg, R.id.reg_et_password, "abc123");
		type(reg, R.id.reg_et_password2, "abc123");
		reg.findViewById(R.id.reg_btn_getcode).performClick();
		JsonObject codes = TestSupport.area("person");
		TestSupport.await(() -> codes.has("smsCodes") && codes.getAsJsonObject("smsCodes").has("13900000003"));
		// A wrong code such as "x" is refused with a toast, and no next screen is started.
		type(reg, R.id.reg_et_code, "x");
		reg.findViewById(R.id.reg_btn_next).performClick();
		TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// getNextStartedActivityForResult consumes the queued intent, so null proves nothing was
		// started.
		assertNull(shadowOf(reg).getNextStartedActivityForResult());
		type(reg, R.id.reg_et_code, codes.getAsJsonObject("smsCodes").get("13900000003").getAsString());
		reg.findViewById(R.id.reg_btn_next).performClick();
		// peek leaves the intent queued, so the assertion on the next line can still take it.
		TestSupport.await(() -> shadowOf(reg).peekNextStartedActivityForResult() != null);
		assertEquals(RegNewStep2.class.getName(), shadowOf(reg).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
