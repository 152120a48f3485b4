/*
 * Read-only serializable advertisement record with an image address, a link address and a notice
 * id; the fields have no setters.
 */
package com.telvolia.mcslibrary.entity;

import java.io.Serializable;

/**
 * 广告（GetAdvertisementListJson）
 */
public class Advertisement implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ImageURL;
    private String URL;
    private int NoticeID;

    public String getImageURL() {
        return ImageURL;
    }

    public String getURL() {
        return URL;
    }

    public int getNoticeID() {
        return NoticeID;
    }
}
