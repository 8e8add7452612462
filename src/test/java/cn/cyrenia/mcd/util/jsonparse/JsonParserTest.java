/*
 * Tests the JSON helpers on bad input and on list replies. Failing constants, null, or a missing
 * list key give null. A list's total count is copied onto every parsed element.
 */
package cn.cyrenia.mcd.util.jsonparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.ArrayList;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;
import cn.cyrenia.mcd.vo.base.RetVo;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

public class JsonParserTest {

	/**
	 * The anonymous TypeToken subclass captures the full generic type ArrayList<BaseReturnVo>,
	 * which the list parsers need to build typed elements.
	 */
	private final Type listType = new TypeToken<ArrayList<BaseReturnVo>>() {
	}.getType();

	@Test
	public void badInputGivesNull() {
		assertNull(JsonParserUtil.parseJson2Vo(WebServiceRequest.NO_DATA, RetVo.class));
		assertNull(JsonParserUtil.parseJson2Vo(WebServiceRequest.WEB_ERROR, RetVo.class));
		assertNull(JsonParserUtil.parseJson2Vo(null, RetVo.class));
		assertNull(JsonParserDyn.parseJson2List(WebServiceRequest.WEB_ERROR, listType, "list", "count"));
		// The reply parses but has no "list" key, so the item parser returns null.
		assertNull(JsonParserDyn.parseItem2Vo("{\"retFlag\":\"1\"}", listType, "list"));
	}

	@Test
	public void listsCarryTheTotalCount() {
		// The count arrives as the string "12" and still becomes the int 12 on each element; it is
		// the total, not the element's index.
		ArrayList<BaseReturnVo> list = JsonParserDyn.parseJson2List("{\"count\":\"12\",\"list\":[{},{}]}", listType, "list", "count");
		assertEquals(2, list.size());
		assertEquals(12, list.get(1).getCount());
		// Without key names the parser reads "item" and "count".
		list = JsonParserDyn.parseJson2List("{\"count\":5,\"item\":[{}]}", listType);
		assertEquals(5, list.get(0).getCount());
		// A bare JSON array is also accepted.
		assertEquals(3, JsonParserDyn.parseJson2List("[{},{},{}]", listType).size());
	}
}
