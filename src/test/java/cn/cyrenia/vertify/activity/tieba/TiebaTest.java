/*
 * Robolectric tests for the forum screens: the topic list TMain, the editor TEdit used for topics,
 * replies and reports, TTopicDetail, TCommentList and the message list TMsg. Forum data lives in
 * TestSupport.area("tieba"); tests check what the screens show and what the editor stored, reading
 * the newest entry with last(). Screens that start TEdit for a result are sent the result by hand,
 * as Robolectric does not deliver it, and the tests then wait for the reload. Login state is set
 * through ClientPersionInfo, with member 101 logged in by default.
 */
package cn.cyrenia.vertify.activity.tieba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class TiebaTest {

	@Before
	public void setUp() {
		TestSupport.backend();
		login("101");
	}

	private static void login(String userId) {
		ClientPersionInfo info = new ClientPersionInfo(RuntimeEnvironment.getApplication());
		info.updateUserId(userId);
		// A null id also clears the nickname; otherwise the nickname is built from the id, for
		// example 101 gives 会员101.
		info.updateUserNikeName(userId == null ? null : "会员" + userId);
	}

	/** the lower lines of a list's rows once it has some */
	private static List<String> texts(Activity act, int listId) {
		ListView list = (ListView) act.findViewById(listId);
		// Waits for the first rows, then reads every item's "text" entry; each item must be a Map
		// holding one, or toString throws.
		TestSupport.await(() -> list.getAdapter().getCount() > 0);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			r.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("text").toString());
		return r;
	}

	/** starts the screen its caller asked for, types into TEdit and sends; returns TEdit once it has closed */
	private static TEdit send(Intent intent, String title, String content) {
		TEdit edit = Robolectric.buildActivity(TEdit.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.t_edit_et_title)).setText(title);
		((EditText) edit.findViewById(R.id.t_edit_et_content)).setText(content);
		// The top-right button sends; the helper then waits for the editor to finish, so a send
		// that is refused leaves it waiting.
		edit.findViewById(R.id.t_topmenu_btn_right).performClick();
		TestSupport.await(edit::isFinishing);
		return edit;
	}

	private static JsonObject last(String list) {
		JsonArray a = TestSupport.area("tieba").getAsJsonArray(list);
		// The newest entry, since stored items are appended; an empty array throws.
		return a.get(a.size() - 1).getAsJsonObject();
	}

	@Test
	public void topicWrittenInTEditShowsInTMainAndDetail() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), TMain.class).putExtra("tiebaId", "1");
		TMain main = Robolectric.buildActivity(TMain.class, start).setup().get();
		assertTrue(texts(main, R.id.t_main_list).contains("环湖绿道开放了"));
		assertEquals("城市论坛", ((TextView) main.findViewById(R.id.t_topmenu_tv_title)).getText().toString());

		// The top-right button of TMain starts TEdit for a result, and that same intent is reused
		// when the result is delivered.
		main.findViewById(R.id.t_topmenu_btn_right).performClick();
		IntentForResult post = shadowOf(main).getNextStartedActivityForResult();
		TEdit edit = send(post.intent, "夜市几点开", "新开的夜市营业到几点？");
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// The tiebaId from TMain's intent must reach the stored topic.
		assertEquals("1", last("topics").get("tiebaId").getAsString());

		// Delivering the result makes TMain reload; the new topic is expected at position 0.
		shadowOf(main).receiveResult(post.intent, Activity.RESULT_OK, null);
		TestSupport.await(() -> "夜市几点开".equals(((Map<?, ?>) ((ListView) main.findViewById(R.id.t_main_list)).getAdapter().getItem(0)).get("text")));
		ListView list = (ListView) main.findViewById(R.id.t_main_list);
		// Position 0 is the new topic, so the topicid it starts must equal the stored topicId.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(last("topics").get("topicId").getAsString(), open.getStringExtra("topicid"));

		TTopicDetail detail = Robolectric.buildActivity(TTopicDetail.class, open).setup().get();
		TextView content = (TextView) detail.findViewById(R.id.t_detail_tv_content);
		// The content fills in after loading, so the test waits for it before comparing.
		TestSupport.await(() -> content.getText().length() > 0);
		assertEquals("新开的夜市营业到几点？", content.getText().toString());
		assertEquals("夜市几点开", ((TextView) detail.findViewById(R.id.t_detail_tv_title)).getText().toString());
	}

	@Test
	public void reportFromInfoDetailIsStoredAndReturnsOk() {
		// as InfoReleaseDetail's report starts it, for a result
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TEdit.class);
		// operateType 1 with isInfo and infoReleaseId makes TEdit store a report on an info item;
		// an empty title is accepted.
		intent.putExtra("operateType", 1);
		intent.putExtra("isInfo", "1");
		intent.putExtra("infoReleaseId", "77");
		TEdit edit = send(intent, "", "虚假信息");
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		JsonObject report = last("reports");
		assertEquals("77", report.get("infoReleaseId").getAsString());
		assertEquals("1", report.get("isInfo").getAsString());
		assertEquals("虚假信息", report.get("content").getAsString());
		// The reporter is the member logged in by setUp.
		assertEquals("101", report.get("userId").getAsString());
	}

	@Test
	public void reportFromTopicDetailNeedsLoginAndReasonThenIsStored() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TTopicDetail.class).putExtra("topicid", "2");
		TTopicDetail detail = Robolectric.buildActivity(TTopicDetail.class, open).setup().get();
		assertEquals(List.of("路边有补给点吗？"), texts(detail, R.id.t_detail_list));
		detail.findViewById(R.id.t_topmenu_btn_right).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The report count is taken before the refused attempts, to show they stored nothing.
		int before = TestSupport.area("tieba").getAsJsonArray("reports").size();

		login(null);
		// Built after logging out, so the send below starts the login screen instead of storing a
		// report.
		TEdit edit = Robolectric.buildActivity(TEdit.class, intent).setup().get();
		edit.findViewById(R.id.t_topmenu_btn_right).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

		login("101");
		edit.findViewById(R.id.t_topmenu_btn_right).performClick();
		// Logged in again but with empty fields, the send is refused with a toast and the editor
		// stays open.
		TestSupport.await(() -> "请填写举报理由".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertEquals(before, TestSupport.area("tieba").getAsJsonArray("reports").size());

		// A new editor is built from the same intent, so the topicId from the detail reaches the
		// stored report.
		send(intent, "", "广告");
		assertEquals("2", last("reports").get("topicId").getAsString());
	}

	@Test
	public void commentListFromSearchShowsReplyThreadAndTakesReplies() {
		// as the advanced search opens a reply
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCommentList.class);
		intent.putExtra("topicId", "1");
		intent.putExtra("topicUserId", "-1");
		intent.putExtra("commentId", "1");
		// These extras match how the advanced search opens a reply thread; the list shows comment
		// 1 followed by its reply.
		intent.putExtra("replayType", 3);
		TCommentList act = Robolectric.buildActivity(TCommentList.class, intent).setup().get();
		assertEquals(List.of("滨江公园不错，有沙池。", "谢谢，周六去看看。"), texts(act, R.id.t_comment_list));

		act.findViewById(R.id.t_topmenu_btn_right).performClick();
		IntentForResult reply = shadowOf(act).getNextStartedActivityForResult();
		send(reply.intent, "", "我也去");
		// The reply is stored under comment 1, and after the result is delivered the list holds
		// three rows.
		assertEquals("1", last("comments").get("parentId").getAsString());
		shadowOf(act).receiveResult(reply.intent, Activity.RESULT_OK, null);
		TestSupport.await(() -> ((ListView) act.findViewById(R.id.t_comment_list)).getAdapter().getCount() == 3);
	}

	@Test
	public void msgListShowsOthersRepliesToMember() {
		// Built with no intent extras; it lists replies for the logged-in member 101.
		TMsg act = Robolectric.buildActivity(TMsg.class).setup().get();
		// 101's topic 1 got a reply from 102; 101's own reply there and 101's reply on 102's topic are no messages
		assertEquals(List.of("滨江公园不错，有沙池。"), texts(act, R.id.t_msg_list));
		((ListView) act.findViewById(R.id.t_msg_list)).performItemClick(null, 0, 0);
		// Clicking the message opens the topic it belongs to.
		assertEquals("1", shadowOf(act).getNextStartedActivity().getStringExtra("topicid"));
	}
}
