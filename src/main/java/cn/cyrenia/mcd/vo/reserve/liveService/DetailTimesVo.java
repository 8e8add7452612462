/*
 * One time slot within ServiceTimesVo; times and counts are strings, so comparing or summing them
 * needs parsing first.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

/**
 * 某天的一个服务时段：status 1可预约，serviceSum 可预约数量
 */
public class DetailTimesVo {
	private String status;
	private String startTime;
	private String endTime;
	private String serviceSum;

	public String getStatus() {
		return status;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getServiceSum() {
		return serviceSum;
	}
}
