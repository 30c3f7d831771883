/*
 * Holds a response whose data is a list of CitySelectDetailGson entries, null until set.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

public class CitySelectGson extends BaseGson {
    private List<CitySelectDetailGson> data;

    public List<CitySelectDetailGson> getData() {
        return data;
    }

    public void setData(List<CitySelectDetailGson> data) {
        this.data = data;
    }

}
