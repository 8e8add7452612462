/*
 * Keeps the logged-in member's profile, token, chat account and reading-power tip settings in the
 * private preferences file clientPersionInfo. A null user id means nobody is logged in. Each
 * getter reads one key with a null default, and each update writes it with commit. The file name
 * is fixed rather than split by client flag, so every instance reads and writes the same data.
 */
package cn.cyrenia.vertify.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录会员的信息，保存在SharedPreferences里；getUserId()为null表示未登录
 */
public class ClientPersionInfo {

	private static final String PREFS = "clientPersionInfo";
	private SharedPreferences sp;

	public ClientPersionInfo(Context context) {
		sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return sp.getString(key, null);
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getUserId() {
		return get("userId");
	}

	public void updateUserId(String userId) {
		// On Android, putString with a null value removes the key, so updateUserId(null) makes
		// getUserId read null again, which means logged out.
		put("userId", userId);
	}

	public String getPhone() {
		return get("phone");
	}

	public void updatePhone(String phone) {
		put("phone", phone);
	}

	public String getUserNikeName() {
		return get("userNikeName");
	}

	public void updateUserNikeName(String name) {
		put("userNikeName", name);
	}

	public String getUserSex() {
		return get("userSex");
	}

	public void updateUserSex(String sex) {
		put("userSex", sex);
	}

	public String getUserEmail() {
		return get("userEmail");
	}

	public void updateUserEmail(String email) {
		put("userEmail", email);
	}

	public String getUserToken() {
		return get("userToken");
	}

	public void updateUserToken(String token) {
		put("userToken", token);
	}

	public String getUserHeadFace() {
		return get("userHeadFace");
	}

	public void updateUserHeadFace(String headFace) {
		put("userHeadFace", headFace);
	}

	/** "0" 不能修改昵称 */
	public void updateNikeNameRight(String right) {
		put("nikeNameRight", right);
	}

	public String getUserViewPower() {
		return get("userViewPower");
	}

	public void updateUserViewPower(String power) {
		put("userViewPower", power);
	}

	public int getUserShowPowerTip() {
		// An int flag that reads 0 when it was never set. The tests set it to 0 to get the plain
		// no-power message instead of the tip dialog.
		return sp.getInt("userShowPowerTip", 0);
	}

	public void updateUserShowPowerTip(int show) {
		sp.edit().putInt("userShowPowerTip", show).commit();
	}

	public String getUserPowerTipTitle() {
		return get("userPowerTipTitle");
	}

	public void updateUserPowerTipTitle(String title) {
		put("userPowerTipTitle", title);
	}

	public String getUserPowerTipUrl() {
		return get("userPowerTipUrl");
	}

	public void updateUserPowerTipUrl(String url) {
		put("userPowerTipUrl", url);
	}

	public String getUserSign() {
		return get("userSign");
	}

	public void updateUserSign(String sign) {
		put("userSign", sign);
	}

	/** 聊天账号 */
	public String getUserJIDUserName() {
		return get("userJIDUserName");
	}

	public void updateUserJIDUserName(String name) {
		put("userJIDUserName", name);
	}

	public String getUserJIDPass() {
		return get("userJIDPass");
	}

	public void updateUserJIDPass(String pass) {
		put("userJIDPass", pass);
	}

	public void setUserJIDUserName(String name) {
		// Alias of updateUserJIDUserName; both names write the key userJIDUserName.
		updateUserJIDUserName(name);
	}

	public void setUserJIDPass(String pass) {
		// Alias of updateUserJIDPass; both names write the key userJIDPass.
		updateUserJIDPass(pass);
	}

	/**
	 * 会员最后查看消息的时间
	 */
	public void updateLastMsgTime(String userId, String time) {
		// One key per member, e.g. lastMsgTime_42, so members sharing a device keep separate
		// times. A null user id gives the key lastMsgTime_null.
		put("lastMsgTime_" + userId, time);
	}
}
