/*
 * Groups star-rated detail entries into five separate lists, star1 to star5, inside an inner
 * object under data. Nothing here maps a star number to its list, so callers pick the matching
 * getter themselves.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

/**
 * 评星内容
 *
 */
public class NewCommentStarGson extends BaseGson {
	/**
	 * Public as well as exposed through getData and setData, so other code can also write it
	 * directly.
	 */
	public NewCommentStarInfo data;

	public NewCommentStarInfo getData() {
		return data;
	}

	public void setData(NewCommentStarInfo data) {
		this.data = data;
	}
	public class NewCommentStarInfo{
		/**
		 * Each of the five lists stays null until its setter runs, so an unset level and an empty
		 * list are distinct states.
		 */
		private List<NewCommentStarDetail> star1;
		private List<NewCommentStarDetail> star2;
		private List<NewCommentStarDetail> star3;
		private List<NewCommentStarDetail> star4;
		private List<NewCommentStarDetail> star5;
		public List<NewCommentStarDetail> getStar1() {
			return star1;
		}
		public void setStar1(List<NewCommentStarDetail> star1) {
			this.star1 = star1;
		}
		public List<NewCommentStarDetail> getStar2() {
			return star2;
		}
		public void setStar2(List<NewCommentStarDetail> star2) {
			this.star2 = star2;
		}
		public List<NewCommentStarDetail> getStar3() {
			return star3;
		}
		public void setStar3(List<NewCommentStarDetail> star3) {
			this.star3 = star3;
		}
		public List<NewCommentStarDetail> getStar4() {
			return star4;
		}
		public void setStar4(List<NewCommentStarDetail> star4) {
			this.star4 = star4;
		}
		public List<NewCommentStarDetail> getStar5() {
			return star5;
		}
		public void setStar5(List<NewCommentStarDetail> star5) {
			this.star5 = star5;
		}
	}

}
