/*
 * Query criteria adding an article source filter to what BaseQuery holds; the setter stores the
 * value unchanged, and it stays null until set.
 */
package com.zx.datamodels.content.query;

import com.zx.datamodels.common.query.BaseQuery;

import java.io.Serializable;

public class CrawlerArticleQuery extends BaseQuery implements Serializable {

	private static final long serialVersionUID = 9111888210868331058L;
	
	private String articleSource;

	public String getArticleSource() {
		return articleSource;
	}

	public void setArticleSource(String articleSource) {
		this.articleSource = articleSource;
	}

}
