/*
 * Int codes for the product list adapter mode: store products or offers by product.
 */
package com.velnorel.trusteeship.utils;

public interface TrusteeshipProductListType {

    public static final int TYPE_STORE_PRODUCT_LIST = 1;
    public static final int TYPE_OFFER_LIST_BY_PRODUCT_LIST = 2;
}
