/*
 * Binds a list of folders to RecyclerView rows and passes each row's taps to a FolderListener. The
 * owner hands over the list through setFolderList, which redraws every row. onCreateViewHolder
 * inflates main_folder_row, and FolderHolder caches its five text views. onBindViewHolder then
 * fills the title and count and wires four click targets, each reporting only a position, so the
 * listener looks the folder up in the list it gave.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.AppContent.ModelClasses.VideoHeader;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;

import java.util.ArrayList;

/**
 * The main screen's folder list: one row per folder with its title and video count, and
 * play, rename and delete actions.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public interface FolderListener {
        void onFolderClick(int position, View v);

        void onFolderPlay(int position);

        void onFolderDelete(int position);

        void onFolderRename(int position);
    }

    private final Context context;
    private final FolderListener listener;
    /**
     * Starts empty, so getItemCount returns 0 and nothing is drawn until setFolderList runs.
     */
    private ArrayList<VideoHeader> folderList = new ArrayList<>();

    public FolderAdapter(Context context, FolderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setFolderList(ArrayList<VideoHeader> folderList) {
        // Keeps the caller's list itself rather than a copy, so later edits to it appear only
        // after another notify call.
        this.folderList = folderList;
        notifyDataSetChanged();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.main_folder_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final FolderHolder holder, int position) {
        VideoHeader folder = folderList.get(position);
        holder.title.setText(folder.getTitle());
        // The count is the size of the folder's video list plus a fixed suffix: a folder holding 3
        // videos reads "3 Videos".
        holder.count.setText(folder.getVideoList().size() + " Videos");
        // The position is read when the tap happens, not when the row was bound, so a row that has
        // moved since reports its current index.
        holder.itemView.setOnClickListener(v -> listener.onFolderClick(holder.getAdapterPosition(), v));
        holder.play.setOnClickListener(v -> listener.onFolderPlay(holder.getAdapterPosition()));
        holder.rename.setOnClickListener(v -> listener.onFolderRename(holder.getAdapterPosition()));
        holder.delete.setOnClickListener(v -> listener.onFolderDelete(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView title, count, play, rename, delete;

        FolderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_folder_title);
            count = itemView.findViewById(R.id.tv_folder_count);
            play = itemView.findViewById(R.id.tv_folder_play);
            rename = itemView.findViewById(R.id.tv_folder_rename);
            delete = itemView.findViewById(R.id.tv_folder_delete);
        }
    }
}
