/*
 * Factory that produces a fresh carousel page holder on demand.
 */
package cn.cyrenia.mcd.widget.mzbanner;

/**
 * 轮播页面ViewHolder的创建者
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

	VH createViewHolder();
}
