package adapters;

import android.content.Context;

/**
 * The main screen's recently played videos: the rows of VideoAdapter (title, duration and size; a
 * tap plays it and the row's menu button opens the item menu).
 */
public class RecentAdapter extends VideoAdapter {

    public interface RecentVideoListener extends ItemListener {
    }

    public RecentAdapter(Context context, RecentVideoListener listener) {
        super(context, listener);
    }
}
