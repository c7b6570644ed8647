/*
 * Holds versionCode as a String, while JudgeUtils.getViersionCode returns an int, so comparing the
 * two needs a conversion.
 */
package com.example.ganzhou.gzylxue.mvp.ui.entity;

/** The latest app version (APPVersions/GetLatestVersions). */
public class VersionCodeBean {
    private String versionCode;
    private String downloadUrl;

    public String getVersionCode() { return versionCode; }
    public String getDownloadUrl() { return downloadUrl; }
}
