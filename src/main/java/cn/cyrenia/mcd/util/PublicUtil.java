/*
 * Device, formatting, hashing and validation helpers. Lookups that can fail return "" instead of
 * throwing. getAESCode builds its key from getMD5Str of the client flag.
 */
package cn.cyrenia.mcd.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.cyrenia.ckj10893181.HQCHApplication;

/**
 * 公共工具类
 */
public class PublicUtil {

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			// A missing Wi-Fi service, an exception or a null address all give "".
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 版本名称
	 */
	public static String getVersionCode(Context context, String pkg) {
		try {
			// Returns the package's versionName, or "" if the package is not installed.
			return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 请求参数转json串
	 */
	public static String map2Json(Map<String, Object> map) {
		return new Gson().toJson(map);
	}

	public static int dip2px(float dpValue) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null input is hashed as the empty string.
			byte[] bytes = md.digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// "%02x" keeps leading zeros, so the 16-byte digest always becomes 32 hex
				// characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 提交校验码：用客户标识的MD5作密钥，AES加密当前时间
	 */
	public static String getAESCode() {
		try {
			// The first 16 hex characters of the MD5 give 16 bytes, which makes an AES-128 key.
			byte[] key = getMD5Str(HQCHApplication.CLIENT_FLAG).substring(0, 16).getBytes("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			// The plaintext is the current epoch milliseconds as a decimal string; the ciphertext
			// is returned as lowercase hex.
			byte[] bytes = cipher.doFinal(String.valueOf(System.currentTimeMillis()).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getFormatTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static boolean checkMobilePhoneNew(String phone) {
		// Requires exactly 11 digits, a leading 1, and a second digit from 3 to 9; any other
		// character fails the match.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 昵称仅支持汉字、数字及字母
	 */
	public static boolean checkNickName(String name) {
		// Allows only the CJK range 4e00–9fa5, ASCII letters and digits; "+" makes an empty name
		// fail.
		return name != null && name.matches("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");
	}

	public static void closeKeyBoard(Activity act) {
		// With no focused view there is no window token, so the keyboard is left as it is.
		View view = act.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}
}
