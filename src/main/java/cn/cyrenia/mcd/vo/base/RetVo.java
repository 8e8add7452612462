/*
 * Result header of a call: an int flag, a message and an int wait time, readable only through
 * getters.
 */
package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 接口返回的结果标识
 */
public class RetVo implements Serializable {
	private int retFlag;
	private String retMsg;
	private int waitTime;

	public int getRetFlag() {
		return retFlag;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public int getWaitTime() {
		return waitTime;
	}
}
