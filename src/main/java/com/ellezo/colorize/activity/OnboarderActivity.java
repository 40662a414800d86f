package com.ellezo.colorize.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;
import com.ellezo.colorize.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Three-page intro shown before MainActivity. Leaving it through the finish button requires both
 * external storage permissions in perms.
 */
public class OnboarderActivity extends AhoyOnboarderActivity {
    public static final int RC_EXTERNAL_READ_WRITE = 123;
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Boolean isPermissionGranted = false;

    // a variable to know if this is the first debut of our OnboarderActivity
    Boolean isFirst = true;
    /**
     * Shared Preferences
     */
    public static final String Preferences = "Preferences";
    /**
     * This name and the file name above must equal those in SplashActivity, which reads the same
     * flag to choose this screen or MainActivity.
     */
    public static final String isFirstTime = "isFirstTime";
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupPages();
        isPermissionGranted = EasyPermissions.hasPermissions(this, perms);

    }

    /**
     * this method builds the Onboarder activity pages
     */
    private void setupPages() {
        // Each card takes a title string, a description string and an image resource.
        AhoyOnboarderCard ahoyOnboarderCard1 = new AhoyOnboarderCard(R.string.onboarder_title_1, R.string.onboarder_description_1, R.mipmap.ic_launcher_foreground);
        AhoyOnboarderCard ahoyOnboarderCard2 = new AhoyOnboarderCard(R.string.onboarder_title_2, R.string.onboarder_description_2, R.drawable.ic_paint);
        AhoyOnboarderCard ahoyOnboarderCard3 = new AhoyOnboarderCard(R.string.onboarder_title_3, R.string.onboarder_description_3, R.drawable.ic_permission);

        ahoyOnboarderCard1.setBackgroundColor(R.color.white);
        ahoyOnboarderCard2.setBackgroundColor(R.color.white);
        ahoyOnboarderCard3.setBackgroundColor(R.color.white);

        List<AhoyOnboarderCard> pages = new ArrayList<>();
        pages.add(ahoyOnboarderCard1);
        pages.add(ahoyOnboarderCard2);
        pages.add(ahoyOnboarderCard3);

        // Every card gets the same black text; the sizes are plain numbers, 20 for titles and 15
        // for descriptions.
        for (AhoyOnboarderCard page : pages) {
            page.setTitleColor(R.color.black);
            page.setDescriptionColor(R.color.black);
            page.setTitleTextSize(20);
            page.setDescriptionTextSize(15);
        }
        setFinishButtonTitle("Get Started");
        showNavigationControls(true);
        //set the color of the dots that represent the pages, in indicator
        setInactiveIndicatorColor(R.color.grey_600);
        setActiveIndicatorColor(R.color.white);
        setOnboardPages(pages);
    }

    @Override
    public void onFinishButtonPressed() {
        // go to the main activity once the storage permissions are granted

        if (EasyPermissions.hasPermissions(this, perms)) {
            //change first time value to false
            changeFirstTime();
            sendToMain();
        } else {
            // Shows the rationale dialog and system prompt; MainActivity opens later only through
            // methodRequiresTwoPermission.
            askForPermissions();
        }

    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // called with the current pager position when the user scrolls or taps Next
    }

    /**
     *
     * this method checks if it is the first time opening this app
     * @return boolean
     */
    private Boolean checkFirstTime() {
        sharedPreferences = getSharedPreferences(Preferences, Context.MODE_PRIVATE);
        // When the key was never written, this falls back to the field's current value, which
        // starts as true.
        isFirst = sharedPreferences.getBoolean(isFirstTime, isFirst);
        return isFirst;
    }

    /**
     * this method changes the value of firstTime
     */
    private void changeFirstTime() {
        sharedPreferences = getSharedPreferences(Preferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() writes asynchronously, so the call returns before the value reaches disk.
        editor.putBoolean(isFirstTime, false);
        editor.apply();
    }

    /**
     *this method asks for permissions
     */
    private void askForPermissions() {
        // Have permissions, do the thing!
        if (EasyPermissions.hasPermissions(this, perms)) {

            isPermissionGranted = true;
            sendToMain();
        } else {
            // Ask for both permissions
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, RC_EXTERNAL_READ_WRITE, perms)
                            .setRationale(R.string.rationale_pholorize_permissions)
                            .setPositiveButtonText(R.string.rationale_ok)
                            .setNegativeButtonText(R.string.rationale_cancel)
                            .setTheme(R.style.AppTheme)
                            .build());
        }
    }

    private void sendToMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * EasyPermissions invokes this after every permission for RC_EXTERNAL_READ_WRITE is granted.
     * If it runs without them, it asks again.
     */
    @AfterPermissionGranted(RC_EXTERNAL_READ_WRITE)
    private void methodRequiresTwoPermission() {
        if (EasyPermissions.hasPermissions(this, perms)) {
            //change first time value to false
            changeFirstTime();
            sendToMain();

            isPermissionGranted = true;
        } else {
            askForPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The results must reach EasyPermissions, or the annotated method above is never called.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
