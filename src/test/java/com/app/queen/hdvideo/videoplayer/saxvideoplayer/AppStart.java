/*
 * Robolectric test that starts the app as the launcher would and follows the activities it starts
 * itself. It resolves the launcher intent for the app's package and checks the splash screen
 * answers it. It then builds each started activity in turn for at most five hops and prints the
 * visited screens and the last screen's shown texts. It asserts the chain ends on the first splash
 * activity.
 */
package com.app.queen.hdvideo.videoplayer.saxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities.S_FirstSplashActivity;
import com.app.queen.hdvideo.videoplayer.saxvideoplayer.SplashExits.activities.S_SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric: resolves the manifest's launcher intent, launches that
 * activity, follows the activities the app itself starts, and prints the screen it comes to rest
 * on with its visible texts. Run alone with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void launcherIntentGoesOnToTheFirstSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(S_SplashScreen.class.getName(), found.get(0).activityInfo.name);
        // The resolved component is written into the intent so start() can load the activity class
        // by name.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        List<String> visited = new ArrayList<>();
        Activity activity = start(launch);
        // Five hops bound a chain of screens that keep starting one another. The loop also stops
        // at the first activity that starts nothing, or that starts an implicit intent, which has
        // no class to build.
        for (int hop = 0; hop < 5; hop++) {
            visited.add(activity.getClass().getSimpleName());
            // getNextStartedActivity removes the intent it returns, so each start is followed
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            activity = start(next);
        }
        System.out.println("Screens: " + visited);
        System.out.println("Showing: " + activity.getClass().getName());
        System.out.println("Texts: " + visibleTexts(activity.getWindow().getDecorView(), new ArrayList<>()));
        assertEquals(S_FirstSplashActivity.class, activity.getClass());
    }

    private static Activity start(Intent intent) {
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // setup() drives the activity to resumed, and idling the main looper then runs the tasks
        // already posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> visibleTexts(View view, List<String> texts) {
        // The walk is depth-first, parent before children. TextView subclasses such as buttons
        // count too, but hidden or empty views are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
