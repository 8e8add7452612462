package cn.cyrenia.mcd.vo.takeaway;

/**
 * 配送时间段
 */
public class TakeawayHourTimeVo
{
}
