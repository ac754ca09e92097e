/*
 * Groups the options of one filter category: a type name plus a list of ConditionValue entries,
 * each pairing a code with display text.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一类筛选条件：typeName 为类别名（如"星级"），conditionList 为其选项。
 */
public class FilterCondition implements Serializable {
    private String typeName;
    /**
     * Null until setConditionList is called. The list is stored by reference, not copied.
     */
    private List<ConditionValue> conditionList;

    public FilterCondition() {
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<ConditionValue> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<ConditionValue> conditionList) {
        this.conditionList = conditionList;
    }

}
