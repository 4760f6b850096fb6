/*
 * Holds one dictionary entry: which dictionary it belongs to and that dictionary's description,
 * one key with its label, and a text used for sorting.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;

/**
 * 字典项: one key of the dictionary named dictName, with its label and sort text.
 */
public class Dict implements Serializable {
	private static final long serialVersionUID = 1711578329173048953L;

	private String dictName;
	private String dictdesc;
	/**
	 * The key itself within dictName; dictKeyDesc is the label shown for it.
	 */
	private String dictKeyValue;
	private String dictKeyDesc;
	/**
	 * Kept as text, so a plain String comparison puts "10" before "9".
	 */
	private String sortstr;

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public String getDictdesc() {
		return dictdesc;
	}

	public void setDictdesc(String dictdesc) {
		this.dictdesc = dictdesc;
	}

	public String getDictKeyValue() {
		return dictKeyValue;
	}

	public void setDictKeyValue(String dictKeyValue) {
		this.dictKeyValue = dictKeyValue;
	}

	public String getDictKeyDesc() {
		return dictKeyDesc;
	}

	public void setDictKeyDesc(String dictKeyDesc) {
		this.dictKeyDesc = dictKeyDesc;
	}

	public String getSortstr() {
		return sortstr;
	}

	public void setSortstr(String sortstr) {
		this.sortstr = sortstr;
	}
}
