package adapters;

import android.app.Activity;

import androidx.annotation.LayoutRes;

import com.pesonal.adsdk.AppItem;

import java.util.ArrayList;

/** Grid of the ad SDK's apps: the rows and clicks of MoreAppsAdapter. */
public class AppListAdapter extends MoreAppsAdapter {

    public AppListAdapter(Activity activity, @LayoutRes int layout, ArrayList<AppItem> list, int width, int height) {
        super(activity, layout, list, width, height);
    }
}
