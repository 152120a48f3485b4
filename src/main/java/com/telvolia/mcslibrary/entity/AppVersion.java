/*
 * Read-only serializable record of the latest app version: a numeric version, a display name,
 * update notes and a download address; APPUpdateDialog shows the name and notes and opens the
 * address.
 */
package com.telvolia.mcslibrary.entity;

import java.io.Serializable;

/**
 * 服务器上的APP版本信息（GetLastVersionInfoJson）
 */
public class AppVersion implements Serializable {
    private static final long serialVersionUID = 1L;

    private int CurrentVersion;
    private String VersionName;
    private String UpdateContent;
    private String DownloadURL;

    public int getCurrentVersion() {
        return CurrentVersion;
    }

    public String getVersionName() {
        return VersionName;
    }

    public String getUpdateContent() {
        return UpdateContent;
    }

    public String getDownloadURL() {
        return DownloadURL;
    }
}
