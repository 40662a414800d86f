/*
 * Checks the launch path between SplashActivity, OnboarderActivity and MainActivity under
 * Robolectric. The route depends on the isFirstTime flag in the Preferences shared preferences,
 * which reads as true until something writes false. The splash sends a first run to the onboarder
 * and later runs to the main screen, closing itself. The onboarder's finish button writes the flag
 * and opens the main screen once both storage permissions are granted, and otherwise requests them
 * first.
 */
package com.ellezo.colorize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The two storage permissions the onboarder requests; the tests grant both or neither.
     */
    private final String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static String nextScreen(Activity activity) {
        // Takes the next started intent from the shadow's queue, so each call moves past one
        // started activity.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean isFirstTime() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE)
                .getBoolean("isFirstTime", true);
    }

    @Test
    public void splashOpensOnboarderOnFirstRunAndMainOnceTheFlagIsFalseThenCloses() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(OnboarderActivity.class.getName(), nextScreen(splash));
        // The splash finishes after starting the next screen, so it cannot be returned to.
        assertTrue(splash.isFinishing());
        // Writing false directly stands in for a finished onboarding; a fresh splash must then
        // open MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstTime", false).commit();
        assertEquals(MainActivity.class.getName(), nextScreen(Robolectric.setupActivity(SplashActivity.class)));
    }

    @Test
    public void getStartedWithPermissionsOpensMainAndWritesTheFlag() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        OnboarderActivity onboarder = Robolectric.setupActivity(OnboarderActivity.class);
        ViewPager pager = onboarder.findViewById(com.codemybrainsout.onboarder.R.id.vp_pager);
        // The onboarder pager has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        onboarder.onFinishButtonPressed();
        assertEquals(MainActivity.class.getName(), nextScreen(onboarder));
        assertFalse(isFirstTime());
    }

    @Test
    public void getStartedWithoutPermissionsAsksThenGrantWritesTheFlagAndOpensMain() {
        OnboarderActivity onboarder = Robolectric.setupActivity(OnboarderActivity.class);
        onboarder.onFinishButtonPressed();
        // Without the permissions, the finish button must request both with
        // RC_EXTERNAL_READ_WRITE, and the request appears as a started ACTION_REQUEST_PERMISSIONS
        // activity rather than as the main screen.
        ShadowActivity.PermissionsRequest request = shadowOf(onboarder).getLastRequestedPermission();
        assertEquals(OnboarderActivity.RC_EXTERNAL_READ_WRITE, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(onboarder).getNextStartedActivity().getAction());

        // Granted in the shadow application before the result is delivered, so that the
        // application also holds the permissions the result reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        onboarder.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The flag is written and the main screen opened only after the grant arrives.
        assertFalse(isFirstTime());
        assertEquals(MainActivity.class.getName(), nextScreen(onboarder));
    }
}
