// Stand-in for the outside ad SDK com.pesonal.adsdk (not available): an app card of its lists.
package com.pesonal.adsdk;

public class AppItem {
    private final String name, packageName, icon, rating;
    private final boolean installed;

    public AppItem(String name, String packageName, String icon, String rating, boolean installed) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.rating = rating;
        this.installed = installed;
    }

    public String getName() { return name; }
    public String getPackageName() { return packageName; }
    public String getIcon() { return icon; }
    public String getRating() { return rating; }
    public boolean isInstalled() { return installed; }
}
