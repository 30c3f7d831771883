/*
 * Base of the response models, carrying a success flag, a message and a code. Subclasses add their
 * own data field and inherit Serializable.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;

/**
 * 接口返回的公共部分：flag 成功与否，msg 提示信息，code 业务码
 */
public class BaseGson implements Serializable {
    /**
     * Defaults to false when never set, so an absent flag reads as not successful.
     */
    private boolean flag;
    private String msg;
    private String code;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
