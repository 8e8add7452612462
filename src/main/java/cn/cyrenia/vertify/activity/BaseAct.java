/*
 * Base activity for these screens. It keeps the activity context, creates the member info object
 * on first use, and shows loading dialogs and toasts. It also turns a web-service response string
 * into a success flag. The checkResult variants differ mainly in which toasts they show. Three of
 * them parse the response as JSON and succeed only when retFlag is "1". The two-argument form
 * hands that test to YYGYContants.checkResult. checkResultShowRet runs the three-argument check
 * with no success toast, then parses the same string again to show its retMsg.
 */
package cn.cyrenia.vertify.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.Map;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.base.RetVo;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 页面基类：登录信息、加载框、提示和接口结果判断
 */
public class BaseAct extends Activity {

	protected Context mContext;
	protected Dialog loadDialog;
	/** 每页条数 */
	protected int pageSize = 10;
	/**
	 * Created on first use by getInfo and then kept for the life of the activity.
	 */
	private ClientPersionInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * 当前登录会员的信息
	 */
	public ClientPersionInfo getInfo() {
		if (info == null) {
			info = new ClientPersionInfo(this);
		}
		return info;
	}

	public String map2Json(Map<String, Object> map) {
		return PublicUtil.map2Json(map);
	}

	public Dialog createLoadingDialog(int msg) {
		return HQCHApplication.createLoadingDialog(this, msg);
	}

	/**
	 * 屏幕宽高
	 */
	protected void initBaseDesplaySize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Stored in shared static fields, so later reads see the size from whichever activity
		// called this last.
		YYGYContants.screenWidth = dm.widthPixels;
		YYGYContants.screenHeight = dm.heightPixels;
	}

	public void initToast(String msg) {
		initToast(msg, Toast.LENGTH_SHORT);
	}

	public void initToast(String msg, int len) {
		// A null message shows nothing. checkResult relies on this, so a null sucStr means no
		// success toast.
		if (msg != null) {
			Toast.makeText(this, msg, len).show();
		}
	}

	public void initToast(int msg, int len) {
		Toast.makeText(this, msg, len).show();
	}

	/**
	 * retFlag为"1"时成功并提示sucStr(为null时不提示)；失败提示retMsg；请求失败或内容错误提示errStr
	 */
	public boolean checkResult(String str, String errStr, String sucStr) {
		boolean result = false;
		// A transport failure is caught before parsing, so errStr is shown instead of a parse
		// error.
		if (WebServiceRequest.WEB_ERROR.equals(str)) {
			initToast(errStr);
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(str);
			// getString throws when retFlag is missing, or retMsg in the failure branch. The catch
			// then shows errStr and result stays false.
			if ("1".equals(jsonObject.getString("retFlag"))) {
				result = true;
				initToast(sucStr);
			} else {
				initToast(jsonObject.getString("retMsg"), Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			initToast(errStr);
		}
		return result;
	}

	/**
	 * retFlag为"1"时成功，不提示；否则提示errStr
	 */
	public boolean checkResult(String str, String errStr) {
		// A null response is passed on as an empty string.
		if (YYGYContants.checkResult(str == null ? "" : str)) {
			return true;
		}
		initToast(errStr);
		return false;
	}

	/**
	 * retFlag为"1"时成功，不提示；失败提示返回的retMsg，内容错误提示errStr
	 */
	public boolean checkResultRetMsg(String str, String errStr) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			if ("1".equals(jsonObject.getString("retFlag"))) {
				return true;
			}
			initToast(jsonObject.getString("retMsg"));
		} catch (Exception e) {
			initToast(errStr);
		}
		return false;
	}

	/**
	 * 成功或失败都提示返回的retMsg，内容错误提示errStr
	 */
	public boolean checkResultShowRet(String str, String errStr) {
		// Passing null for sucStr suppresses the success toast, so only the retMsg below is shown.
		boolean result = checkResult(str, errStr, null);
		if (result) {
			// Parses str a second time, into a RetVo, to read its retMsg.
			initToast(getRetResult(str, errStr).getRetMsg());
		}
		return result;
	}

	/**
	 * 解析返回的结果标识，内容错误时提示errStr并返回null
	 */
	public RetVo getRetResult(String str, String errStr) {
		// A null result means the text could not be mapped. It is toasted with errStr and returned
		// as null to the caller.
		RetVo vo = JsonParserUtil.parseJson2Vo(str, RetVo.class);
		if (vo == null) {
			initToast(errStr);
		}
		return vo;
	}
}
