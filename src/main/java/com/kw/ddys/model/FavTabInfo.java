/*
 * Pairs an int resource id with a display name. The two-argument constructor fills both, while the
 * empty one leaves resId at 0 and name null.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 收藏页的一个分类：图标资源与名称。
 */
public class FavTabInfo implements Serializable {
    private int resId;
    private String name;

    public FavTabInfo() {
    }

    public FavTabInfo(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
