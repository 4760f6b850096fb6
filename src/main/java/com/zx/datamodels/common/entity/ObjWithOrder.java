package com.zx.datamodels.common.entity;

import java.io.Serializable;

/**
 * One group of search hits: the data (usually a List), the content type it holds (objType, a
 * ContentTypeDef code) and the place of the group among the others (order, smaller first).
 */
public class ObjWithOrder<T> implements Serializable {
	private static final long serialVersionUID = -3305726491046213878L;

	private T data;
	private int objType;
	private int order;

	public ObjWithOrder() {
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
