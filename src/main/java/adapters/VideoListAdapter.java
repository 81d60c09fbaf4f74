/*
 * Filters a full list of videos by title and shows the matches, reporting each tap with its index
 * and the list that index belongs to. setVideoList stores the full list and starts the shown list
 * as a copy of it. The Filter from getFilter builds a new list of matches in performFiltering,
 * which Android's Filter runs on a worker thread. publishResults then swaps that list in and sets
 * the visibility of the search screen's static list and empty views. Rows reuse VideoAdapter's
 * holder and row layout.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.Activities.S_VideoSearchActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoModel;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;

import java.util.ArrayList;

/**
 * The search results of S_VideoSearchActivity: the videos whose title contains the typed text,
 * ignoring case. An empty text shows nothing. The listener gets the position in the shown list
 * together with that list.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> implements Filterable {

    public interface VideoItemListener {
        void onMenuClick(int position, View view, ArrayList<VideoModel> videos);

        void onItemClick(int position, View view, ArrayList<VideoModel> videos);
    }

    private final Context context;
    private final VideoItemListener listener;
    /**
     * The full list that each filter pass searches; nothing in this class changes it.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<>();
    /**
     * The rows on screen; each filter result replaces it with a new list instead of editing the
     * old one.
     */
    private ArrayList<VideoModel> shownList = new ArrayList<>();

    public VideoListAdapter(Context context, VideoItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setVideoList(ArrayList<VideoModel> videoList) {
        this.videoList = videoList;
        // A copy, so clearing or replacing the shown list never touches the caller's list or
        // videoList.
        this.shownList = new ArrayList<>(videoList);
        notifyDataSetChanged();
    }

    public void clearList() {
        // Empties only the shown list; the next filter still searches the whole videoList.
        shownList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lowercased, so the query "cli" matches the title "My Clip"
                // because "my clip" contains "cli".
                String query = constraint.toString().toLowerCase();
                ArrayList<VideoModel> matches = new ArrayList<>();
                // An empty query returns no matches instead of the whole list, so nothing shows
                // until text is typed.
                if (!query.isEmpty()) {
                    for (VideoModel video : videoList) {
                        if (video.getVideoTitle().toLowerCase().contains(query)) {
                            matches.add(video);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The unchecked cast holds because performFiltering always stores an ArrayList of
                // VideoModel in values.
                shownList = (ArrayList<VideoModel>) results.values;
                notifyDataSetChanged();
                // The search screen keeps its list and its empty view in static fields.
                boolean noText = constraint.length() == 0;
                // Outcomes: with matches the list shows and the empty view hides; typed text with
                // no matches hides the list and shows the empty view; no text hides both.
                S_VideoSearchActivity.videoRecyclerView.setVisibility(shownList.isEmpty() ? View.GONE : View.VISIBLE);
                S_VideoSearchActivity.emptyView.setVisibility(shownList.isEmpty() && !noText ? View.VISIBLE : View.GONE);
            }
        };
    }

    @Override
    public VideoAdapter.VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoAdapter.VideoHolder(LayoutInflater.from(context).inflate(R.layout.ss_item_video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoAdapter.VideoHolder holder, int position) {
        VideoModel video = shownList.get(position);
        holder.title.setText(video.getVideoTitle());
        holder.duration.setText(video.getDuration());
        holder.size.setText(video.getFileSize());
        // The lambda reads the shownList field at tap time, so the listener gets the list the
        // position refers to, even after later filtering.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), v, shownList));
        holder.menu.setOnClickListener(v -> listener.onMenuClick(holder.getAdapterPosition(), v, shownList));
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }
}
