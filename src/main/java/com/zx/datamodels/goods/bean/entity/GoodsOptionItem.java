package com.zx.datamodels.goods.bean.entity;

import java.io.Serializable;

/**
 * One option of a goods category (GoodsCategory.cateOptions).
 */
public class GoodsOptionItem implements Serializable {
	private static final long serialVersionUID = 4300840870810599108L;
}
