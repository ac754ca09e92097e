/*
 * An empty serializable bean for one order step: no fields, only a no-argument constructor.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 订单流程中的一个环节。
 */
public class Tache implements Serializable {

    public Tache() {
    }

}
