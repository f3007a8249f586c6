/*
 * Sets up the launcher screen: inflates the layout, installs the toolbar with the app name as the
 * action bar, attaches the drawer menu, and then starts the affiliate and participant downloads.
 */
package com.renviro;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.renviro.Services.AffiliateQuery;
import com.renviro.Services.ParticipantsQuery;
import com.renviro.View.BaseActivity;

/**
 * The launcher screen. Opening it starts the speaker and participant downloads.
 */
public class LandingPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which returns null until the layout is set.
        setContentView(R.layout.activity_landing);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        // The toolbar becomes the action bar before the drawer menu is attached to it.
        setSupportActionBar(toolbar);
        setupDrawerMenu(toolbar);

        // Runs on every onCreate, including when a configuration change recreates the activity, so
        // both downloads start again then.
        new AffiliateQuery.GetAffiliates(this).execute();
        new ParticipantsQuery.GetParticipants(this).execute();
    }
}
