/*
 * Runs once per process at start-up. It subscribes to push messages on a topic and sets up the
 * shared image loader the adapters use, and it holds filter selections that screens can share
 * through the Application object.
 */
package com.renviro;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MainApplication extends Application {

    /**
     * These lists start empty and last as long as the process.
     */
    public ArrayList <String> selectedCategoryFilter = new ArrayList <> ();
    public ArrayList <String> selectedSubCategoryFilter = new ArrayList <> ();
    public ArrayList <String> selectedDateFilter = new ArrayList <> ();
    public ArrayList <String> selectedTypeFilter = new ArrayList <> ();

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseMessaging.getInstance().subscribeToTopic("conference");


        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
    }
}
