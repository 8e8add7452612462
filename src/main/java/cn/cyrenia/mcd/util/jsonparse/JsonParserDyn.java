/*
 * Parses dynamic-page JSON on top of JsonParserUtil. The list parser accepts either a bare array
 * or an object holding an "item" array with a "count" total. The total is copied onto every
 * BaseReturnVo in the list, and structural mismatches yield null instead of exceptions.
 */
package cn.cyrenia.mcd.util.jsonparse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 动态信息的json解析：内容不是期望的json时返回null
 */
public class JsonParserDyn {

	public static <T> T parseJson2Vo(String json, Class<T> cls) {
		return JsonParserUtil.parseJson2Vo(json, cls);
	}

	/**
	 * 解析对象中key节点的内容(对象或列表)
	 */
	public static <T> T parseItem2Vo(String json, Type type, String key) {
		JsonElement node = JsonParserUtil.getNode(json, key);
		// A missing node ends with null instead of parsing nothing.
		if (node == null) {
			return null;
		}
		return JsonParserUtil.fromJson(node, type);
	}

	/**
	 * 列表：返回内容是数组时直接解析，是对象时取"item"节点，总数取"count"节点
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList parseJson2List(String json, Type type) {
		JsonElement e = JsonParserUtil.parse(json);
		// A top-level array is parsed as the list directly; an object falls through to the
		// "item"/"count" form.
		if (e != null && e.isJsonArray()) {
			return JsonParserUtil.<ArrayList<Object>>fromJson(e, type);
		}
		return JsonParserDyn.<Object>parseJson2List(json, type, "item", "count");
	}

	/**
	 * 解析listKey节点的列表，每一项(BaseReturnVo)记下countKey节点的总条数
	 */
	public static <T> ArrayList<T> parseJson2List(String json, Type type, String listKey, String countKey) {
		JsonObject obj = JsonParserUtil.parseObject(json);
		if (obj == null) {
			return null;
		}
		JsonArray array = JsonParserUtil.asArray(obj.get(listKey));
		if (array == null) {
			return null;
		}
		ArrayList<T> list = JsonParserUtil.fromJson(array, type);
		// The count is applied only when the list parsed and the key exists; a count that is not
		// an int becomes 0.
		if (list != null && obj.has(countKey)) {
			int count;
			try {
				count = obj.get(countKey).getAsInt();
			} catch (Exception ex) {
				count = 0;
			}
			for (T item : list) {
				// Every item receives the same total, which lets each row know the overall result
				// size.
				if (item instanceof BaseReturnVo) {
					((BaseReturnVo) item).setCount(count);
				}
			}
		}
		return list;
	}
}
