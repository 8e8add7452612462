package cn.cyrenia.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend, core area (business.ws): the client's settings, the free pages' definitions and the city list,
 * all read from the "core" block of stubs/data.json; (cms.ws) the home page views' container pictures (their targets
 * are BuyApi's getActiveIdWithDynamicId records), galleries and headlines, and their pictures (/upload/core/...,
 * solid images of the given size and colour).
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
		b.ws("cms.ws", "getContainerInfo", req -> {
			JsonObject c = byKey(core, "containers", req.str("dynamicId"));
			if (c == null)
				return "";
			JsonObject r = new JsonObject();
			r.add("picUrl", c.get("picUrl"));
			return Backend.ok(r);
		});
		b.ws("cms.ws", "getDynamicGallery", req -> {
			JsonObject g = byKey(core, "galleries", req.str("sourceId"));
			return g == null ? Backend.fail("轮播图不存在") : Backend.ok(g);
		});
		b.ws("cms.ws", "getDynamicHeadline", req -> {
			JsonObject g = byKey(core, "headlines", req.str("sourceId"));
			return g == null ? Backend.fail("头条不存在") : Backend.ok(g);
		});
		for (Map.Entry<String, JsonElement> e : core.getAsJsonObject("pictures").entrySet()) {
			JsonArray p = e.getValue().getAsJsonArray();	// [width, height, rgb]
			b.image("/upload/core/" + e.getKey(), req -> png(p.get(0).getAsInt(), p.get(1).getAsInt(), Integer.parseInt(p.get(2).getAsString(), 16)));
		}
	}

	/** A solid picture of the given size and colour. */
	static byte[] png(int w, int h, int rgb) throws java.io.IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new java.awt.Color(rgb));
		g.fillRect(0, 0, w, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Serves each picture an area's data names under the path prefix, a solid picture coloured by its name. */
	static void pictures(Backend b, JsonObject area, String prefix) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(prefix + "[^\"]+").matcher(area.toString());
		while (m.find()) {
			String path = m.group();
			b.image(path, req -> png(160, 120, path.hashCode() & 0x7f7f7f));
		}
	}

	private static JsonObject byKey(JsonObject core, String block, String key) {
		JsonElement e = key == null ? null : core.getAsJsonObject(block).get(key);
		return e == null ? null : e.getAsJsonObject();
	}
}
