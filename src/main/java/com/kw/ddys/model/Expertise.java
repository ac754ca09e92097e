/*
 * Wraps a single expertise name in a serializable bean with a no-argument constructor and plain
 * accessors.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 月嫂的一项专长。
 */
public class Expertise implements Serializable {
    private String expertiseName;

    public Expertise() {
    }

    public String getExpertiseName() {
        return expertiseName;
    }

    public void setExpertiseName(String expertiseName) {
        this.expertiseName = expertiseName;
    }

}
