/*
 * Represents one day in the delivery time picker: its label, whether it is selected, and that
 * day's TakeawayHourTimeVo slots.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

/**
 * 配送时间实体类
 */
public class TakeawayDeliveryTimeVo{
	
    private String dayTime;
    /**
     * Primitive, so false until setSelect(true); selecting one day here does not clear the others.
     */
    private boolean isSelect;			//是否已经被选中
    
    private ArrayList<TakeawayHourTimeVo> hourTime;	// 配送时间
    
	public boolean isSelect()
	{
		return isSelect;
	}

	public void setSelect(boolean isSelect)
	{
		this.isSelect = isSelect;
	}



	public String getDayTime()
	{
		return dayTime;
	}

	public void setDayTime(String dayTime)
	{
		this.dayTime = dayTime;
	}

	public ArrayList<TakeawayHourTimeVo> getHourTime()
	{
		return hourTime;
	}

	public void setHourTime(ArrayList<TakeawayHourTimeVo> hourTime)
	{
		this.hourTime = hourTime;
	}

}
