/*
 * Mutable record of one video's name, title, path, display strings and numeric size, with getters
 * and setters that map straight to fields with no checks. The empty constructor lets a reader
 * build an instance and then fill the fields by name; the full constructor is for code that builds
 * entries directly.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses;

/**
 * One video file. The field names are the JSON keys of the saved "recent_list" (Gson writes them,
 * S_MainActivity11 reads them back by name).
 */
public class VideoModel {

    String name;
    String path;
    /**
     * Duration and fileSize are display text, which the adapters show exactly as stored.
     */
    String duration;
    String videoTitle;
    String folderName;
    String fileSize;
    String resolution;
    /**
     * A numeric size kept beside the fileSize text; the adapters in this code show only the text.
     */
    long fileSizeAsFloat;
    String date_added;

    public VideoModel() {
    }

    /**
     * The parameters come in a different order from the fields (videoTitle second, path third),
     * and all but one are Strings, so swapped arguments compile without complaint.
     */
    public VideoModel(String name, String videoTitle, String path, String duration, String folderName,
                      String fileSize, String resolution, long fileSizeAsFloat, String date_added) {
        this.name = name;
        this.videoTitle = videoTitle;
        this.path = path;
        this.duration = duration;
        this.folderName = folderName;
        this.fileSize = fileSize;
        this.resolution = resolution;
        this.fileSizeAsFloat = fileSizeAsFloat;
        this.date_added = date_added;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getFileSizeAsFloat() {
        return fileSizeAsFloat;
    }

    public void setFileSizeAsFloat(long fileSizeAsFloat) {
        this.fileSizeAsFloat = fileSizeAsFloat;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }
}
