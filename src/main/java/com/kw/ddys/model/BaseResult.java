package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 旧接口 /yuesaoClient/... 的应答：{"isSuccess": "1", "message": "...", "data": ...}。
 * isSuccess 为字符串，只有 "1" 表示成功。
 */
public class BaseResult<T> implements Serializable {
    public String isSuccess;
    public String message;
    public T data;
}
