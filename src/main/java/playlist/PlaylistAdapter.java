/*
 * Feeds a RecyclerView one title row per video from a list set from outside. The row of the
 * controller's current video is orange and the others white. A tap writes the choice into the
 * shared PlaybackController, restarts playback from zero through its service, redraws every row so
 * the highlight moves, then calls the close listener.
 */
package playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;

import java.util.ArrayList;
import java.util.List;

import playback.PlaybackController;

/**
 * Rows of the player screen's playlist panel: the titles, the current video highlighted. A tap
 * plays that video through the controller and closes the panel.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    private static final int CURRENT_COLOR = 0xFFFF8E01;
    private static final int OTHER_COLOR = 0xFFFFFFFF;

    public interface OnPlaylistCloseListener {
        void onClose();
    }

    private final Context context;
    private final OnPlaylistCloseListener closeListener;
    private List<VideoModel> items = new ArrayList<>();

    public PlaylistAdapter(Context context, OnPlaylistCloseListener closeListener) {
        this.context = context;
        this.closeListener = closeListener;
    }

    public void setItems(List<VideoModel> items) {
        // The given list is kept as the adapter's data, so later changes to it show only after
        // another notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ss_item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoModel video = items.get(position);
        PlaybackController controller = PlaybackController.getInstance();
        holder.title.setText(video.getVideoTitle());
        // The match is by identity, so an equal but different VideoModel instance is not
        // highlighted.
        holder.title.setTextColor(video == controller.currentVideo ? CURRENT_COLOR : OTHER_COLOR);
        holder.itemView.setOnClickListener(v -> {
            controller.currentVideo = video;
            controller.position = 0L;
            controller.service.playVideo(0L, false);
            // Every row is rebound because both the old and the new current row change color.
            notifyDataSetChanged();
            closeListener.onClose();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder, so binding a row needs no findViewById.
            title = itemView.findViewById(R.id.playlist_item_title);
        }
    }
}
