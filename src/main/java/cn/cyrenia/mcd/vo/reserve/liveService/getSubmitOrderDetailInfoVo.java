/*
 * Carries the details shown when submitting a reservation order: item name, picture link, price,
 * purchase limit, notice, furthest reservable day, bookable time text and a list of ServiceTimesVo
 * entries. Apart from toString it only stores and returns values. Every scalar is a String, so
 * callers must parse numbers such as price or limitCount themselves, and the list is kept by
 * reference.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.base.BaseVo;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class getSubmitOrderDetailInfoVo extends BaseVo
{

	private String name;
	private String picUrl;
	private String price;
	private String limitCount;
	private String notice;
	private String maxReserveDay;
	private String timeInterval;	//门票可预定时间
	
	public String getTimeInterval()
	{
		return timeInterval;
	}

	public void setTimeInterval(String timeInterval)
	{
		this.timeInterval = timeInterval;
	}

	/**
	 * This and setServiceTimesl write the same serviceTimes field, so either name fills the list
	 * that getServiceTimes returns.
	 */
	public void setServiceTimes(ArrayList<ServiceTimesVo> serviceTimes)
	{
		this.serviceTimes = serviceTimes;
	}

	private ArrayList<ServiceTimesVo> serviceTimes;
	
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getPicUrl()
	{
		return picUrl;
	}
	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}
	public String getPrice()
	{
		return price;
	}
	public void setPrice(String price)
	{
		this.price = price;
	}
	public String getLimitCount()
	{
		return limitCount;
	}
	public void setLimitCount(String limitCount)
	{
		this.limitCount = limitCount;
	}
	public String getNotice()
	{
		return notice;
	}
	public void setNotice(String notice)
	{
		this.notice = notice;
	}
	public String getMaxReserveDay()
	{
		return maxReserveDay;
	}
	public void setMaxReserveDay(String maxReserveDay)
	{
		this.maxReserveDay = maxReserveDay;
	}
	public ArrayList<ServiceTimesVo> getServiceTimes()
	{
		return serviceTimes;
	}
	public void setServiceTimesl(ArrayList<ServiceTimesVo> serviceTimes)
	{
		this.serviceTimes = serviceTimes;
	}
	@Override
	public String toString()
	{
		// Unset fields print as null, and serviceTimes is rendered through the list's own
		// toString.
		return "getSubmitOrderDetailInfoVo [name=" + name + ", picUrl=" + picUrl + ", price=" + price + ", limitCount=" + limitCount + ", notice="
				+ notice + ", maxReserveDay=" + maxReserveDay + ", serviceTimes=" + serviceTimes + "]";
	}
	
	
}
