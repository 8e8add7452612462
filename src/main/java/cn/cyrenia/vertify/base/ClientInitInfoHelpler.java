package cn.cyrenia.vertify.base;

import android.content.Context;
import android.content.SharedPreferences;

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
}
