/*
 * Callback with two no-argument choices: download, or watch a video.
 */
package com.belvevik.minecraft.action;

public interface DownloadCallback {
    void onDownload();

    void onWatchVideo();
}
