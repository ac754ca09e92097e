/*
 * Holds one category of a service item, made of its name, two boolean flags and the list of
 * entries under it, as a mutable Serializable bean. It can be built empty and filled through
 * setters, or built in one step through the full constructor.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

/**
 * Package Name: com.kw.ddys.model
 * Des:某一服务项中所属类别与具体服务数据的集合类
 */

public class ServiceDetailModel implements Serializable {
    private String itemTypeName;
    /**
     * The getter is isDisplay() and the setter is setDisplay(), so JavaBeans introspection sees
     * this property as display, not isDisplay. In the same way, isQryParam is seen as qryParam.
     */
    private boolean isDisplay;
    private boolean isQryParam;
    private List<String> itemTypeList;

    public ServiceDetailModel(){}

    public ServiceDetailModel(String itemTypeName, boolean isDisplay, boolean isQryParam, List<String> itemTypeList) {
        this.itemTypeName = itemTypeName;
        this.isDisplay = isDisplay;
        this.isQryParam = isQryParam;
        this.itemTypeList = itemTypeList;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

    public boolean isQryParam() {
        return isQryParam;
    }

    public void setQryParam(boolean qryParam) {
        isQryParam = qryParam;
    }

    public List<String> getItemTypeList() {
        return itemTypeList;
    }

    /**
     * Keeps the caller's own list rather than a copy, so later edits to that list show here.
     */
    public void setItemTypeList(List<String> itemTypeList) {
        this.itemTypeList = itemTypeList;
    }

    @Override
    public String toString() {
        return "";
    }
}
