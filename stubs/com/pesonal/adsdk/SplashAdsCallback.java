// Stand-in for the outside ad SDK com.pesonal.adsdk (not available): the splash's answer from the ad server.
package com.pesonal.adsdk;

import org.json.JSONObject;

public interface SplashAdsCallback {
    void onSuccess();
    void onUpdate(String url);
    void onRedirect(String url);
    void onExtraData(JSONObject data);
    void onReload();
}
