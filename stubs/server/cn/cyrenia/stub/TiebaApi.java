package cn.cyrenia.stub;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend: the forum (tieba.ws and the sendTopic / sendComment / sendReport servlets). The "tieba" block of
 * data.json holds "tiebas" (tiebaId, tiebaName), "topics" (topicId, tiebaId, userId, nickName, title, content, time),
 * "comments" (commentId, topicId, parentId "" for a reply to the topic or the commentId replied to, userId, nickName,
 * content, time) and "reports" (what sendReport stored).
 */
public class TiebaApi {

	public static void register(Backend b) {
		b.ws("tieba.ws", "getTopicList", req -> topicList(b, req));
		b.ws("tieba.ws", "getTopicDetail", req -> topicDetail(b, req));
		b.ws("tieba.ws", "getCommentList", req -> commentList(b, req));
		b.ws("tieba.ws", "getMsgList", req -> msgList(b, req));
		b.post("/servlet/v2.0/sendTopic", req -> sendTopic(b, req));
		b.post("/servlet/v2.0/sendComment", req -> sendComment(b, req));
		b.post("/servlet/v2.0/sendReport", req -> sendReport(b, req));
	}

	private static String topicList(Backend b, Req req) {
		JsonObject tieba = find(b, "tiebas", "tiebaId", req.str("tiebaId"));
		if (tieba == null)
			return Backend.fail("贴吧不存在");
		JsonArray all = new JsonArray();
		for (JsonElement e : list(b, "topics"))
			if (str(tieba, "tiebaId").equals(str(e, "tiebaId")))
				all.add(withCount(b, e.getAsJsonObject()));
		JsonObject r = new JsonObject();
		r.addProperty("tiebaName", str(tieba, "tiebaName"));
		r.addProperty("count", all.size());
		r.add("topicList", Backend.page(newestFirst(all), req.json));
		return Backend.ok(r);
	}

	private static String topicDetail(Backend b, Req req) {
		JsonObject topic = find(b, "topics", "topicId", req.str("topicId"));
		if (topic == null)
			return Backend.fail("帖子不存在");
		JsonObject r = withCount(b, topic);
		JsonArray comments = new JsonArray();
		for (JsonElement e : list(b, "comments"))
			if (str(topic, "topicId").equals(str(e, "topicId")) && "".equals(str(e, "parentId")))
				comments.add(e);
		r.add("commentList", comments);
		return Backend.ok(r);
	}

	/** the comment commentId and the replies to it; every comment of the topic when commentId is empty */
	private static String commentList(Backend b, Req req) {
		String commentId = req.str("commentId");
		JsonArray comments = new JsonArray();
		for (JsonElement e : list(b, "comments"))
			if (String.valueOf(req.str("topicId")).equals(str(e, "topicId")) && (commentId == null || commentId.isEmpty()
					|| commentId.equals(str(e, "commentId")) || commentId.equals(str(e, "parentId"))))
				comments.add(e);
		JsonObject r = new JsonObject();
		r.addProperty("count", comments.size());
		r.add("commentList", comments);
		return Backend.ok(r);
	}

	/** the member's messages: others' replies to the member's topics and comments */
	private static String msgList(Backend b, Req req) {
		String memberId = req.str("memberId");
		if (memberId == null || memberId.isEmpty())
			return Backend.fail("请先登录");
		JsonArray msgs = new JsonArray();
		for (JsonElement e : list(b, "comments")) {
			if (memberId.equals(str(e, "userId")))
				continue;
			JsonObject target = "".equals(str(e, "parentId")) ? find(b, "topics", "topicId", str(e, "topicId"))
					: find(b, "comments", "commentId", str(e, "parentId"));
			if (target != null && memberId.equals(str(target, "userId")))
				msgs.add(e);
		}
		JsonObject r = new JsonObject();
		r.addProperty("count", msgs.size());
		r.add("msgList", Backend.page(newestFirst(msgs), req.json));
		return Backend.ok(r);
	}

	private static String sendTopic(Backend b, Req req) {
		JsonObject p = req.json;
		if (empty(p, "memberId"))
			return Backend.fail("请先登录");
		if (find(b, "tiebas", "tiebaId", str(p, "tiebaId")) == null)
			return Backend.fail("贴吧不存在");
		if (empty(p, "title") || empty(p, "content"))
			return Backend.fail("标题和内容不能为空");
		JsonObject t = item(b, "topics", "topicId", p);
		t.addProperty("tiebaId", str(p, "tiebaId"));
		t.addProperty("title", str(p, "title"));
		return Backend.ok(t);
	}

	private static String sendComment(Backend b, Req req) {
		JsonObject p = req.json;
		if (empty(p, "memberId"))
			return Backend.fail("请先登录");
		if (find(b, "topics", "topicId", str(p, "topicId")) == null)
			return Backend.fail("帖子不存在");
		if (empty(p, "content"))
			return Backend.fail("内容不能为空");
		JsonObject c = item(b, "comments", "commentId", p);
		c.addProperty("topicId", str(p, "topicId"));
		c.addProperty("parentId", empty(p, "commentId") ? "" : str(p, "commentId"));
		return Backend.ok(c);
	}

	private static String sendReport(Backend b, Req req) {
		JsonObject p = req.json;
		if (empty(p, "memberId"))
			return Backend.fail("请先登录");
		if (empty(p, "content"))
			return Backend.fail("请填写举报理由");
		JsonObject r = item(b, "reports", "reportId", p);
		for (String key : new String[] { "isInfo", "infoReleaseId", "topicId", "commentId" })
			if (!empty(p, key))
				r.addProperty(key, str(p, key));
		return Backend.ok(r);
	}

	/** a new entry of the named list with the next id, the sender and the content, stored and returned */
	private static JsonObject item(Backend b, String name, String idKey, JsonObject p) {
		int max = 0;
		for (JsonElement e : list(b, name))
			max = Math.max(max, Integer.parseInt(str(e, idKey)));
		JsonObject o = new JsonObject();
		o.addProperty(idKey, String.valueOf(max + 1));
		o.addProperty("userId", str(p, "memberId"));
		o.addProperty("nickName", empty(p, "nickName") ? "" : str(p, "nickName"));
		o.addProperty("content", str(p, "content"));
		o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		list(b, name).add(o);
		return o;
	}

	private static JsonObject withCount(Backend b, JsonObject topic) {
		int n = 0;
		for (JsonElement e : list(b, "comments"))
			if (str(topic, "topicId").equals(str(e, "topicId")))
				n++;
		JsonObject r = topic.deepCopy();
		r.addProperty("commentNum", n);
		return r;
	}

	private static JsonArray newestFirst(JsonArray a) {
		JsonArray r = new JsonArray();
		for (int i = a.size() - 1; i >= 0; i--)
			r.add(a.get(i));
		return r;
	}

	private static JsonArray list(Backend b, String name) {
		JsonObject area = b.area("tieba");
		if (!area.has(name))
			area.add(name, new JsonArray());
		return area.getAsJsonArray(name);
	}

	private static JsonObject find(Backend b, String name, String key, String value) {
		for (JsonElement e : list(b, name))
			if (value != null && value.equals(str(e, key)))
				return e.getAsJsonObject();
		return null;
	}

	private static boolean empty(JsonObject o, String key) {
		String s = str(o, key);
		return s == null || s.trim().isEmpty();
	}

	private static String str(JsonElement o, String key) {
		JsonElement e = o.getAsJsonObject().get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
