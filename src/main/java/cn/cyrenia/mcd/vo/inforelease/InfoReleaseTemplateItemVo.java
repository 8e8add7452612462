/*
 * A filter group for searching released information: its type, name and item id plus its options,
 * defined as the nested InfoReleaseTemplateOptionVo. Options are read-only except the check flag,
 * which is the only mutable state and is toggled through setCheck.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoReleaseTemplateItemVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String name;
	private String infoReleaseTemplateItemId;
	private ArrayList<InfoReleaseTemplateOptionVo> infoReleaseTemplateOptionsList;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getInfoReleaseTemplateItemId() {
		return infoReleaseTemplateItemId;
	}

	public ArrayList<InfoReleaseTemplateOptionVo> getInfoReleaseTemplateOptionsList() {
		return infoReleaseTemplateOptionsList;
	}

	public static class InfoReleaseTemplateOptionVo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String infoReleaseTemplateOptionId;
		private String name;
		/**
		 * A primitive boolean, so it starts false and is never null; Java serialization keeps its
		 * value along with the option.
		 */
		private boolean check;

		public String getInfoReleaseTemplateOptionId() {
			return infoReleaseTemplateOptionId;
		}

		public String getName() {
			return name;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}
