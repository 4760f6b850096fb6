package com.velnorel.base.common.share.model;

/**
 * What is shared to one channel: title, text, link, and the image as an http URL or a local file
 * path. Any of them may be left empty.
 */
public class ShareModel {

    private String title;
    private String content;
    private String link;
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
