/*
 * A category with a name, a code and its list of ArticleChild entries. The list is stored by
 * reference exactly as passed, so later changes the caller makes to it show through
 * getArticleList.
 */
package com.kw.ddys.model;

import java.io.Serializable;
import java.util.List;

public class ArticleGroup implements Serializable {
	/**
	 * "categoryCode": "01", "categoryName": "管理洞察与改进", "articleList": []
	 */

	private String categoryName;
	private String categoryCode;
	/**
	 * Null until it is set; the no-argument constructor does not create an empty list, so code
	 * iterating it must check for null first.
	 */
	private List<ArticleChild> articleList;

	public ArticleGroup() {
		super();
	}

	public ArticleGroup(String categoryName, String categoryCode,
						List<ArticleChild> articleList) {
		super();
		this.categoryName = categoryName;
		this.categoryCode = categoryCode;
		this.articleList = articleList;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public List<ArticleChild> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<ArticleChild> articleList) {
		this.articleList = articleList;
	}

	@Override
	public String toString() {
		return "ArticleGroup{" +
				"categoryName=" + categoryName +
				", categoryCode='" + categoryCode + '\'' +
				", articleList=" + articleList +
				'}';
	}
}
