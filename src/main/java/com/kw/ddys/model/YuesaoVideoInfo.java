/*
 * Holds a video link and its description as two strings with plain accessors. Nothing checks that
 * the link is well formed.
 */
package com.kw.ddys.model;

import java.io.Serializable;

/**
 * 月嫂视频信息。
 */
public class YuesaoVideoInfo implements Serializable {
    private String videoUrl;
    private String videoDescription;

    public YuesaoVideoInfo() {
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

}
