package cn.cyrenia.vertify.activity.free.dyn;

/**
 * 新店：进入店铺页（按"groupId"）
 */
public class NewShopAct extends DynShopDetail {
}
