/*
 * Carries one launch-screen advertisement: its id, target device size, picture and detail
 * addresses, display timing, and a linked object given by type and id. Every field is boxed and
 * starts null, and there is no logic beyond getters and setters.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;

public class ScreenAd implements Serializable {
    private static final long serialVersionUID = 3569000815676233872L;

    private Integer appadpicid; //启动页id
    private Integer devicewidth; //设备屏幕图片宽
    private Integer deviceheight; //设备的屏幕高度
    private String detailurl; //详情url
    private String adpicurl; //启动页图片地址
    private Integer sleepseconds; //启动界面广告投放计时，单位秒
    /**
     * Stored as given; this class does no conversion between periodhour and the seconds held in
     * sleepseconds.
     */
    private Integer periodhour;

    /**
     * objType and objId together name the linked object. The id is a String, so numeric and
     * non-numeric ids both fit without conversion.
     */
    private Integer objType;
    private String objId;

    public Integer getAppadpicid() {
        return appadpicid;
    }

    public void setAppadpicid(Integer appadpicid) {
        this.appadpicid = appadpicid;
    }

    public Integer getDevicewidth() {
        return devicewidth;
    }

    public void setDevicewidth(Integer devicewidth) {
        this.devicewidth = devicewidth;
    }

    public Integer getDeviceheight() {
        return deviceheight;
    }

    public void setDeviceheight(Integer deviceheight) {
        this.deviceheight = deviceheight;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getAdpicurl() {
        return adpicurl;
    }

    public void setAdpicurl(String adpicurl) {
        this.adpicurl = adpicurl;
    }

    public Integer getSleepseconds() {
        return sleepseconds;
    }

    public void setSleepseconds(Integer sleepseconds) {
        this.sleepseconds = sleepseconds;
    }

    public Integer getPeriodhour() {
        return periodhour;
    }

    public void setPeriodhour(Integer periodhour) {
        this.periodhour = periodhour;
    }

    public Integer getObjType() {
        return objType;
    }

    public void setObjType(Integer objType) {
        this.objType = objType;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }
}
