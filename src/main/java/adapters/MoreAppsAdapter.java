/*
 * Binds the ad SDK's MoreAppData items into cells of a layout the caller picks, forces each cell
 * to a given pixel width and height, and turns a tap into a link, a launch or a store page. The
 * constructor fixes every input. onCreateViewHolder inflates and resizes the cell, Holder finds
 * the icon and name views, and onBindViewHolder loads the icon with Glide and wires the click. The
 * list is only read here, and its wildcard type lets subclasses such as AppListAdapter pass a list
 * of AppItem.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pesonal.adsdk.MoreAppData;

import java.util.ArrayList;

import common.AppUtils;

/**
 * Strip of the ad SDK's more apps: icon and the name before the comma. A click does what the more-apps
 * dialog's button does: "Title,link" opens the link, an installed app is launched, else its store
 * page opens.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.Holder> {

    private final Activity activity;
    private final int layout, width, height;
    private final ArrayList<? extends MoreAppData> list;

    public MoreAppsAdapter(Activity activity, @LayoutRes int layout, ArrayList<? extends MoreAppData> list, int width, int height) {
        this.activity = activity;
        this.layout = layout;
        this.list = list;
        this.width = width;
        this.height = height;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        // Inflating with the parent but without attaching gives the view layout params, which are
        // then overwritten so every cell takes the caller's size whatever the XML says.
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final MoreAppData item = list.get(position);
        // The launcher icon shows while the remote icon loads.
        Glide.with(activity).load(item.getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(holder.icon);
        // Only the text before the first comma is shown: "Title,link" displays "Title", and a name
        // without a comma displays whole.
        holder.name.setText(item.getAppName().split(",")[0]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is split again at tap time to choose the branch: "Title,link" has two
                // parts, so parts[1] is opened as a view intent; a name without a comma falls
                // through to the package checks.
                String[] parts = item.getAppName().split(",");
                if (parts.length > 1) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1])));
                } else if (AppUtils.isAppInstalled(activity, item.getPackageName())) {
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity, in which case the tap does nothing.
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                    }
                } else {
                    // Not installed: the store address that AppUtils builds from the package name
                    // is opened.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStoreUrl(item.getPackageName()))));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
        }
    }
}
