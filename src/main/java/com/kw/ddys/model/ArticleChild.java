/*
 * One article entry with a title, an id, a description and two URL strings, filled by the
 * five-argument constructor or the setters. ArticleGroup keeps a list of these for each category.
 */
package com.kw.ddys.model;

import java.io.Serializable;

public class ArticleChild implements Serializable {
	/**
	 * "articleTitle": "本次会议聚焦的重要议题"
	 * "articleId": 8, "articleDescribe": "本次会..."
	 */

	private String articleTitle;
	/**
	 * The name atricleUrl is spelled this way in the field, the getter, the setter and toString
	 * alike, so any key matching has to use this exact spelling.
	 */
	private String atricleUrl;
	/**
	 * Kept separately from atricleUrl; the class never relates the two.
	 */
	private String articleContentUrl;
	private int articleId;
	private String articleDescribe;

	public ArticleChild() {
		super();
	}

	/**
	 * Arguments run title, id, describe, atricleUrl, contentUrl, which is not the field order, so
	 * the two adjacent URL strings can be swapped without any compile error.
	 */
	public ArticleChild(String articleTitle, int articleId,
						String articleDescribe, String atricleUrl, String articleContentUrl) {
		super();
		this.articleTitle = articleTitle;
		this.articleId = articleId;
		this.articleDescribe = articleDescribe;
		this.atricleUrl = atricleUrl;
		this.articleContentUrl = articleContentUrl;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public String getArticleDescribe() {
		return articleDescribe;
	}

	public void setArticleDescribe(String articleDescribe) {
		this.articleDescribe = articleDescribe;
	}

	public String getAtricleUrl() {
		return atricleUrl;
	}

	public void setAtricleUrl(String atricleUrl) {
		this.atricleUrl = atricleUrl;
	}

	public String getArticleContentUrl() {
		return articleContentUrl;
	}

	public void setArticleContentUrl(String articleContentUrl) {
		this.articleContentUrl = articleContentUrl;
	}

	@Override
	public String toString() {

		return "ArticleChild{" +
				"articleTitle='" + articleTitle + '\'' +
				", atricleUrl='" + atricleUrl + '\'' +
				", articleContentUrl='" + articleContentUrl + '\'' +
				", articleId=" + articleId +
				", articleDescribe='" + articleDescribe + '\'' +
				'}';
	}
}
