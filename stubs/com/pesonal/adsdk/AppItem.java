// Stand-in for the outside ad SDK com.pesonal.adsdk (not available): an app card of its lists.
package com.pesonal.adsdk;

public class AppItem extends MoreAppData {

    public AppItem(String name, String packageName, String icon, String rating, boolean installed) {
        super(name, packageName, icon, rating, installed);
    }

    public String getName() { return getAppName(); }
    public String getIcon() { return getAppIcon(); }
}
