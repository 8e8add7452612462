package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 临时订单的店铺留言
 */
public class BuyTempShopMsgVo implements Serializable {
}
