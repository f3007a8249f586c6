/*
 * Starts the landing screen once with AsyncTask work run inline, then checks what the start leaves
 * behind. That covers the "conference" messaging topic, an initialized image loader, the toolbar
 * title, and speaker and participant rows written to the database. It then opens the toolbar's
 * menu popup, picks its first item and checks which screen the activity asked to start. The
 * executor override must come before the activity is built. The main looper must be drained before
 * the database checks, or queued task callbacks may not have run yet.
 */
package com.renviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renviro.Services.AffiliateQuery;
import com.renviro.View.HappeningNow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public ApiServer api = new ApiServer();

    @Test
    public void startSubscribesInitsRunsTheDownloadsAndOffersTheScreens() {
        // Runs each AsyncTask body on the calling thread, so the downloads started by the activity
        // finish during setup instead of on a background thread the test would have to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LandingPageActivity activity = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        // Drains work posted to the main thread, such as the onPostExecute callbacks queued by
        // those inline tasks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("conference"));
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("Conference", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // 3 speakers and 4 participants are the same counts AffiliateQueryTest and
        // ParticipantsQueryTest expect from the ApiServer rule's data.
        assertEquals(3, AffiliateQuery.getAffiliatesDetails(activity, "SELECT * FROM affiliates WHERE is_speaker = 1").size());
        assertEquals(4, TestData.number(activity, "SELECT COUNT(*) FROM participants"));

        ArrayList<View> menuButton = new ArrayList<>();
        // The menu button is found by its content description "Menu" rather than by an id.
        activity.findViewById(R.id.toolbar).findViewsWithText(menuButton, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menuButton.get(0).performClick();
        PopupMenu drawerMenu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with item 0 instead of clicking a shown popup; item
        // 0 is expected to open HappeningNow titled "Happening Now".
        shadowOf(drawerMenu).getOnMenuItemClickListener().onMenuItemClick(drawerMenu.getMenu().getItem(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HappeningNow.class.getName(), next.getComponent().getClassName());
        assertEquals("Happening Now", next.getStringExtra("title"));
    }
}
