/*
 * Binds VideoModel rows into ss_item_video_row and passes taps to an ItemListener. setVideos
 * replaces the list and redraws every row. Each bind copies the title, duration and size, which
 * VideoModel already holds as display text, and wires the row and its menu icon. VideoHolder is
 * package-visible so that VideoListAdapter can reuse it with the same layout.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;

import java.util.ArrayList;

/** The rows of a folder's videos (title, duration, size and a menu button) for S_VideoListActivity. */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    public interface ItemListener {
        void onVideoClick(int position, View view);

        void onItemMenu(int position, View view);
    }

    private final Context context;
    private final ItemListener listener;
    /**
     * Empty until setVideos runs, so an adapter attached early shows no rows instead of failing.
     */
    private ArrayList<VideoModel> videos = new ArrayList<>();

    public VideoAdapter(Context context, ItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setVideos(ArrayList<VideoModel> videos) {
        // Stores the caller's list by reference; later edits to it appear only after another
        // notify call.
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.ss_item_video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        VideoModel video = videos.get(position);
        holder.title.setText(video.getVideoTitle());
        holder.duration.setText(video.getDuration());
        holder.size.setText(video.getFileSize());
        // Both callbacks read the adapter position at tap time and pass the tapped view, so the
        // listener resolves the video from its own list.
        holder.itemView.setOnClickListener(v -> listener.onVideoClick(holder.getAdapterPosition(), v));
        // The view handed on is the menu icon, which the listener can use as the anchor for the
        // item menu.
        holder.menu.setOnClickListener(v -> listener.onItemMenu(holder.getAdapterPosition(), v));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final TextView title, duration, size;
        final ImageView menu;

        VideoHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_row_title);
            duration = view.findViewById(R.id.txt_row_duration);
            size = view.findViewById(R.id.txt_row_size);
            menu = view.findViewById(R.id.iv_row_menu);
        }
    }
}
