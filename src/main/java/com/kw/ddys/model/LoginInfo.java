/*
 * An empty serializable bean with no fields, only a no-argument constructor.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 登录信息。
 */
public class LoginInfo implements Serializable {

    public LoginInfo() {
    }

}
