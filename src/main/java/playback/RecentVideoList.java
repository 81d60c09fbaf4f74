package playback;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoHeader;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;

import java.util.ArrayList;

/** The lists the screens share: folders, all videos, the recent list and the shown folder's videos. */
public class RecentVideoList {
    public static ArrayList<VideoHeader> folders = new ArrayList<>();
    public static ArrayList<VideoModel> allVideos = new ArrayList<>();
    public static ArrayList<VideoModel> recentList = new ArrayList<>();
    public static ArrayList<VideoModel> videos = new ArrayList<>();
}
