/*
 * Holds the playback state all screens share in one lazily created instance: the bound service,
 * the playlist, the chosen video and its position. Player commands reach the ExoPlayer only
 * through the service, so each one does nothing while no service is set. Next and previous move
 * currentVideo within the playlist, reset the position and ask the service to start it from zero.
 */
package playback;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.videoService.VideoplayerService;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

/** The one playback state every screen reads: the bound service, the playlist, the current video. */
public class PlaybackController {

    private static PlaybackController instance;

    public VideoplayerService service;
    public boolean popupPending;
    public ArrayList<VideoModel> playlist = new ArrayList<>();
    public VideoModel currentVideo;
    public long position;
    public boolean seeking;

    public static PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    public VideoModel getCurrentSource() {
        return currentVideo;
    }

    public boolean isPopupActive() {
        return service != null && service.isPopupActive();
    }

    public SimpleExoPlayer getPlayer() {
        return service == null ? null : service.getPlayer();
    }

    public void togglePlayback() {
        SimpleExoPlayer player = getPlayer();
        if (player != null) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
    }

    public void play() {
        SimpleExoPlayer player = getPlayer();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void playNext() {
        playAt(getCurrentIndex() + 1);
    }

    public void playPrevious() {
        playAt(getCurrentIndex() - 1);
    }

    /**
     * Out-of-range indexes are ignored, so previous at the first item and next at the last do
     * nothing. When currentVideo is not in the playlist the index is -1, so next plays item 0 and
     * previous (-2) does nothing.
     */
    private void playAt(int index) {
        if (playlist == null || index < 0 || index >= playlist.size()) {
            return;
        }
        currentVideo = playlist.get(index);
        position = 0L;
        if (service != null) {
            service.playVideo(0L, false);
        }
    }

    public int getCurrentIndex() {
        return playlist == null ? -1 : playlist.indexOf(currentVideo);
    }

    public String getCurrentPath() {
        return currentVideo == null ? null : currentVideo.getPath();
    }
}
