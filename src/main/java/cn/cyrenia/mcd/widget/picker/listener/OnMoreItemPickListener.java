/*
 * Callback that receives the picked index at each level of a linked picker.
 */
package cn.cyrenia.mcd.widget.picker.listener;

/**
 * 多级选择器的选中回调，参数为各级选中的下标（Integer），不存在的级为 null。
 */
public interface OnMoreItemPickListener<F, S, T> {

    void onItemPicked(F first, S second, T third);
}
