package com.velnorel.base.model;

import java.io.Serializable;

/**
 * A picture for the full-screen viewer: its full URL and the thumbnail URL shown while the full
 * one loads. Serializable, so lists of it travel as Intent extras.
 */
public class ImageModel implements Serializable {
    private String url;
    private String thumbnaiUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnaiUrl() {
        return thumbnaiUrl;
    }

    public void setThumbnaiUrl(String thumbnaiUrl) {
        this.thumbnaiUrl = thumbnaiUrl;
    }
}
