/*
 * Holds a response whose data field is a list of banner entries, each with a picture, title,
 * content and ybatId.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

public class AdvertisementGson extends BaseGson {
    public  List<AdvertisementData>  data;
    public class AdvertisementData{
        public String bannerPic;
        public String content;
        public String title ;
        public String ybatId;
    }
}
