/*
 * Holds one comment's content. The outer class keeps a single detail object in data. That object
 * holds the text and time, the star count and its description, the complaint status and result,
 * and a list of label entries. Both nested classes are non-static inner classes, so each instance
 * is tied to an enclosing instance. Every getter returns its field exactly as last set, with no
 * checks or conversion.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

/**
 * 评价内容
 *
 */
public class NewCommentContentGson extends BaseGson {
	private NewCommentContentDetail data;

	public NewCommentContentDetail getData() {
		return data;
	}

	public void setData(NewCommentContentDetail data) {
		this.data = data;
	}
	public class NewCommentContentDetail{
		private String content;        //评语
		private String createTime;     //评论时间
		/**
		 * Stored as text, not a number, so callers must parse it before comparing or summing star
		 * values.
		 */
		private String star;           //评星数
		private String starDepict;     //星级描述
		private String comlaintStatus; //投诉处理的状态
		private String comlaintContant; //投诉处理结果
		/**
		 * Null until set. getLableList returns this same list reference, so changes made through
		 * it show up in this object.
		 */
		private List<NewCommentContentStarInfo> lableList;   //服务标签
		
		public String getStarDepict() {
			return starDepict;
		}

		public void setStarDepict(String starDepict) {
			this.starDepict = starDepict;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getStar() {
			return star;
		}

		public void setStar(String star) {
			this.star = star;
		}

		public String getComlaintStatus() {
			return comlaintStatus;
		}

		public void setComlaintStatus(String comlaintStatus) {
			this.comlaintStatus = comlaintStatus;
		}

		public String getComlaintContant() {
			return comlaintContant;
		}

		public void setComlaintContant(String comlaintContant) {
			this.comlaintContant = comlaintContant;
		}


		public List<NewCommentContentStarInfo> getLableList() {
			return lableList;
		}

		public void setLableList(
				List<NewCommentContentStarInfo> lableList) {
			this.lableList = lableList;
		}

		/**
		 * Each entry pairs a label type with its label text. Being an inner class, it can only be
		 * created through an existing NewCommentContentDetail instance.
		 */
		public class NewCommentContentStarInfo{
			private String lableType;
			private String lable;
			
			public String getLableType() {
				return lableType;
			}

			public void setLableType(String lableType) {
				this.lableType = lableType;
			}

			public String getLable() {
				return lable;
			}

			public void setLable(String lable) {
				this.lable = lable;
			}
			
		}
		
	}
}
