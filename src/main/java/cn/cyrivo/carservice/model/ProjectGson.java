/*
 * Holds a list of project groups, each with a clear type and a list of project entries. Each entry
 * carries a name, price, check flag, quick type and remark, all as public fields with no
 * accessors.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

/**
 * 洗车项目和一车一拖项目
 */
public class ProjectGson extends BaseGson {
	public List<ProjectData> data;

	public class ProjectData{
		public String clearType;
		public List<ProjectDetail> list;
		
		public class ProjectDetail{
			public String project;
			public boolean isCheck;
			public double price;
			public String projectName;
			public String quickType;
			public String remark;
		}
	}
}
