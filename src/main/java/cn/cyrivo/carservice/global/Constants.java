/*
 * Holds app-wide values: preference file names, receiver action strings, the screen size, the wash
 * time slots, and static project lists shared between screens.
 */
package cn.cyrivo.carservice.global;

import java.util.ArrayList;
import java.util.List;

import cn.cyrivo.carservice.model.ProjectGson;

public class Constants {
    public static final String XML_USERINFO = "userinfo";
    public static final String XML_PUSH_MESSAGE = "pushmessage";

    public static final String RECEIVER_ACTION_HOME_RED = "cn.cyrivo.carservice.HOME_RED";
    public static final String RECEIVER_ACTION_BALANCE = "cn.cyrivo.carservice.BALANCE";
    public static final String RECEIVER_ACTION_BRAND = "cn.cyrivo.carservice.BRAND";
    public static final String RECEIVER_ACTION_GTE_RED_PAKCAGE = "cn.cyrivo.carservice.GTE_RED_PAKCAGE";
    public static final String RECEIVER_ACTION_NEW_COMMENT = "cn.cyrivo.carservice.NEW_COMMENT";
    public static final String RECEIVER_ACTION_NEW_PECCANCY = "cn.cyrivo.carservice.NEW_PECCANCY";
    public static final String RECEIVER_ACTION_UP_LISTVIEW = "cn.cyrivo.carservice.UP_LISTVIEW";

    /**
     * Both start at zero and are mutable, so they hold nothing until assigned at runtime.
     */
    public static int screenWidth;
    public static int screenHeight;

    /** 洗车时段：开始时间与结束时间按下标一一对应 */
    public static final String[] DEFAULT_TIME = { "08:00", "10:00", "12:00", "14:00", "16:00", "18:00" };
    /**
     * Six two-hour slots, where slot 2 reads 12:00-14:00. Both arrays must keep the same length,
     * since ChoosePlanTimeAdapter indexes them with the same position.
     */
    public static final String[] DEFAULT_END_TIME = { "10:00", "12:00", "14:00", "16:00", "18:00", "20:00" };

    /** 洗车项目缓存：外观、内饰、其他 */
    public static List<ProjectGson.ProjectData.ProjectDetail> list1 = new ArrayList<ProjectGson.ProjectData.ProjectDetail>();
    public static List<ProjectGson.ProjectData.ProjectDetail> list2 = new ArrayList<ProjectGson.ProjectData.ProjectDetail>();
    public static List<ProjectGson.ProjectData.ProjectDetail> list3 = new ArrayList<ProjectGson.ProjectData.ProjectDetail>();
    /**
     * All four lists are static and mutable, so every screen reads and changes the same contents
     * until they are cleared.
     */
    public static List<ProjectGson.ProjectData> cacheList = new ArrayList<ProjectGson.ProjectData>();
}
