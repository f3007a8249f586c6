package com.renviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renviro.Services.AffiliateQuery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public ApiServer api = new ApiServer();

    @Test
    public void startSubscribesInitsAndRunsTheDownloads() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LandingPageActivity activity = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("conference"));
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("Conference", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(3, AffiliateQuery.getAffiliatesDetails(activity, "SELECT * FROM affiliates WHERE is_speaker = 1").size());
        assertEquals(4, TestData.number(activity, "SELECT COUNT(*) FROM participants"));
    }
}
