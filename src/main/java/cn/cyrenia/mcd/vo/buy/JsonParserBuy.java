/*
 * Entry points for parsing shopping responses, each forwarding to JsonParserUtil or JsonParserDyn.
 * parseJson2Vo and parseToListByNode reach JsonParserUtil, which returns null on failure; the
 * node-based object parse and the top-level list parse go to JsonParserDyn.
 */
package cn.cyrenia.mcd.vo.buy;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;

import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;

/**
 * 购物模块的json解析：内容不是期望的json时返回null
 */
public class JsonParserBuy {

	public static <T> T parseJson2Vo(String json, Class<T> cls) {
		return JsonParserUtil.parseJson2Vo(json, cls);
	}

	/**
	 * 解析对象中node节点的对象
	 */
	public static <T> T parseJson2VoByNode(String json, Class<T> cls, String node) {
		return JsonParserDyn.parseItem2Vo(json, cls, node);
	}

	/**
	 * 解析对象中node节点的列表
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList parseToListByNode(String json, Type type, String node) {
		return JsonParserUtil.parseJson2List(json, type, node);
	}

	@SuppressWarnings("rawtypes")
	public static ArrayList parseJson2List(String json, Type type) {
		return JsonParserDyn.parseJson2List(json, type);
	}

	/**
	 * 对象中node节点的值(字符串)，没有时为null
	 */
	public static String parseNodeResult(String json, String node) {
		// Asking for JsonElement.class fetches the node untyped so its kind can be checked below.
		JsonElement e = JsonParserDyn.parseItem2Vo(json, JsonElement.class, node);
		if (e == null) {
			return null;
		}
		// A primitive comes back bare, so the JSON string "abc" gives abc and the number 12 gives
		// "12"; an object or array comes back as compact JSON text such as {"a":1}.
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
