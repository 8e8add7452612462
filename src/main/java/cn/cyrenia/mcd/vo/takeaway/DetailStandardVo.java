/*
 * Holds one spec option of a takeaway product: its display name, extra price, a stock flag ("0" in
 * stock, "1" none) and id, plus a selected flag for the picker.
 */
package cn.cyrenia.mcd.vo.takeaway;

public class DetailStandardVo {
	private String standardName; //规格属性显示名
	private String addPrice; //加价
	/**
	 * Starts false, so a new option shows as unchosen until setSelect(true) is called.
	 */
	private boolean isSelect = false; //是否选中
	private String haveStock;//是否有库存 0：有  1：无
	private String standardId;//规格id
	
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getStandardName() {
		return standardName;
	}
	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}
	public String getAddPrice() {
		return addPrice;
	}
	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}
	public String getHaveStock() {
		return haveStock;
	}
	public void setHaveStock(String haveStock) {
		this.haveStock = haveStock;
	}
	public String getStandardId() {
		return standardId;
	}
	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}
	
	
	
}
