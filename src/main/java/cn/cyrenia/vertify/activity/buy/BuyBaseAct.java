package cn.cyrenia.vertify.activity.buy;

import cn.cyrenia.vertify.activity.BaseAct;

/**
 * 购物模块页面的基类
 */
public class BuyBaseAct extends BaseAct {
}
