// Stand-in for the outside ad SDK com.pesonal.adsdk (not available): an app card of its lists.
package com.pesonal.adsdk;

public class MoreAppData {
    private final String appName, appPackage, appIcon, rating;
    private final boolean installed;

    public MoreAppData(String appName, String appPackage, String appIcon, String rating, boolean installed) {
        this.appName = appName;
        this.appPackage = appPackage;
        this.appIcon = appIcon;
        this.rating = rating;
        this.installed = installed;
    }

    public String getAppName() { return appName; }
    public String getAppPackage() { return appPackage; }
    public String getPackageName() { return appPackage; }
    public String getAppIcon() { return appIcon; }
    public String getIconUrl() { return appIcon; }
    public String getRating() { return rating; }
    public boolean isInstalled() { return installed; }
}
