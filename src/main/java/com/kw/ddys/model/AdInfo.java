/*
 * Serializable class with no fields and only a public no-argument constructor.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 广告栏的一项。
 */
public class AdInfo implements Serializable {

    public AdInfo() {
    }

}
