/*
 * Checks the presentation detail screen for abstract 501 against the local API server from the
 * ApiServer rule. setUp runs the affiliate and participant queries inline and adds a submissions
 * row to the app database. Only then does it open PresentationDetail, so the list is built from
 * that data. The tests render list rows through the adapter and cover several paths. These are the
 * row texts, the abstract download through a server redirect and the PDF view intent,
 * FileDownloader following a 307 with escapes intact, and the pin button when logged out and
 * logged in.
 */
package com.renviro.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renviro.ApiServer;
import com.renviro.R;
import com.renviro.Services.AffiliateQuery;
import com.renviro.Services.ParticipantsQuery;
import com.renviro.TestData;
import com.renviro.Util.PreferenceStore;
import com.renviro.Util.Schedule;
import com.renviro.View.pdf.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PresentationDetailTest {
    @Rule
    public ApiServer api = new ApiServer();

    private PresentationDetail activity;
    private ListView list;

    @Before
    public void setUp() {
        // Makes the two retrieve…Async calls below finish before the activity is built, so it
        // finds their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AffiliateQuery.retrieveAffiliatesAsync(RuntimeEnvironment.getApplication());
        ParticipantsQuery.retrieveParticipantsAsync(RuntimeEnvironment.getApplication());
        // Ties abstract 501 to session 1 directly in the app's database before the activity reads
        // it.
        TestData.exec(RuntimeEnvironment.getApplication(), "INSERT INTO submissions (abstract_id, ssn_id) VALUES (501, 1)");
        // The abstract_id extra chooses which presentation the screen lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresentationDetail.class).putExtra("abstract_id", 501);
        activity = Robolectric.buildActivity(PresentationDetail.class, intent).setup().get();
        list = activity.findViewById(R.id.listView);
    }

    /**
     * Passing a null convertView builds a fresh row each call, so a later row(0) shows the
     * adapter's current state. The pin test relies on this after each click.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void participantsShowAndTheAbstractDownloadsThroughTheRedirect() throws Exception {
        // Abstract 501 is expected to have exactly two participant rows.
        assertEquals(2, list.getAdapter().getCount());
        View row = row(0);
        assertEquals("Jane Doe, PhD", text(row, R.id.presentation_title));
        assertEquals("Presenting Author", text(row, R.id.participant_role));
        // The subtitle is expected to hold the affiliation and the submission title separated by a
        // blank line.
        assertEquals("Riverside Environmental\n\nGroundwater Recharge Under Changing Rainfall", text(row, R.id.presentation_subTitle));
        assertEquals("9:30 AM - 9:45 AM", text(row, R.id.presentation_time));
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_abstract_button).getVisibility());

        row.findViewById(R.id.view_abstract_button).performClick();
        // The download runs from the click, so the looper is idled before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The file name is expected to join the abstract id and the row's role id, 501 and 1.
        File pdf = new File(activity.getFilesDir(), "501_1.pdf");
        // ISO-8859-1 maps each byte to one char, so the header check works on raw bytes with no
        // decoding errors.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void aTemporaryRedirectIsFollowedWithItsEscapesKept() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() when
        // building the URL.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            // The raw path keeps percent escapes exactly as the client sent them. A length of 2
            // can only be the first request, "/a", which gets the redirect.
            byte[] path = ex.getRequestURI().getRawPath().getBytes(StandardCharsets.UTF_8);
            if (path.length == 2) {
                ex.getResponseHeaders().set("Location", "/b%2Bc%20d.pdf");
                // A length of -1 sends the 307 with no body.
                ex.sendResponseHeaders(307, -1);
            } else {
                ex.sendResponseHeaders(200, path.length);
                // Later requests echo their own raw path as the body, so the downloaded file shows
                // exactly which path was requested after the redirect.
                ex.getResponseBody().write(path);
            }
            ex.close();
        });
        files.start();
        File file = new File(activity.getFilesDir(), "moved.pdf");
        try {
            FileDownloader.downloadFile("http://127.0.0.1:" + files.getAddress().getPort() + "/a", file);
        } finally {
            // Stopped in finally, so the port is released even if the download throws.
            files.stop(0);
        }

        // Passes only if %2B and %20 reached the server still escaped, not decoded to "+" and a
        // space.
        assertEquals("/b%2Bc%20d.pdf", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void thePinOpensMyScheduleWhenLoggedOut() {
        // No aff id is saved, so the app is logged out. The start is asserted without idling the
        // looper, so it must happen within the click itself.
        row(0).findViewById(R.id.pin).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MySchedule.class.getName(), intent.getComponent().getClassName());
        // Row 0 is expected to hand its submission and role, 501 and 1, to MySchedule.
        assertEquals(501, intent.getIntExtra("sub_id", 0));
        assertEquals(1, intent.getIntExtra("role_id", 0));
    }

    @Test
    public void thePinAddsAndRemovesTheSubmissionAtTheServerWhenLoggedIn() {
        // Saving aff id 101 puts the app in the logged-in state that the pin handles differently.
        PreferenceStore.saveAffId(activity, 101);

        row(0).findViewById(R.id.pin).performClick();
        // Idling lets the server round trip and the row update finish before Schedule is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Schedule.getInstance(activity).hasSubmission(501, 1));
        // The row is rebuilt, so the label shows the state after the add.
        assertEquals(activity.getString(R.string.remove_my_schedule), text(row(0), R.id.add_participant_schedule_btn));

        row(0).findViewById(R.id.add_participant_schedule_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click removes the submission, and the label returns to add_my_schedule.
        assertEquals(activity.getString(R.string.add_my_schedule), text(row(0), R.id.add_participant_schedule_btn));
    }
}
