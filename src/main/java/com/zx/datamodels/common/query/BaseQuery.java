package com.zx.datamodels.common.query;

import java.io.Serializable;

/**
 * Base of the server-side query objects (BlogQuery, CrawlerArticleQuery).
 */
public class BaseQuery implements Serializable {
	private static final long serialVersionUID = 2519358047914316712L;
}
