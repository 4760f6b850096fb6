package com.zx.datamodels.utils;

/**
 * The size an image stored on the picture server is asked for when its relative path is turned
 * into a URL (StringUtils.processImageUrl): NONE keeps the original image, the others ask the
 * server for a thumbnail at most width pixels wide.
 */
public enum PicSize {
	NONE(0),
	MEDIUM(300);

	private final int width;

	private PicSize(int width) {
		this.width = width;
	}

	/** Thumbnail width in pixels; 0 for the original image. */
	public int getWidth() {
		return width;
	}
}
