/*
 * Tests two dyn screens against the stub data. The news detail is opened with the extras its
 * callers pass (a type and a serialized vo in the bund bundle) and must show the stored title and
 * content for id 302. The 3011 form is reached through the page group and built from the server's
 * field list. An empty submit is refused with a toast, and a filled one stores one submit and
 * closes the screen.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.vertify.activity.free.FreePageGroup;

/** The news detail and the custom form (module 3011). */
@RunWith(RobolectricTestRunner.class)
public class DynMsgTest {

	@Test
	public void newsDetailShowsTheNewsItsCallerNames() {
		ShopSearchActTest.start();
		DynMsgListReturnVo vo = new DynMsgListReturnVo();
		vo.setId("302");
		Bundle bundle = new Bundle();
		bundle.putSerializable("vo", vo);
		// The detail takes the news id from the vo inside the bund bundle; type 2 is passed the
		// way its caller passes it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynMsgDetail.class).putExtra("type", 2).putExtra("bund", bundle);
		DynMsgDetail act = Robolectric.buildActivity(DynMsgDetail.class, intent).setup().get();
		TextView title = act.findViewById(R.id.dyn_msg_detail_tv_title);
		// The title arrives after a background load, so it is awaited before its text is compared.
		TestSupport.await(() -> title.getText().length() > 0);
		assertEquals("老城区蛋糕店评选结果公布", title.getText().toString());
		assertTrue(((TextView) act.findViewById(R.id.dyn_msg_detail_tv_content)).getText().toString().startsWith("经过两周投票"));
	}

	@Test
	public void formFromTheModuleTableIsFilledAndSubmitted() {
		DynPaySourceTest.login("dyn-former");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Module 3011 with parameter f1 is routed through a page group on a bare host activity,
		// which only records the intent it starts.
		new FreePageGroup(host).goNextPage("1002", "f1", true, FreePageGroup.PAGE_TYPE_MODULE, "3011");
		Intent next = DynPaySourceTest.next(host);
		assertEquals(DynMsgSubmit3011Act.class.getName(), next.getComponent().getClassName());
		DynMsgSubmit3011Act act = Robolectric.buildActivity(DynMsgSubmit3011Act.class, next).setup().get();
		LinearLayout fields = act.findViewById(R.id.dyn_submit3011_ll_fields);
		// The fields are built from the server's form definition, which gives six children for
		// this form.
		TestSupport.await(() -> fields.getChildCount() == 6);
		assertEquals("活动报名", ((TextView) act.findViewById(R.id.dyn_submit3011_tv_title)).getText().toString());
		JsonArray submits = TestSupport.area("dyn").getAsJsonArray("formSubmits");
		// The submit count is taken first, so the new entry can be found at index before.
		int before = submits.size();

		// An empty submit stops at the first required field with a toast and stores nothing, as
		// the count check below confirms.
		act.findViewById(R.id.dyn_submit3011_btn_submit).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		((EditText) fields.getChildAt(1)).setText("张三");
		((EditText) fields.getChildAt(3)).setText("13800000000");
		act.findViewById(R.id.dyn_submit3011_btn_submit).performClick();
		// The screen finishes once the backend accepts the submit.
		TestSupport.await(act::isFinishing);
		assertEquals(before + 1, submits.size());
		// The first entry of the stored fieldList carries the name typed into child 1.
		assertEquals("张三", submits.get(before).getAsJsonObject().getAsJsonArray("fieldList").get(0).getAsJsonObject().get("value").getAsString());
	}
}
