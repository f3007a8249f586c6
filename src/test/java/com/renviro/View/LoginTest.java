/*
 * Drives the login dialog that MySchedule shows, using TestData.logIn against the ApiServer rule.
 * A good login is expected to save the affiliate's email, names, aff_id and login time in
 * "conference_prefs", close the dialog, fill the list and remove the login menu item. Refused or
 * invalid input is expected to keep the dialog open, put an error on the relevant field, and save
 * no aff_id. setUp runs AsyncTasks inline and builds a new activity before each test.
 */
package com.renviro.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.renviro.ApiServer;
import com.renviro.R;
import com.renviro.TestData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public ApiServer api = new ApiServer();

    private MySchedule activity;

    @Before
    public void setUp() {
        // Inline tasks make the login request finish within the button click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySchedule.class).putExtra("title", "My Schedule");
        activity = Robolectric.buildActivity(MySchedule.class, intent).setup().get();
    }

    @Test
    public void theMenuItemOpensTheLoginAndItsDetailsAreSaved() {
        // The dialog the activity showed at start, kept to tell it apart from the one the menu
        // item opens.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_login, 0);
        // A different object proves the menu item opened a new dialog.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());

        AlertDialog dialog = TestData.logIn("jane.doe@example.org", "secret12");

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = activity.getSharedPreferences("conference_prefs", 0);
        assertEquals("jane.doe@example.org", prefs.getString("email", null));
        assertEquals("Jane", prefs.getString("fname", null));
        assertEquals("Doe", prefs.getString("lname", null));
        assertEquals(101, prefs.getInt("aff_id", -1));
        assertNotNull(prefs.getString("LoginTime", null));
        assertFalse(dialog.isShowing());
        assertNotNull(((ListView) activity.findViewById(R.id.listView)).getAdapter());
        // Idled again so menu changes posted after the login have run before the item is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toolbar.getMenu().findItem(R.id.action_login));
    }

    @Test
    public void refusedLoginsShowTheirErrors() {
        // logIn refills the latest dialog each time, so the dialog and password references stay
        // valid across the calls below.
        AlertDialog dialog = TestData.logIn("jane.doe@example.org", "wrong-password");
        EditText password = dialog.findViewById(R.id.password);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_incorrect_password), password.getError().toString());

        // An empty email is expected to put R.string.error on the email field.
        TestData.logIn("", "secret12");
        assertEquals(activity.getString(R.string.error), ((EditText) dialog.findViewById(R.id.email)).getError().toString());
        // A three-character password is expected to get error_invalid_password, a different
        // message from the server's refusal above.
        TestData.logIn("jane.doe@example.org", "abc");
        assertEquals(activity.getString(R.string.error_invalid_password), password.getError().toString());
        assertTrue(dialog.isShowing());
        // -1 is the default, so this shows no aff_id was saved by any of the attempts.
        assertEquals(-1, activity.getSharedPreferences("conference_prefs", 0).getInt("aff_id", -1));
    }
}
