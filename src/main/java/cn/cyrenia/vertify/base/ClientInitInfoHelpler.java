/*
 * Stores per-client local settings in a private SharedPreferences file named clientInitInfo_ plus
 * the client flag, so each flag gets its own store. String settings go through get and put, and a
 * missing key reads as null; the two boolean flags default to false. Lists are stored under a key
 * the caller chooses, as Java-serialized bytes encoded in Base64. Every write uses commit, which
 * writes synchronously and blocks the calling thread until done.
 */
package cn.cyrenia.vertify.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 客户端的本地设置（按客户标识保存在SharedPreferences里）
 */
public class ClientInitInfoHelpler {

	private SharedPreferences sp;

	public ClientInitInfoHelpler(Context context, String clientFlag) {
		sp = context.getSharedPreferences("clientInitInfo_" + clientFlag, Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return sp.getString(key, null);
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public boolean getIsDebug() {
		// Only read here; it stays false until that key is written.
		return sp.getBoolean("isDebug", false);
	}

	public boolean getNeedSMS() {
		return sp.getBoolean("needSMS", false);
	}

	public void setNeedSMS(boolean needSMS) {
		sp.edit().putBoolean("needSMS", needSMS).commit();
	}

	public String getUserSelectCityCode() {
		return get("userSelectCityCode");
	}

	public void setUserSelectCityCode(String code) {
		put("userSelectCityCode", code);
	}

	public String getUserSelectCityName() {
		return get("userSelectCityName");
	}

	public void setUserSelectCityName(String name) {
		put("userSelectCityName", name);
	}

	public String getUserSelectAreaName() {
		return get("userSelectAreaName");
	}

	public void setUserSelectAreaName(String name) {
		put("userSelectAreaName", name);
	}

	public String getUserSelectDataId() {
		return get("userSelectDataId");
	}

	public void setUserSelectDataId(String id) {
		put("userSelectDataId", id);
	}

	public String getTopMenuBgColor() {
		return get("topMenuBgColor");
	}

	public void setTopMenuBgColor(String color) {
		put("topMenuBgColor", color);
	}

	/** 商品搜索历史(逗号分隔) */
	public String getShopSearcgHistory() {
		return get("shopSearchHistory");
	}

	public void setShopSearcgHistory(String history) {
		put("shopSearchHistory", history);
	}

	/** 外卖商品搜索历史(逗号分隔) */
	public String getTakeawayShopSearcgHistory() {
		return get("takeawayShopSearchHistory");
	}

	public void setTakeawayShopSearcgHistory(String history) {
		put("takeawayShopSearchHistory", history);
	}

	/**
	 * 保存的列表(元素须可序列化)，没有时为空列表
	 */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> getInfoDataList(String key) {
		String data = get(key);
		if (data != null) {
			try {
				// The stored string is Base64-decoded and then deserialized. Any bad Base64,
				// missing class or I/O error is caught and ends in the empty list below.
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
				// Only the cast to ArrayList is checked at runtime. Elements are cast to T later,
				// where the caller uses them, so a list saved with a different element type fails
				// there.
				return (ArrayList<T>) in.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both a missing key and any failure return a new empty list, never null.
		return new ArrayList<T>();
	}

	public void setInfoDataList(String key, ArrayList<?> list) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(list);
			out.close();
			// NO_WRAP keeps the value on one line, and the reader's Base64.DEFAULT decodes that
			// form too. If serialization fails, nothing is written and the old value stays.
			put(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验码加密：MD5(text + key)
	 */
	public static String encryptByMD5(String text, String key) {
		// The two strings are joined with no separator before hashing, so text "ab" with key "c"
		// hashes the same as "a" with "bc".
		return PublicUtil.getMD5Str(text + key);
	}
}
