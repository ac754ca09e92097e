/*
 * Pairs a service-day label with its code, both as strings, and offers getters, setters and an
 * all-fields constructor.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class ServiceDay implements Serializable {
    private String serviceDay;
    private String serviceDayCode;

    public ServiceDay() {
    }

    /**
     * Takes the label first and the code second, the same as ReviewOption and the reverse of
     * ReviewRatingInfo's constructor.
     */
    public ServiceDay(String serviceDay, String serviceDayCode) {
        this.serviceDay = serviceDay;
        this.serviceDayCode = serviceDayCode;
    }

    public String getServiceDay() {
        return serviceDay;
    }

    public void setServiceDay(String serviceDay) {
        this.serviceDay = serviceDay;
    }

    public String getServiceDayCode() {
        return serviceDayCode;
    }

    public void setServiceDayCode(String serviceDayCode) {
        this.serviceDayCode = serviceDayCode;
    }

    @Override
    public String toString() {
        return "ServiceDay{" +
                "serviceDay='" + serviceDay + '\'' +
                ", serviceDayCode='" + serviceDayCode + '\'' +
                '}';
    }
}
