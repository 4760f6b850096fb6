package com.velnorel.trade.model;

/**
 * One quantity level button of the trade screen (满仓, 半仓, ...): the text it shows.
 */
public class BizQuantityLevelModel {

    private String content;

    public BizQuantityLevelModel(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
