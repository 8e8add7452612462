/*
 * Checks the member screens against the backend's person area. member copies the first sample
 * member under a fresh id and phone, adds it, and saves it as the login. Screens are opened from
 * the intents the previous screen started, found with next or forResult. Assertions then read the
 * changed JSON, the stored client info and the latest toast or dialog. Results are passed back by
 * hand with receiveResult, so the order of steps follows the screens' own request chain.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.vo.buy.BuyLoginVo;
import cn.cyrenia.mcd.widget.DialogWithPicValidate;
import cn.cyrenia.vertify.activity.free.FreePageGroup;
import cn.cyrenia.vertify.activity.free.dyn.DynPersonCenter5006;
import cn.cyrenia.vertify.activity.tieba.TMsg;
import cn.cyrenia.vertify.activity.xmpp.XFriendListAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class PersonCentreTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Tests read this JSON object back after saving, to see what the screens sent.
	 */
	private final JsonObject person = TestSupport.area("person");

	/** a fresh member (a copy of the sample one with its own id and phone) in the stand-in, logged in as SmsLogin does */
	private JsonObject member(String id, String phone) {
		// Each test uses its own id and phone, so members added by other tests do not collide with
		// it.
		JsonObject m = person.getAsJsonArray("members").get(0).getAsJsonObject().deepCopy();
		m.addProperty("id", id);
		m.addProperty("phone", phone);
		m.addProperty("nickName", "市民小王");
		m.addProperty("email", "wang@mail.example");
		person.getAsJsonArray("members").add(m);
		// Saving the member as the login makes PersonInfo and the other screens show this profile.
		SmsLogin.saveLogin(app, new Gson().fromJson(m, BuyLoginVo.class));
		return m;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent next(Activity a, Class<?> cls) {
		Intent[] found = new Intent[1];
		// The start can follow a background reply, so the wait repeats until some activity has
		// been started, and only then is its class checked.
		TestSupport.await(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), found[0].getComponent().getClassName());
		return found[0];
	}

	/** the next activity started for a result (the queue is the application's: earlier entries are skipped) */
	private static Intent forResult(Activity a, Class<?> cls) {
		Intent[] found = new Intent[1];
		TestSupport.await(() -> {
			ShadowActivity.IntentForResult r;
			// Entries of other classes are taken off the queue and dropped, so a later call cannot
			// find them again.
			while ((r = shadowOf(a).getNextStartedActivityForResult()) != null)
				if (r.intent.getComponent() != null && cls.getName().equals(r.intent.getComponent().getClassName()))
					return (found[0] = r.intent) != null;
			return false;
		});
		return found[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void awaitToast(String s) {
		TestSupport.await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void profileShowsTheMemberAndTheNicknameRightFromDetail() {
		// nickNameRight 0 should hide the nickname edit arrow. The detail loads asynchronously, so
		// the arrow's state is awaited.
		member("m1901", "13800001901").addProperty("nickNameRight", "0");
		PersonInfo act = open(PersonInfo.class, new Intent(app, PersonInfo.class));
		assertEquals("13800001901", text(act, R.id.buy_personinfo_tv_phone));
		assertEquals("市民小王", text(act, R.id.buy_personinfo_tv_nikename));
		assertEquals("男", text(act, R.id.buy_personinfo_tv_sex));
		assertEquals("wang@mail.example", text(act, R.id.buy_personinfo_tv_email));
		assertEquals("热爱这座城市", text(act, R.id.buy_personinfo_tv_sign));
		TestSupport.await(() -> act.findViewById(R.id.buy_personinfo_img_nikename).getVisibility() == View.INVISIBLE);
		// Zero toasts: loading the detail shows no success message.
		assertEquals(0, ShadowToast.shownToastCount());	// the loaded detail shows no success text
	}

	@Test
	public void headImageFromTheGalleryIsCroppedUploadedAndStored() throws Exception {
		member("m1902", "13800001902");
		PersonInfo act = open(PersonInfo.class, new Intent(app, PersonInfo.class));
		act.findViewById(R.id.buy_personinfo_ll_head).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's gallery button starts a pick for a result.
		popup.getContentView().findViewById(R.id.dialog_selpic_btn_pic).performClick();
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picture = new File(app.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returning the file's Uri as RESULT_OK starts a crop request whose data is that same Uri.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picture), crop.getData());
		// The crop output file is filled with the picked image before the crop result arrives.
		java.nio.file.Files.copy(picture.toPath(), new File(ImgUtil.cropImageUri.getPath()).toPath());
		shadowOf(act).receiveResult(crop, Activity.RESULT_CANCELED, null);	// backing out of the crop uploads nothing
		// A canceled crop uploads nothing, so no progress dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, null);

		ClientPersionInfo info = new ClientPersionInfo(app);
		// After upload, the stored head-face URL carries the member's id and a t= parameter.
		TestSupport.await(() -> info.getUserHeadFace().startsWith("http://cms.platform.example/headface.jpg?id=m1902&"));
		assertTrue(info.getUserHeadFace().contains("?t="));
		assertEquals("图片提交成功", ShadowToast.getTextOfLatestToast());
		// The backend keeps the uploaded image as Base64, and a non-empty decoded body shows bytes
		// arrived.
		byte[] stored = Base64.getDecoder().decode(person.getAsJsonObject("headFaces").get("m1902").getAsString());
		assertTrue(stored.length > 0);
	}

	@Test
	public void nicknameIsSavedOrRefusedAsWritten() {
		JsonObject m = member("m1903", "13800001903");
		PersonInfo info = open(PersonInfo.class, new Intent(app, PersonInfo.class));
		info.findViewById(R.id.buy_personinfo_ll_nikename).performClick();
		// The same intent is opened twice: once for a refused name, once for an accepted one.
		Intent toFix = forResult(info, FixNickName.class);

		FixNickName refused = open(FixNickName.class, toFix);
		// The space and # are outside 汉字, digits and letters, so the name is refused locally. No
		// dialog shows, so no request is sent.
		type(refused, R.id.fix_phonenumber_et_nickname, "小王 #1");
		refused.findViewById(R.id.fixnickname_tv_save).performClick();
		assertEquals("昵称仅支持汉字、数字及字母", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		FixNickName act = open(FixNickName.class, toFix);
		type(act, R.id.fix_phonenumber_et_nickname, "老王2号");
		act.findViewById(R.id.fixnickname_tv_save).performClick();
		TestSupport.await(act::isFinishing);
		// Result code 1 signals a saved nickname. The new name is stored both in the member JSON
		// and in the client info.
		assertEquals(1, shadowOf(act).getResultCode());
		assertEquals("老王2号", m.get("nickName").getAsString());
		assertEquals("老王2号", new ClientPersionInfo(app).getUserNikeName());
	}

	@Test
	public void emailIsUpdatedAndShownOnReturn() {
		JsonObject m = member("m1904", "13800001904");
		// The controller is kept so PersonInfo can be paused and resumed after the email screen
		// finishes.
		ActivityController<PersonInfo> c = Robolectric.buildActivity(PersonInfo.class, new Intent(app, PersonInfo.class)).setup();
		c.get().findViewById(R.id.buy_personinfo_ll_email).performClick();
		Intent toUpdate = next(c.get(), UpdateInfo.class);
		// type 3 selects the email form of UpdateInfo.
		assertEquals(3, toUpdate.getIntExtra("type", 0));
		UpdateInfo act = open(UpdateInfo.class, toUpdate);
		type(act, R.id.update_info_et, "not-an-email");
		act.findViewById(R.id.update_info_btn_save).performClick();
		assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
		type(act, R.id.update_info_et, "lao.wang@mail.example");
		act.findViewById(R.id.update_info_btn_save).performClick();
		TestSupport.await(act::isFinishing);
		assertEquals("lao.wang@mail.example", m.get("email").getAsString());
		// The resume reloads the profile, so the new email shows without reopening the screen.
		c.pause().resume();
		assertEquals("lao.wang@mail.example", text(c.get(), R.id.buy_personinfo_tv_email));
	}

	@Test
	public void phoneIsChangedWithTheRightSmsCodeOnly() {
		Robolectric.buildActivity(Main.class).setup(); // the SMS reply's toast goes through the launcher
		JsonObject m = member("m1905", "13800001905");
		PersonInfo info = open(PersonInfo.class, new Intent(app, PersonInfo.class));
		info.findViewById(R.id.buy_personinfo_ll_phone).performClick();
		FixPhone fix = open(FixPhone.class, next(info, FixPhone.class));
		assertEquals("13800001905", text(fix, R.id.bindingphone_tv_phone));
		fix.findViewById(R.id.bindingphone_btn_fixphone).performClick();
		Intent toNumber = forResult(fix, FixPhoneNumber.class);

		FixPhoneNumber number = open(FixPhoneNumber.class, toNumber);
		type(number, R.id.fix_phonenumber_et_phone, "13800001905");
		type(number, R.id.fix_phonenumber_et_password, "wrong");
		// A wrong password gives a toast and leaves the new-phone section hidden. The right one
		// shows it.
		number.findViewById(R.id.fix_phonenumber_btn_submit).performClick();
		awaitToast("手机号或密码错误");
		type(number, R.id.fix_phonenumber_et_password, "123456");
		number.findViewById(R.id.fix_phonenumber_btn_submit).performClick();
		TestSupport.await(() -> number.findViewById(R.id.fix_phonenumber_ll_fixphone).getVisibility() == View.VISIBLE);

		type(number, R.id.fix_phonenumber_et_newphone, "13900001905");
		number.findViewById(R.id.fix_phonenumber_btn_fix).performClick();
		// Asking to change the number first shows a picture-captcha dialog, and the backend's
		// captcha text is typed into it.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof DialogWithPicValidate);
		Dialog captcha = ShadowDialog.getLatestDialog();
		((EditText) captcha.findViewById(R.id.dialog_pic_validate_et)).setText(person.get("captcha").getAsString());
		captcha.findViewById(R.id.dialog_pic_validate_btn_ok).performClick();
		Intent[] toCode = { forResult(number, VertifySmsCode.class) };
		assertEquals("13900001905", toCode[0].getStringExtra("phone"));
		// The code screen receives the new number and type 3.
		assertEquals("3", toCode[0].getStringExtra("type"));

		String code = person.getAsJsonObject("smsCodes").get("13900001905").getAsString();
		VertifySmsCode vertify = open(VertifySmsCode.class, toCode[0]);
		// Appending 1 makes the code wrong. The screen stays open and the member's phone is
		// unchanged.
		type(vertify, R.id.vertify_et_code, code + "1");
		vertify.findViewById(R.id.vertify_btn_sure).performClick();
		awaitToast("验证码错误");
		assertFalse(vertify.isFinishing());
		assertEquals("13800001905", m.get("phone").getAsString());

		type(vertify, R.id.vertify_et_code, code);
		vertify.findViewById(R.id.vertify_btn_sure).performClick();
		TestSupport.await(vertify::isFinishing);
		// The right code finishes with result code 1 and stores the new phone in both places.
		assertEquals(1, shadowOf(vertify).getResultCode());
		assertEquals("13900001905", m.get("phone").getAsString());
		assertEquals("13900001905", new ClientPersionInfo(app).getPhone());
		// Results are passed back by hand: FixPhoneNumber turns the 1 into its own result 1, and
		// FixPhone finishes on receiving it.
		shadowOf(number).receiveResult(toCode[0], 1, null);
		assertEquals(1, shadowOf(number).getResultCode());
		shadowOf(fix).receiveResult(toNumber, 1, null);
		assertTrue(fix.isFinishing());
	}

	@Test
	public void personCentreFromThePageGroupOpensLoginThenTheMessageCentreRows() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// goNextPage with these ids starts DynPersonCenter5006 from a plain host activity.
		new FreePageGroup(home).goNextPage("1001", "5006", true, FreePageGroup.PAGE_TYPE_MODULE, "5006");
		ActivityController<DynPersonCenter5006> c = Robolectric.buildActivity(DynPersonCenter5006.class,
				next(home, DynPersonCenter5006.class)).setup();
		DynPersonCenter5006 centre = c.get();
		TestSupport.await(() -> "个人中心".equals(text(centre, R.id.personcenter_tv_title)));
		centre.findViewById(R.id.personcenter_ll_msg).performClick();
		// Without a login, the message row opens SmsLogin instead of the message centre.
		next(centre, SmsLogin.class);

		TestSupport.login(app);
		// Pause and resume make the centre read the new login, which shows the phone and lets the
		// message row open the message centre.
		c.pause().resume();
		assertEquals("13800000001", text(centre, R.id.personcenter_tv_phone));
		centre.findViewById(R.id.personcenter_ll_msg).performClick();
		PersonMsgCenterAct msgCentre = open(PersonMsgCenterAct.class, next(centre, PersonMsgCenterAct.class));
		assertEquals("消息中心", text(msgCentre, R.id.t_topmenu_tv_title));
		ListView list = (ListView) msgCentre.findViewById(R.id.msgcenter_listview);
		// The list has a header, so its three wrapped rows sit at list positions 1 to 3.
		assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		// Position 2 opens the friend list, 3 the TMsg screen, and 1 the system messages.
		shadowOf(list).performItemClick(2);
		next(msgCentre, XFriendListAct.class);
		shadowOf(list).performItemClick(3);
		next(msgCentre, TMsg.class);
		shadowOf(list).performItemClick(1);
		PersonLbsMsg sys = open(PersonLbsMsg.class, next(msgCentre, PersonLbsMsg.class));
		ListView msgs = (ListView) sys.findViewById(R.id.lbsmsg_listview);
		TestSupport.await(() -> msgs.getAdapter() != null);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < msgs.getAdapter().getCount(); i++)
			shown.append(msgs.getAdapter().getItem(i)).append('\n');
		// The system messages include 订单提醒 and 欢迎使用 but not 积分到账.
		assertTrue(shown.toString(), shown.toString().contains("订单提醒"));
		assertTrue(shown.toString().contains("欢迎使用"));
		assertFalse(shown.toString().contains("积分到账"));
	}
}
