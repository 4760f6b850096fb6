/*
 * Plain data for one popup row: a title, optional left and right bitmaps that ListMenuPupWindow
 * shows only when non-null, and a selected flag the window reads when building rows and updates on
 * click.
 */
package com.velnorel.base.view;

import android.graphics.Bitmap;

public class ListPupWinModel {

	private Bitmap leftIcon;
	private Bitmap rightIcon;
	private String title;
	private boolean isSelected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Bitmap getRightIcon() {
		return rightIcon;
	}

	public void setRightIcon(Bitmap rightIcon) {
		this.rightIcon = rightIcon;
	}

	public Bitmap getLeftIcon() {
		return leftIcon;
	}

	public void setLeftIcon(Bitmap leftIcon) {
		this.leftIcon = leftIcon;
	}



	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
