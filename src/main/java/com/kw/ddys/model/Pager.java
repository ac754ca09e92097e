package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

/**
 * curPage 当前页
 * curRow 当前页行数
 * rowCount 行数总数
 * pageCount 页数总数
 * result 查询结果
 */
public class Pager<T> implements Serializable {
    /**
     * Plain public fields with no checks. result may be null.
     */
    public int curPage;
    public int curRow;
    public int pageCount;
    public int pageSize;
    public int rowCount;
    public List<T> result;
}
