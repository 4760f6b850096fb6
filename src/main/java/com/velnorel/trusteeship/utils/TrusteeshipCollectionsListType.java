/*
 * Int codes that tell a collections list whether it is a plain list or a chooser showing selected
 * or unselected items.
 */
package com.velnorel.trusteeship.utils;

public interface TrusteeshipCollectionsListType {

    public static final int TYPE_COMMON = 1;

    /**
     * 选择藏品列表-选中
     */
    int TYPE_CHOOSE_COLLECTIONS_SELECTED = 2;

    /**
     * 选择藏品列表-未选中
     */
    int TYPE_CHOOSE_COLLECTIONS_UNSELECTED = 3;

}
