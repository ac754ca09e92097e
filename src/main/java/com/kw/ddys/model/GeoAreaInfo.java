/*
 * One province, city or county entry as three strings. The three-argument constructor fills all of
 * them, and the empty one leaves them null for field-by-field filling.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 省、市、区县中的一项：geoId 为编号，geoName 为名称，geoType 为 PROVINCE/CITY/COUNTY。
 */
public class GeoAreaInfo implements Serializable {
    private String geoId;
    private String geoName;
    /**
     * Free text: nothing here checks that it is one of the three level names.
     */
    private String geoType;

    public GeoAreaInfo() {
    }

    public GeoAreaInfo(String geoId, String geoName, String geoType) {
        this.geoId = geoId;
        this.geoName = geoName;
        this.geoType = geoType;
    }

    public String getGeoId() {
        return geoId;
    }

    public void setGeoId(String geoId) {
        this.geoId = geoId;
    }

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public String getGeoType() {
        return geoType;
    }

    public void setGeoType(String geoType) {
        this.geoType = geoType;
    }

}
