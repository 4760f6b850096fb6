package com.velnorel.youbiquan.model.common;

/**
 * The action buttons of the SendView bar under the post editor: add photos, @ a user, # a topic,
 * $ a stock.
 */
public enum SendViewActionType {
    PHOTO, AT, TOPIC, STOCK
}
