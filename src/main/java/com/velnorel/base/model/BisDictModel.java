/*
 * Extends Dict with one selection flag, false by default, read by isSelected and set by
 * setIsSelected.
 */
package com.velnorel.base.model;

import com.zx.datamodels.content.bean.entity.Dict;

public class BisDictModel extends Dict {
	private boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
