/*
 * Parses JSON text with one shared Gson instance and turns parse or mapping failures into null
 * results instead of exceptions. Text flows through parse, then parseObject, which keeps only a
 * top-level object, then getNode, which picks one non-null member. parseJson2List maps that member
 * with fromJson only when it is an array.
 */
package cn.cyrenia.mcd.util.jsonparse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * json解析(gson)：内容不是期望的json时返回null，不抛异常
 */
public class JsonParserUtil {

	/**
	 * Gson instances are thread-safe, so this one instance serves every static call.
	 */
	private static final Gson gson = new Gson();

	public static <T> T parseJson2Vo(String json, Class<T> cls) {
		try {
			// Gson returns null for a null json; malformed text or a type mismatch throws and is
			// caught below.
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 返回对象中node节点的列表（不带类型参数，调用处可直接强转为所需的列表类型）
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList parseJson2List(String json, Type type, String node) {
		JsonElement list = getNode(json, node);
		// A missing, JSON null or non-array node yields null, not an empty list, so callers must
		// check for null.
		if (list == null || !list.isJsonArray()) {
			return null;
		}
		return fromJson(list, type);
	}

	static <T> T fromJson(JsonElement e, Type type) {
		try {
			return gson.fromJson(e, type);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 对象中的node节点，不是json对象或没有该节点时为null
	 */
	static JsonElement getNode(String json, String node) {
		JsonObject obj = parseObject(json);
		// has() alone is not enough, because a member written as null is present but JsonNull; for
		// {"a":null} and node "a" this returns null.
		if (obj == null || !obj.has(node) || obj.get(node).isJsonNull()) {
			return null;
		}
		return obj.get(node);
	}

	static JsonObject parseObject(String json) {
		JsonElement e = parse(json);
		// Top-level arrays and primitives give null, so getNode only works on objects.
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	static JsonElement parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			// parseString throws on malformed text, and the catch turns that into null.
			return JsonParser.parseString(json);
		} catch (Exception e) {
			return null;
		}
	}

	static JsonArray asArray(JsonElement e) {
		// Null-tolerant cast: null or any non-array element gives null instead of the
		// IllegalStateException getAsJsonArray would throw.
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
	}
}
