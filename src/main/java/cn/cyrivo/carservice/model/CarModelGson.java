/*
 * Holds a response whose data is a list of entries, each pairing a dbcsName with a dbcsCode.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

public class CarModelGson extends BaseGson{

    private List<CarModelDetail> data;

    public List<CarModelDetail> getData() {
        return data;
    }

    public void setData(List<CarModelDetail> data) {
        this.data = data;
    }

    /**
     * Both fields are plain strings with matching getters and setters; nothing here checks that a
     * code is present or unique.
     */
    public class CarModelDetail{
        private String dbcsName;
        private String dbcsCode;

        public String getDbcsName() {
            return dbcsName;
        }

        public void setDbcsName(String dbcsName) {
            this.dbcsName = dbcsName;
        }

        public String getDbcsCode() {
            return dbcsCode;
        }

        public void setDbcsCode(String dbcsCode) {
            this.dbcsCode = dbcsCode;
        }
    }

}
