package cn.cyrenia.stub;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in backend: one request as the handlers see it. */
public class Req {
	/** the URL path, e.g. /v2.0/cms.ws or /apliay_sign.action */
	public String path;
	/** the form field "method" (the web service method), null when absent */
	public String method;
	/** the form field "json" parsed, {} when absent or not an object */
	public JsonObject json = new JsonObject();
	/** every text field (query string, form-urlencoded body, multipart text parts) */
	public Map<String, String> form = new LinkedHashMap<String, String>();
	/** the file parts of a multipart body, by field name */
	public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	/** a text field of json, or null when absent */
	public String str(String key) {
		JsonElement e = json.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
