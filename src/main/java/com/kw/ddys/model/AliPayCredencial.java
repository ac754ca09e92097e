/*
 * Holds three strings, sign, notSign and signType, and has no constructor arguments: a caller
 * fills them through the setters, reads them back through the getters, and toString prints all
 * three.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class AliPayCredencial implements Serializable {
	private String sign;
	private String notSign;
	private String signType;

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setNotSign(String notSign) {
		this.notSign = notSign;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSign() {
		return sign;
	}

	public String getNotSign() {
		return notSign;
	}

	public String getSignType() {
		return signType;
	}

	@Override
	public String toString() {
		return "AliPayCredencial{" +
				"sign='" + sign + '\'' +
				", notSign='" + notSign + '\'' +
				", signType='" + signType + '\'' +
				'}';
	}
}
