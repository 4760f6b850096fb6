/*
 * Holds shared int result codes; SAVED_SUCCESS is 1.
 */
package com.velnorel.base.model;

public class IntentReturnCodeDef {
    /**
     * 资料编辑保存成功
     */
    public static final int SAVED_SUCCESS = 1;
}
