/*
 * One certificate record with a name, an id, an image URL and the image's height and width, filled
 * by the five-argument constructor or the setters.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class Certificate implements Serializable {

	/** "certificateName": "烹制西餐证书",也可能是"汤证书" */

	private String certificateName;

	/** "certificateRelaId": "100000000000000001", */

	private String certificateRelaId;

	/** "certificateUrl": "xxxxx" */

	private String certificateUrl;

	/**
	 * imgHeight and imgWidth do not appear in the sample keys above, and they stay 0 until set, so
	 * code computing a width-to-height ratio from them has to guard against dividing by 0.
	 */
	private int imgHeight;

	private int imgWidth;

	public Certificate() {
		super();
	}

	/**
	 * Height comes before width in the arguments: new Certificate(n, id, url, 300, 200) sets
	 * imgHeight to 300 and imgWidth to 200.
	 */
	public Certificate(String certificateName, String certificateRelaId,
					   String certificateUrl, int imgHeight, int imgWidth) {
		super();
		this.certificateName = certificateName;
		this.certificateRelaId = certificateRelaId;
		this.certificateUrl = certificateUrl;
		this.imgHeight = imgHeight;
		this.imgWidth = imgWidth;
	}

	public String getCertificateName() {
		return certificateName;
	}

	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}

	public String getCertificateRelaId() {
		return certificateRelaId;
	}

	public void setCertificateRelaId(String certificateRelaId) {
		this.certificateRelaId = certificateRelaId;
	}

	public String getCertificateUrl() {
		return certificateUrl;
	}

	public void setCertificateUrl(String certificateUrl) {
		this.certificateUrl = certificateUrl;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	@Override
	public String toString() {
		return "Certificate{certificateName='" + certificateName
				+ "', certificateRelaId='" + certificateRelaId
				+ "', certificateUrl='" + certificateUrl + "', imgHeight="
				+ imgHeight + ", imgWidth=" + imgWidth + "}";
	}

}
