/*
 * Acts as the launch splash: it plays the logo and name animations, then passes this app's version
 * code to the inherited initAds and reacts to its callbacks. Success moves on to the first splash
 * screen unless a connection is required and missing. An update or redirect outcome shows a
 * non-cancelable dialog, and a reload outcome restarts this screen. Back does nothing here, so the
 * screen changes only through these callbacks.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.R;
import com.pesonal.adsdk.ADS_SplashActivity;
import com.pesonal.adsdk.SplashAdsCallback;

import org.json.JSONObject;

import common.AppUtils;

public class S_SplashScreen extends ADS_SplashActivity {


    /**
     * Finishing here keeps the splash off the back stack, so pressing back on the first splash
     * does not return to it.
     */
    private void openFirstSplash() {


        startActivity(new Intent(S_SplashScreen.this, S_FirstSplashActivity.class));
        finish();
    }

    /**
     * Overrides without calling super, so back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because the title feature cannot be
        // changed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.s_activity_splash_screen);

        findViewById(R.id.iv_logo).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_splash_logo));
        findViewById(R.id.iv_text_appname).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_splash_app_name));





        // pass context, current app version and the splash callback
        initAds(this, getVersionCode(), new SplashAdsCallback() {

            @Override
            public void onSuccess() {
                Log.e("dsity", "ADSinit onsuccess: " );
                // When internet is required but absent, only a toast is shown and the screen
                // stays; nothing here retries.
                if (ADS_SplashActivity.internetRequired && !AppUtils.isNetworkAvailable(S_SplashScreen.this)) {
                    Toast.makeText(S_SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                } else {
                    openFirstSplash();
                }
            }

            @Override
            public void onUpdate(String s_url) {
                Log.e("my_log", "onUpdate: "+s_url );
                showUpdateDialog(s_url);

            }

            @Override
            public void onRedirect(String s_url) {

                Log.e("my_log", "onRedirect: "+s_url );
                showRedirectDialog(s_url);
            }

            @Override
            public void onExtraData(JSONObject jsonObject) {
                Log.e("my_log", "ongetExtradata: "+jsonObject.toString() );

            }

            @Override
            public void onReload() {
                // Starts a new instance of this splash and closes the current one, so initAds runs
                // again from the start.
                startActivity(new Intent(S_SplashScreen.this,S_SplashScreen.class));
                finish();
            }
        });
    }

    /**
     * Reads this package's own info and returns 0 if it cannot be found. This value is what
     * initAds receives.
     */
    public int getVersionCode() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return info.versionCode;
    }

    /**
     * Shows a non-cancelable install prompt whose button delegates to the inherited
     * openRedirectApp.
     */
    public void showRedirectDialog(String url){
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.installnewappdialog, null, false);
        dialog.setContentView(view);

        TextView btnyes = view.findViewById(R.id.update);
        TextView txt_title = view.findViewById(R.id.txt_title);
        TextView txt_decription = view.findViewById(R.id.txt_decription);
        btnyes.setText("Install Now");
        txt_title.setText("Install our new app now and enjoy");
        txt_decription.setText("We have transferred our server, so install our new app by clicking the button below to enjoy the new features of app.");


        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityNotFoundException is swallowed, so a tap with no handler does nothing
                // and the dialog stays open.
                try {
                    openRedirectApp(S_SplashScreen.this);
                } catch (ActivityNotFoundException anfe) {

                }

            }
        });
        // Dialog.create() exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }

        dialog.show();
        // The window size and transparent background are set after show(). This makes the dialog
        // full width and lets the layout's own background show through.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Uses the same layout as the redirect dialog but hides the description. The button opens the
     * URL given by the onUpdate callback.
     */
    public void showUpdateDialog(String url){
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.installnewappdialog, null, false);
        dialog.setContentView(view);

        TextView btnyes = view.findViewById(R.id.update);
        TextView txt_title = view.findViewById(R.id.txt_title);
        TextView txt_decription = view.findViewById(R.id.txt_decription);
        btnyes.setText("Update Now");
        txt_title.setText("Update our new app now and enjoy");
        txt_decription.setText("");
        txt_decription.setVisibility(View.GONE);


        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app can view the URI, ActivityNotFoundException is caught and the dialog
                // stays on screen.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                }

            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }

        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
