/*
 * Carries a payment channel string along with one credential object for each of two platforms, as
 * a Serializable bean with only the implicit default constructor, setters and getters.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class ThirdPlatSign implements Serializable {
    private AliPayCredencial aliPayCredencial;
    private String payChannel;
    /**
     * Nothing here ties payChannel to which credential is set, so a reader has to pick the
     * matching credential itself.
     */
    private WxCredencial wxCredencial;

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setAliPayCredencial(AliPayCredencial aliPayCredencial) {
        this.aliPayCredencial = aliPayCredencial;
    }

    public void setWxCredencial(WxCredencial wxCredencial) {
        this.wxCredencial = wxCredencial;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public AliPayCredencial getAliPayCredencial() {
        return aliPayCredencial;
    }

    public WxCredencial getWxCredencial() {
        return wxCredencial;
    }

    @Override
    public String toString() {
        // Nested credentials print through their own toString, and any field never set prints as
        // null.
        return "ThirdPlatSign{" +
                "payChannel='" + payChannel + '\'' +
                ", aliPayCredencial=" + aliPayCredencial +
                ", wxCredencial=" + wxCredencial +
                '}';
    }
}
