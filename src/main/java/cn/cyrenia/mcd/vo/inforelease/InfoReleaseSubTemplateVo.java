/*
 * One answer to a publish-form field, filled through setters with free text, picked option ids,
 * coordinates and config option ids. Only the item id, the text and the two option ids can be read
 * back, because itemType, lat, lng and configOptionIds have setters alone, and coordinates are
 * kept as strings.
 */
package cn.cyrenia.mcd.vo.inforelease;

public class InfoReleaseSubTemplateVo {

	private String templateItemId;
	private String itemType;
	private String submitText;
	private String optionId;
	private String optionId1;
	private String lat;
	private String lng;
	private String configOptionIds;

	public String getTemplateItemId() {
		return templateItemId;
	}

	public void setTemplateItemId(String templateItemId) {
		this.templateItemId = templateItemId;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getSubmitText() {
		return submitText;
	}

	public void setSubmitText(String submitText) {
		this.submitText = submitText;
	}

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public String getOptionId1() {
		return optionId1;
	}

	public void setOptionId1(String optionId1) {
		this.optionId1 = optionId1;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setConfigOptionIds(String configOptionIds) {
		this.configOptionIds = configOptionIds;
	}
}
