/*
 * Plain holder for one loading snapshot: name, url, position and duration. The fields are
 * package-private. SingleDownloader fills in url, takes position from engine progress and duration
 * from engine rate, and leaves name null.
 */
package com.pellenex.player.downloader;

public class DownloadInfo {
    String name;
    String url;
    int position;
    int duration;

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getDuration(){
        return duration;
    }
    public String getUrl() {
        return url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
