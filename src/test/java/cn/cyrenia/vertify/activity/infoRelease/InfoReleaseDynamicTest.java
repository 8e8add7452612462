/*
 * Drives the info-release publishing flow under Robolectric. setUp logs in, sets the screen width,
 * area code and city. Each form test then opens the category grid, picks a category and
 * subcategory, fills the form the chosen template renders, and publishes. The form starts
 * sub-screens such as the option list, multi-select, address, place search and gallery. Each one
 * is built from the intent the form started last, using next, and its result is handed back with
 * returnTo, so steps must run in the order the form starts them. Assertions read the stored post
 * back from the backend's info area by its title.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static cn.cyrenia.ckj10893181.TestSupport.await;
import static cn.cyrenia.vertify.activity.infoRelease.InfoTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

@RunWith(RobolectricTestRunner.class)
public class InfoReleaseDynamicTest {

	@Before
	public void setUp() {
		TestSupport.backend();
		login("u9");
		// These are static application fields that outlive a single test. Each one is reset here
		// so a test never depends on what an earlier test left behind; the place-search test, for
		// example, overwrites currentPosName.
		YYGYContants.screenWidth = 1080;
		HQCHApplication.adCode = "440305";
		HQCHApplication.currentPosName = "";
		// Stores 深圳市 as the user's chosen city through the helper, so screens that read the chosen
		// city find a value rather than nothing.
		new ClientInitInfoHelpler(RuntimeEnvironment.getApplication(), "10893181").setUserSelectCityName("深圳市");
	}

	/**
	 * Clicks grid position category, then item sub in the alert dialog that click opens, and
	 * builds the form activity the grid started. Waiting for the 标题 text means the template has
	 * been rendered, so callers can fill rows right away.
	 */
	private InfoReleaseDynamic openForm(int category, int sub) {
		InfoCategoryNine nine = Robolectric.buildActivity(InfoCategoryNine.class).setup().get();
		GridView grid = nine.findViewById(R.id.info_category_nine_grid);
		// The grid's adapter is set asynchronously. Clicking a position before it exists would hit
		// no item.
		await(() -> grid.getAdapter() != null);
		shadowOf(grid).performItemClick(category);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sub);
		InfoReleaseDynamic form = next(nine, InfoReleaseDynamic.class);
		await(() -> text(form.getWindow().getDecorView(), "标题") != null);
		return form;
	}

	@Test
	public void postsAFilledFormWithPictureAndLocation() throws Exception {
		// Replaces the u9 login from setUp, which is why memberId is later expected to be m1001.
		login("m1001");	// a registered member (市民小王)
		InfoReleaseDynamic form = openForm(0, 0);
		View root = form.getWindow().getDecorView();
		text(root, "标题").setText("阳光三室出租");
		EditText rent = (EditText) text(root, "请输入租金");
		rent.setText("4200");
		// Masking with TYPE_MASK_CLASS keeps only the input class, so the check still passes if
		// variation or flag bits are also set on the rent field.
		assertEquals(InputType.TYPE_CLASS_NUMBER, rent.getInputType() & InputType.TYPE_MASK_CLASS);
		text(root, "请输入房屋描述").setText("南北通透");
		text(root, "请输入联系电话").setText("13900000000");

		// option list (InfoCategorySelect)
		clickRow(root, "请选择户型");
		InfoCategorySelect select = next(form, InfoCategorySelect.class);
		PullDownListView options = select.findViewById(R.id.info_subcategory_list_listview);
		clickRow(options, "三室");
		// Delivers the option screen's result to the form. Without it the chosen 三室 never reaches
		// the row checked next.
		returnTo(form, select);
		assertNotNull(text(root, "三室"));

		// two-level linked picker, placed after a gap row in the template
		clickRow(root, "请选择区域");
		// The linked picker is a dialog rather than an activity, so it comes from ShadowDialog and
		// not from the started intents.
		Dialog picker = ShadowDialog.getLatestDialog();
		// Column 0 is set before column 1 because the two columns are linked. Value 1 in each
		// column gives the 福田区/车公庙 text asserted below.
		NumberPicker first = findPicker((ViewGroup) picker.getWindow().getDecorView(), 0);
		first.setValue(1);
		findPicker((ViewGroup) picker.getWindow().getDecorView(), 1).setValue(1);
		text(picker.getWindow().getDecorView(), "确定").performClick();
		assertNotNull(text(root, "福田区/车公庙"));

		// multi-select tags (InfoSelectMuti)
		clickRow(root, "配套（可多选）");
		InfoSelectMuti muti = next(form, InfoSelectMuti.class);
		clickRow(muti.getWindow().getDecorView(), "空调");
		clickRow(muti.getWindow().getDecorView(), "宽带");
		// Finish returns the two ticked tags as the multi-select screen's result.
		muti.findViewById(R.id.info_subcategory_list_btn_finish).performClick();
		returnTo(form, muti);

		// location: InfoAddressSelect, then the place search in the city
		clickRow(root, "位置");
		InfoAddressSelect address = next(form, InfoAddressSelect.class);
		EditText keyword = address.findViewById(R.id.info_address_select_et);
		keyword.setText("深圳大学");
		// Only a key-up ENTER is sent to start the place search here, unlike the list and search
		// screens, which react to key-down.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		InfoSearchAddress search = next(address, InfoSearchAddress.class);
		PullDownListView places = search.findViewById(R.id.info_search_address_listview);
		// Position 1 is clicked next, so the wait requires at least two rows.
		await(() -> places.getAdapter() != null && places.getAdapter().getCount() > 1);
		shadowOf(places).performItemClick(1);
		await(() -> search.isFinishing());
		// Results travel back innermost first: search to address, then address to form.
		returnTo(address, search);
		returnTo(form, address);
		assertNotNull(text(root, "深圳大学"));

		pickPicture(form);

		form.findViewById(R.id.info_release_dyn_publish).performClick();
		// Publishing completes asynchronously, and the form finishes only once the post has been
		// accepted.
		await(() -> form.isFinishing());
		assertEquals("信息已提交请等待审核", ShadowToast.getTextOfLatestToast());
		JsonObject post = post("阳光三室出租");
		assertEquals("m1001", post.get("memberId").getAsString());
		assertEquals("4200", post.get("price").getAsString());
		assertEquals("440305", post.get("areaCode").getAsString());
		assertEquals("深圳大学", post.get("address").getAsString());
		// Comparing the exact JSON text checks both which option ids were sent and their order.
		assertEquals("[\"33\",\"52\",\"522\",\"71\",\"73\"]", post.get("options").toString());
		assertEquals(1, post.getAsJsonArray("pics").size());
		// the post's page: the member's nickname, the chosen tags' names and the picture, not the form's labels
		String page = new String(new URL("http://cms.platform.example/infoReleaseView.html?id=" + post.get("infoReleaseId").getAsString())
				.openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The rendered page shows the member's nickname inside a link, the tag names joined by 、,
		// and the stored picture URL.
		assertTrue(page.contains(">市民小王</a>") && page.contains("<p>配套：空调、宽带</p>")
				&& page.contains("<img src=\"" + post.getAsJsonArray("pics").get(0).getAsString()));
		// Label hints from the form, 可多选 and 最多, must not appear on the page.
		assertFalse(page.contains("可多选") || page.contains("最多"));

		// The new post must then appear in three listings, each loaded asynchronously: the
		// member's page, a keyword search in source 1, and the 101 subcategory list.
		Intent mine = new Intent(form, InfoReleaseMemberDetail.class).putExtra("infoReleaseMemberId", "m1001");
		InfoReleaseMemberDetail member = Robolectric.buildActivity(InfoReleaseMemberDetail.class, mine).setup().get();
		ListView posts = member.findViewById(R.id.info_member_detail_listview);
		await(() -> titles(posts.getAdapter()).contains("阳光三室出租"));

		Intent find = new Intent(form, InfoReleaseSearchAll.class).putExtra("sourceId", "1");
		InfoReleaseSearchAll searchAll = Robolectric.buildActivity(InfoReleaseSearchAll.class, find).setup().get();
		EditText words = searchAll.findViewById(R.id.info_base_search_et);
		words.setText("阳光");
		// This search screen fires on a key-down ENTER.
		words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView found = searchAll.findViewById(R.id.info_base_search_listview);
		await(() -> titles(found.getAdapter()).contains("阳光三室出租"));

		Intent sub = new Intent(form, InfoSubCategorySourceList.class).putExtra("categoryAppSub", "101")
				.putExtra("sourceId", "1").putExtra("isOpenLocation", "1").putExtra("title", "房屋出租");
		InfoSubCategorySourceList list = Robolectric.buildActivity(InfoSubCategorySourceList.class, sub).setup().get();
		ListView listed = list.findViewById(R.id.info_subcategory_source_list_listview);
		await(() -> titles(listed.getAdapter()).contains("阳光三室出租"));
	}

	@Test
	public void placeSearchFollowsTheChosenCityAndKeepsThePick() {
		// isInfoRelease 0 opens the place search on its own, outside the form flow.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), InfoSearchAddress.class)
				.putExtra("cityName", "深圳市").putExtra("isInfoRelease", "0");
		InfoSearchAddress search = Robolectric.buildActivity(InfoSearchAddress.class, start).setup().get();
		search.findViewById(R.id.info_search_address_ll_select_city).performClick();
		// The city picker is started for a result and flagged with isSecond 1.
		Intent city = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals("1", city.getStringExtra("isSecond"));
		// Returning 北京市 under request code 1 switches the search city. The 广场 search after it must
		// run in the new city.
		shadowOf(search).receiveResult(city, 1, new Intent().putExtra("cityName", "北京市"));
		EditText keyword = search.findViewById(R.id.info_search_address_et_search);
		keyword.setText("广场");
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		PullDownListView places = search.findViewById(R.id.info_search_address_listview);
		await(() -> places.getAdapter() != null && places.getAdapter().getCount() == 4);
		assertNotNull(text(places, "中关村广场"));
		// Picking row 2 finishes the screen and has three effects: it writes the place name to
		// currentPosName, returns its adCode, and saves it as the first entry of the helper's
		// _InfoListData list.
		shadowOf(places).performItemClick(2);
		await(() -> search.isFinishing());
		assertEquals("中关村广场", HQCHApplication.currentPosName);
		assertEquals("110108", shadowOf(search).getResultIntent().getStringExtra("adCode"));
		assertEquals("中关村广场", new ClientInitInfoHelpler(search, "10893181").<BaiduiAddressVo>getInfoDataList("_InfoListData").get(0).getName());
	}

	@Test
	public void paidPostWithoutPicturesGoesToPaymentAndStaysUnlistedWhenUnpaid() {
		// Category 1 with sub 0 uses template t201, the same one the next test edits, and this
		// post carries no picture.
		InfoReleaseDynamic form = openForm(1, 0);
		View root = form.getWindow().getDecorView();
		text(root, "标题").setText("八成新书桌");
		text(root, "请输入价格").setText("120");
		text(root, "请输入描述").setText("搬家转让");
		form.findViewById(R.id.info_release_dyn_publish).performClick();
		await(() -> form.isFinishing());
		// For this category, publishing finishes the form and starts InfoOrderPay instead of
		// showing the review toast.
		InfoOrderPay pay = next(form, InfoOrderPay.class);
		pay.findViewById(R.id.info_order_pay_btn).performClick();
		// Payment fails here. The pay screen stays open and the stored post keeps status 0 with an
		// empty pics array.
		await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals("0", post("八成新书桌").get("status").getAsString());
		assertEquals(0, post("八成新书桌").getAsJsonArray("pics").size());
	}

	@Test
	public void aRequiredPictureGridEmptiedAgainIsRefused() throws Exception {
		// Item 7 of template t201 is the picture grid. The template is shared backend data, so the
		// required flag set here is put back to 0 in finally.
		JsonObject grid = TestSupport.area("info").getAsJsonObject("templates").getAsJsonObject("t201")
				.getAsJsonArray("templateItem").get(7).getAsJsonObject();
		grid.addProperty("isRequired", "1");
		try {
			InfoReleaseDynamic form = openForm(1, 0);
			View root = form.getWindow().getDecorView();
			text(root, "标题").setText("旧台灯");
			text(root, "请输入价格").setText("30");
			text(root, "请输入描述").setText("能用");
			GridView pics = pickPicture(form);
			// With a picture present, position 0 holds it and a click removes it, taking the
			// grid's count from 2 back to 1.
			shadowOf(pics).performItemClick(0);
			assertEquals(1, pics.getAdapter().getCount());
			form.findViewById(R.id.info_release_dyn_publish).performClick();
			// A required grid that has been emptied blocks publishing with the 请选择图片 toast, and
			// the form stays open.
			assertTrue(ShadowToast.showedToast("请选择图片"));
			assertFalse(form.isFinishing());
		} finally {
			grid.addProperty("isRequired", "0");
		}
	}

	/** Picks a picture from the gallery (MultiImageSelectorActivity) into the form's picture grid. */
	private static GridView pickPicture(InfoReleaseDynamic form) throws Exception {
		// Writes an 800×600 PNG into DCIM so the gallery has an image to list.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dcim, "room.png"))) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		GridView pics = form.findViewById(R.id.info_release_dyn_gridview);
		// Position 0 of the empty grid opens the gallery.
		shadowOf(pics).performItemClick(0);
		MultiImageSelectorActivity gallery = next(form, MultiImageSelectorActivity.class);
		// Selects gallery position 1, then commit returns the selection to the form.
		shadowOf((GridView) gallery.findViewById(R.id.mis_grid)).performItemClick(1);
		gallery.findViewById(R.id.mis_commit).performClick();
		returnTo(form, gallery);
		// One picked picture raises the grid's count from 1 to 2.
		assertEquals(2, pics.getAdapter().getCount());
		return pics;
	}

	/**
	 * Searches depth-first for the index-th NumberPicker in layout order. The one-element array
	 * carries the count through the recursion.
	 */
	private static NumberPicker findPicker(ViewGroup root, int index) {
		int[] seen = { 0 };
		return findPicker(root, index, seen);
	}

	private static NumberPicker findPicker(ViewGroup root, int index, int[] seen) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			// seen grows only on pickers, so index 0 is the first picker met and index 1 the next
			// one.
			if (v instanceof NumberPicker && seen[0]++ == index)
				return (NumberPicker) v;
			// A NumberPicker's own children are not searched, so views inside it are never
			// counted.
			if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
				NumberPicker found = findPicker((ViewGroup) v, index, seen);
				if (found != null)
					return found;
			}
		}
		// Returns null when fewer than index + 1 pickers exist under root.
		return null;
	}
}
