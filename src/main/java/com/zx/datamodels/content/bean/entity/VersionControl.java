/*
 * Holds targeting rules as data: included and excluded app names, a version string for each of
 * android, ios, androidApp and iosApp with an exclusion set after each one, and a date string. No
 * matching happens here; the class only stores and returns values. Unlike the other entities in
 * this package, it does not implement Serializable.
 */
package com.zx.datamodels.content.bean.entity;

import java.util.Set;

public class VersionControl {
    /**
     * No field has an initializer, so an unset rule reads as null, not as an empty set.
     */
    private Set<String> appNames;
    private Set<String> excludeAppNames;

    /**
     * Version values are plain Strings that this class never parses or compares.
     */
    private String android;
    private Set<String> excludeAndroid;

    private String ios;
    private Set<String> excludeIos;

    private String androidApp;
    private Set<String> excludeAndroidApp;

    private String iosApp;
    private Set<String> excludeIosApp;

    /**
     * Kept as a String, so no date format is checked when it is set.
     */
    private String date;

    public Set<String> getAppNames() {
        return appNames;
    }

    /**
     * The setter stores the caller's Set itself, so later changes the caller makes to that Set
     * show through getAppNames.
     */
    public void setAppNames(Set<String> appNames) {
        this.appNames = appNames;
    }

    public Set<String> getExcludeAppNames() {
        return excludeAppNames;
    }

    public void setExcludeAppNames(Set<String> excludeAppNames) {
        this.excludeAppNames = excludeAppNames;
    }

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public Set<String> getExcludeAndroid() {
        return excludeAndroid;
    }

    public void setExcludeAndroid(Set<String> excludeAndroid) {
        this.excludeAndroid = excludeAndroid;
    }

    public String getIos() {
        return ios;
    }

    public void setIos(String ios) {
        this.ios = ios;
    }

    public Set<String> getExcludeIos() {
        return excludeIos;
    }

    public void setExcludeIos(Set<String> excludeIos) {
        this.excludeIos = excludeIos;
    }

    public String getAndroidApp() {
        return androidApp;
    }

    public void setAndroidApp(String androidApp) {
        this.androidApp = androidApp;
    }

    public Set<String> getExcludeAndroidApp() {
        return excludeAndroidApp;
    }

    public void setExcludeAndroidApp(Set<String> excludeAndroidApp) {
        this.excludeAndroidApp = excludeAndroidApp;
    }

    public String getIosApp() {
        return iosApp;
    }

    public void setIosApp(String iosApp) {
        this.iosApp = iosApp;
    }

    public Set<String> getExcludeIosApp() {
        return excludeIosApp;
    }

    public void setExcludeIosApp(Set<String> excludeIosApp) {
        this.excludeIosApp = excludeIosApp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
