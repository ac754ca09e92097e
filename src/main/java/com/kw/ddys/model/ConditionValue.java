/*
 * One selectable filter option, held as a code and its display text with plain accessors.
 * FilterCondition groups a list of these under a type name.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 筛选条件的一个选项：dataCode 为编码，dataValue 为显示文字。
 */
public class ConditionValue implements Serializable {
    private String dataCode;
    private String dataValue;

    public ConditionValue() {
    }

    public String getDataCode() {
        return dataCode;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

}
