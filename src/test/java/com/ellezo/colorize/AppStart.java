package com.ellezo.colorize;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric from the manifest's launcher activity and follows each activity
 * it starts, printing the screens reached. -DfirstRun=false starts as after onboarding.
 * Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (!Boolean.parseBoolean(System.getProperty("firstRun", "true"))) {
            app.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putBoolean("isFirstTime", false).commit();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Screen reached: " + activity.getClass().getSimpleName());
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
