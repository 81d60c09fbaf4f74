/*
 * Plain holder for a folder's display title, its path and the videos in it, with getters and
 * setters and no checks. The video list is stored and returned by reference, so edits made through
 * getVideoList change the folder itself, and FolderAdapter counts whatever list it holds.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses;

import java.util.ArrayList;

/** A folder of videos. */
public class VideoHeader {

    String title;
    String path;
    ArrayList<VideoModel> videoList;

    public VideoHeader(String title, String path, ArrayList<VideoModel> videoList) {
        this.title = title;
        this.path = path;
        this.videoList = videoList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<VideoModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<VideoModel> videoList) {
        this.videoList = videoList;
    }
}
