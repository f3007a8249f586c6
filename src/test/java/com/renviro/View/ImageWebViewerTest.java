/*
 * Starts ImageWebViewer with a title and an image URL, then checks the toolbar title and the URL
 * passed to the WebView. It also checks two ways out: back and the home menu item. The third test
 * drives the lifecycle by hand through an ActivityController. That lets it see the progressDialog
 * shown during setup and check that destroying the activity before the page loads dismisses it.
 */
package com.renviro.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.renviro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageWebViewerTest {

    private ImageWebViewer start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageWebViewer.class)
                .putExtra("title", "Floor Plan").putExtra("url", "http://127.0.0.1:8089/files/floor.png");
        return Robolectric.buildActivity(ImageWebViewer.class, intent).setup().get();
    }

    @Test
    public void theTitleShowsTheUrlLoadsAndBackLeaves() {
        ImageWebViewer activity = start();

        assertEquals("Floor Plan", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The shadow records the URL handed to loadUrl; nothing is fetched.
        assertEquals("http://127.0.0.1:8089/files/floor.png",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHomeItemLeaves() {
        ImageWebViewer activity = start();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Fires the home item as if it were chosen; true means the menu handled it.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_home, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeThePageHasLoadedDismissesTheLoadingDialog() {
        // No title extra is given, since only the loading dialog matters here.
        ActivityController<ImageWebViewer> controller = Robolectric.buildActivity(ImageWebViewer.class,
                new Intent().putExtra("url", "http://127.0.0.1:8089/files/floor.png")).setup();
        // The dialog is read straight from the activity's field, so that field must stay reachable
        // from this package.
        ProgressDialog loading = controller.get().progressDialog;
        assertTrue(loading.isShowing());

        // No page load ever completes here, so only the lifecycle can close the dialog.
        controller.pause().stop().destroy();

        assertFalse(loading.isShowing());
    }
}
