/*
 * A whole publish form: its id, the release price as a string and the ordered list of
 * InfoReleaseEditTemplateItemVo fields, all read-only through getters.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.util.ArrayList;
import java.io.Serializable;

public class InfoReleaseEditTemplateVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String releasePrice;
	private ArrayList<InfoReleaseEditTemplateItemVo> templateItem;

	public String getId() {
		return id;
	}

	public String getReleasePrice() {
		return releasePrice;
	}

	public ArrayList<InfoReleaseEditTemplateItemVo> getTemplateItem() {
		return templateItem;
	}
}
