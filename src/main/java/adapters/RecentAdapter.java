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

/**
 * The main screen's recently played videos: title, duration and size per row, a tap plays it and
 * the row's menu button opens the item menu.
 */
public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentHolder> {

    public interface RecentVideoListener {
        void onItemMenu(int position, View v);

        void onVideoClick(int position, View v);
    }

    private final Context context;
    private final RecentVideoListener listener;
    private ArrayList<VideoModel> videoList = new ArrayList<>();

    public RecentAdapter(Context context, RecentVideoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setVideoList(ArrayList<VideoModel> videoList) {
        this.videoList = videoList;
        notifyDataSetChanged();
    }

    @Override
    public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentHolder(LayoutInflater.from(context).inflate(R.layout.main_recent_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecentHolder holder, int position) {
        VideoModel video = videoList.get(position);
        holder.title.setText(video.getVideoTitle());
        holder.duration.setText(video.getDuration());
        holder.size.setText(video.getFileSize());
        holder.itemView.setOnClickListener(v -> listener.onVideoClick(holder.getAdapterPosition(), v));
        holder.menu.setOnClickListener(v -> listener.onItemMenu(holder.getAdapterPosition(), v));
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    static class RecentHolder extends RecyclerView.ViewHolder {
        final TextView title, duration, size;
        final ImageView menu;

        RecentHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_recent_title);
            duration = itemView.findViewById(R.id.tv_recent_duration);
            size = itemView.findViewById(R.id.tv_recent_size);
            menu = itemView.findViewById(R.id.iv_recent_menu);
        }
    }
}
