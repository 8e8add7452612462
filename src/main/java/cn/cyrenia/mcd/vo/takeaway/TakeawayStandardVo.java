package cn.cyrenia.mcd.vo.takeaway;

import java.io.Serializable;

/**
 * 商品规格（随商品经Intent传递）
 */
@SuppressWarnings("serial")
public class TakeawayStandardVo implements Serializable
{
}
