/*
 * Serializable bean holding one system property row. Its comments tie systemPropId to
 * tb_system_prop.id. The row has a name, code, key and value, three free parameters, a sort order
 * and a deletion flag. Every field starts null and has a plain getter and setter with no
 * validation or conversion. The value is kept as a String, so any parsing is up to the code
 * reading it.
 */
package com.zx.datamodels.market.request;

import java.io.Serializable;

public class SystemProp implements Serializable {

    /**
     * Fixed so that serialized forms stay compatible while the field set is unchanged; change it
     * if fields change incompatibly.
     */
    private static final long serialVersionUID = 1227880184640427020L;

    /**
     * tb_system_prop.id
     */
    private Integer systemPropId;

    /**
     * 系统属性名
     */
    private String systemPropName;

    /**
     * 系统属性编号
     */
    private String systemPropCode;

    /**
     * 系统属性key
     */
    private String systemPropKey;

    /**
     * 系统属性值
     */
    private String systemPropValue;

    /**
     * 系统属性描述
     */
    private String systemPropDesc;

    /**
     * 参数1
     */
    private String param1;

    /**
     * 参数2
     */
    private String param2;

    /**
     * 参数3
     */
    private String param3;

    /**
     * 排序
     */
    private Integer seq;

    /**
     * 是否删除
     */
    private Boolean isDel;

    public Integer getSystemPropId() {
        return systemPropId;
    }

    public void setSystemPropId(Integer systemPropId) {
        this.systemPropId = systemPropId;
    }

    public String getSystemPropName() {
        return systemPropName;
    }

    public void setSystemPropName(String systemPropName) {
        this.systemPropName = systemPropName;
    }

    public String getSystemPropCode() {
        return systemPropCode;
    }

    public void setSystemPropCode(String systemPropCode) {
        this.systemPropCode = systemPropCode;
    }

    public String getSystemPropKey() {
        return systemPropKey;
    }

    public void setSystemPropKey(String systemPropKey) {
        this.systemPropKey = systemPropKey;
    }

    public String getSystemPropValue() {
        return systemPropValue;
    }

    public void setSystemPropValue(String systemPropValue) {
        this.systemPropValue = systemPropValue;
    }

    public String getSystemPropDesc() {
        return systemPropDesc;
    }

    public void setSystemPropDesc(String systemPropDesc) {
        this.systemPropDesc = systemPropDesc;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    /**
     * Boxed, so null is possible and unboxing it for a comparison would throw
     * NullPointerException.
     */
    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    /**
     * Returns the wrapper as stored; null here is distinct from false.
     */
    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

}
