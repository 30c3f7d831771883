/*
 * Response wrapper for one survey question. data holds the question's id, the survey it belongs
 * to, its type, its text and its options, and each option pairs an id with a display name.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

/**
 * 问卷调查题目
 *
 */
public class QuestionnaireModelGson extends BaseGson{
	private QuestionnaireModelDetail data;

	public QuestionnaireModelDetail getData() {
		return data;
	}

	/**
	 * One question, exposed through getters only, so it is filled as a whole rather than field by
	 * field.
	 */
	public static class QuestionnaireModelDetail{
		/*题目id "0"表示没有题目*/
		private String id;
		private String marketResearchId;
		/*题型 1:单选 2:多选 3:问答*/
		private int type;
		private String content;
		/*选项*/
		private List<optionsVoDetail> optionsVo;

		public String getId() {
			return id;
		}

		public String getMarketResearchId() {
			return marketResearchId;
		}

		public int getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public List<optionsVoDetail> getOptionsVo() {
			return optionsVo;
		}

		/**
		 * One selectable answer: optionId identifies it and optionName is the text shown for it.
		 */
		public static class optionsVoDetail{
			private String optionId;
			private String optionName;

			public String getOptionId() {
				return optionId;
			}

			public String getOptionName() {
				return optionName;
			}
		}
	}
}
