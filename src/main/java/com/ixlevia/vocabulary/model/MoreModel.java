/*
 * Holds one entry of the more-apps list. Every field has a plain getter and setter, with no checks
 * or conversion.
 */
package com.ixlevia.vocabulary.model;

/**
 * “更多应用”列表项，来自接口 appsapi/list。
 */
public class MoreModel {
    private String name, des, appPlat;//应用名, 描述, 适用平台
    /**
     * version is kept as a float, so values such as 1.10 and 1.1 are the same number.
     */
    private float version;//当前版本

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public String getAppPlat() {
        return appPlat;
    }

    public void setAppPlat(String appPlat) {
        this.appPlat = appPlat;
    }
}
