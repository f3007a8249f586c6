/*
 * Drives the password reset screen under Robolectric against the local API server supplied by the
 * ApiServer rule, without a device. Each test builds the activity from an intent carrying a flag
 * and an email. It then fills fields and clicks buttons, draining the main looper after each click
 * so that posted results land before the asserts run. With flag false a test starts at the reset
 * button, and with flag true it starts straight at the change button. Both successful paths end by
 * logging in with the new password over HttpModel, which proves the server really stored it.
 */
package com.renviro.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.renviro.ApiServer;
import com.renviro.Http.HttpModel;
import com.renviro.R;
import com.renviro.View.password.PasswordResetActivity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    /**
     * Shared by every test and by logIn, so reset, change and the final login all act on the same
     * server account.
     */
    private static final String EMAIL = "jane.doe@example.org";

    @Rule
    public ApiServer api = new ApiServer();

    @Before
    public void setUp() {
        // Runs any AsyncTask background work inline on the calling thread, so a click followed by
        // a looper idle finishes the whole request and its callback before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * setup() takes the activity through create, start and resume, so the views are ready on
     * return. A null email starts the first test with an empty field.
     */
    private PasswordResetActivity start(boolean flag, String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordResetActivity.class)
                .putExtra("flag", flag).putExtra("email", email);
        return Robolectric.buildActivity(PasswordResetActivity.class, intent).setup().get();
    }

    /**
     * Results posted back to the main looper would not run before the asserts without the idle
     * call.
     */
    private void click(PasswordResetActivity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both fields are filled before the single click, so validation sees the two values together.
     */
    private void changePassword(PasswordResetActivity activity, String oldPassword, String newPassword) {
        ((EditText) activity.findViewById(R.id.old_password)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.new_password)).setText(newPassword);
        click(activity, R.id.button_change);
    }

    /**
     * Calls the login endpoint directly, bypassing the activity. The ids and key must match what
     * the server compares, or the body is an error object instead of the account.
     */
    private String logIn(String password) {
        List<NameValuePair> login = Arrays.<NameValuePair>asList(new BasicNameValuePair("assoc_id", "7"),
                new BasicNameValuePair("conf_id", "2020"), new BasicNameValuePair("api_key", "conference-app-key"),
                new BasicNameValuePair("email", EMAIL), new BasicNameValuePair("pass", password));
        // The address is fixed, so the rule's server must be listening on port 8089 for this call
        // to reach it.
        return new HttpModel().getRequest("http://127.0.0.1:8089/api/login", 2, login);
    }

    @Test
    public void aResetSwitchesToTheChangePanel() {
        PasswordResetActivity activity = start(false, null);
        EditText email = activity.findViewById(R.id.email);
        // The empty field must be caught by validation, which puts field_empty_error on the email
        // field.
        click(activity, R.id.button_reset);
        assertEquals(activity.getString(R.string.field_empty_error), email.getError().toString());

        email.setText(EMAIL);
        // The second click carries the email and so sends the actual reset request.
        click(activity, R.id.button_reset);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.changePassword).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.resetPassword).getVisibility());
        // The server keeps the last temporary password per email, so the test can read back the
        // 8-character value the user would otherwise receive.
        assertEquals(8, api.server.lastTemporaryPassword(EMAIL).length());

        // Passing the temporary password as the old one makes the change succeed only if the reset
        // really replaced the stored password.
        changePassword(activity, api.server.lastTemporaryPassword(EMAIL), "river2020");

        assertTrue(activity.isFinishing());
        String response = logIn("river2020");
        // The response is passed as the failure message, so a failed login shows the server's
        // body.
        assertTrue(response, response.contains("\"aff_id\":101"));
    }

    @Test
    public void backAfterAResetShowsTheResetPanelThenLeaves() {
        // The email comes prefilled through the intent, so one click is enough to send the reset.
        PasswordResetActivity activity = start(false, EMAIL);
        click(activity, R.id.button_reset);

        // The first back press must return to the reset panel rather than leave. Only the second
        // back press finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resetPassword).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChangeWithTheOldPasswordFinishesAndTheNewOneLogsIn() {
        PasswordResetActivity activity = start(true, EMAIL);
        EditText oldPassword = activity.findViewById(R.id.old_password);
        // Clicking with both fields empty must mark the old password field with field_empty_error.
        click(activity, R.id.button_change);
        assertEquals(activity.getString(R.string.field_empty_error), oldPassword.getError().toString());

        // "secret12" has to be the account's current password on the server, or the change is
        // refused and the activity never finishes.
        changePassword(activity, "secret12", "river2020");

        assertTrue(activity.isFinishing());
        String response = logIn("river2020");
        assertTrue(response, response.contains("\"aff_id\":101"));
    }
}
