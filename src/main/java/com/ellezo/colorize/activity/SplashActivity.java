package com.ellezo.colorize.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows no layout of its own. It opens OnboarderActivity until the "isFirstTime" flag has been
 * written false, and MainActivity after that.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Shared Preferences
     */
    public static final String Preferences = "Preferences";
    public static final String isFirstTime = "isFirstTime";
    SharedPreferences sharedPreferences;
    Boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFirst = checkFirstTime();
        if (isFirst) {

            sendToOnboarder();
        }

        else {
            sendToMain();
        }
        // Back from the next screen leaves the app rather than returning to this empty one.
        finish();
    }


    private void sendToMain() {
        startActivity(new Intent(this, MainActivity.class));
    }
    private void sendToOnboarder() {
        startActivity(new Intent(this, OnboarderActivity.class));
    }

    /**
     *
     * this method checks if it is the first time opening this app, if it is, the onboarder Activity will be shown , if not, the MainActivity
     * will be shown
     * @return boolean
     */
    private Boolean checkFirstTime() {
        sharedPreferences = getSharedPreferences(Preferences, Context.MODE_PRIVATE);

        // A missing key returns the field's initial true, so a fresh install goes to the
        // onboarder.
        isFirst = sharedPreferences.getBoolean(isFirstTime, isFirst);
        return isFirst;
    }
}
