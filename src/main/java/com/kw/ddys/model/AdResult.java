/*
 * Holds a publicly writable list of AdInfo entries, null until assigned.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

/**
 * 广告栏物
 * 
 * */
public class AdResult implements Serializable {
 public List<AdInfo> list;
}
