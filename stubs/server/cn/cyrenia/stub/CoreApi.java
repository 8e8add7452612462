package cn.cyrenia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend, core area (business.ws): the client's settings, the free pages' definitions and the city list,
 * all read from the "core" block of stubs/data.json.
 */
public class CoreApi {

	public static void register(Backend b) {
		JsonObject core = b.area("core");
		b.ws("business.ws", "getClientInfo", req -> Backend.ok(core.getAsJsonObject("clientInfo")));
		b.ws("business.ws", "getFreePage", req -> {
			String id = req.str("pageId");
			for (JsonElement e : core.getAsJsonArray("pages"))
				if (e.getAsJsonObject().get("sys_pageID").getAsString().equals(id))
					return Backend.ok(e.getAsJsonObject());
			return Backend.fail("页面不存在");
		});
		b.ws("business.ws", "getCityList", req -> {
			JsonObject r = new JsonObject();
			r.add("cityList", Backend.page(core.getAsJsonArray("cities"), req.json));
			return Backend.ok(r);
		});
	}
}
