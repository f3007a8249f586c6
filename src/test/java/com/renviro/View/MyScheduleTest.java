/*
 * Checks MySchedule's flow, which starts behind a login. The activity opens with a login dialog,
 * and closing it finishes the activity. Logging in with sub_id and role_id extras adds that
 * submission to the Schedule singleton and lists its session. setUp seeds one session holding
 * submission 501. The last test adds 502, which the server's stored schedule for affiliate 101
 * carries, and expects the login to merge the server's entry with the requested one.
 * ReloadSchedule.reload must then restore both entries after the favourites table is cleared.
 */
package com.renviro.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.renviro.ApiServer;
import com.renviro.DatabaseModel.MyScheduleJoinModel;
import com.renviro.R;
import com.renviro.TestData;
import com.renviro.Util.Schedule;
import com.renviro.tasks.ReloadSchedule;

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
public class MyScheduleTest {
    @Rule
    public ApiServer api = new ApiServer();

    @Before
    public void setUp() {
        // Inline tasks make the login and schedule requests finish within the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestData.exec(RuntimeEnvironment.getApplication(), "INSERT INTO sessions (ssn_id, name, room, date, start_time, end_time) "
                + "VALUES (1, 'Water Resources', 'Hall A', '01/16/2020', 9.0, 10.3)");
        // Submission 501 links to session 1, so its schedule entry lists under "Water Resources".
        TestData.exec(RuntimeEnvironment.getApplication(), "INSERT INTO submissions (abstract_id, ssn_id) VALUES (501, 1)");
    }

    private MySchedule start(Intent intent) {
        return Robolectric.buildActivity(MySchedule.class, intent.putExtra("title", "My Schedule")).setup().get();
    }

    @Test
    public void closingTheLoginLeaves() {
        MySchedule activity = start(new Intent(RuntimeEnvironment.getApplication(), MySchedule.class));

        // The latest dialog is the login dialog shown at start; its close button is expected to
        // finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.close_btn).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoginWithASubmissionSchedulesAndListsIt() {
        // The extras ask for submission 501 with role 1 to be scheduled once the login succeeds.
        MySchedule activity = start(new Intent(RuntimeEnvironment.getApplication(), MySchedule.class)
                .putExtra("sub_id", 501).putExtra("role_id", 1));

        TestData.logIn("jane.doe@example.org", "secret12");

        // hasSubmission is expected to match the abstract id and the role together.
        assertTrue(Schedule.getInstance(activity).hasSubmission(501, 1));
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Water Resources", ((MyScheduleJoinModel) list.getAdapter().getItem(0)).getName());
        // A click at position 0 is expected to start PresentationDetail with that row's abstract
        // id, 501.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PresentationDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(501, detail.getIntExtra("abstract_id", 0));
    }

    @Test
    public void aLoginFirstLoadsTheScheduleTheServerHolds() throws Exception {
        TestData.exec(RuntimeEnvironment.getApplication(), "INSERT INTO sessions (ssn_id, name, room, date, start_time, end_time) "
                + "VALUES (2, 'Air Quality', 'Hall B', '01/16/2020', 11.0, 12.0)");
        TestData.exec(RuntimeEnvironment.getApplication(), "INSERT INTO submissions (abstract_id, ssn_id) VALUES (502, 2)");
        // Server schedules are keyed by the aff_id as a string; this entry holds abstract 502 with
        // role 5.
        api.restart(data -> data.getAsJsonObject("schedules").add("101",
                JsonParser.parseString("[{\"abstract_id\": 502, \"role_uid\": 5}]")));
        MySchedule activity = start(new Intent(RuntimeEnvironment.getApplication(), MySchedule.class)
                .putExtra("sub_id", 501).putExtra("role_id", 1));

        TestData.logIn("jane.doe@example.org", "secret12");

        // 2 rows: 502 from the server's schedule plus the requested 501.
        assertEquals(2, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        // With the favourites rows deleted, reload is expected to return true and the schedule to
        // hold both 501 with role 1 and 502 with role 5 again.
        TestData.exec(activity, "DELETE FROM favourites");
        Schedule schedule = Schedule.getInstance(activity);
        assertTrue(ReloadSchedule.reload(activity, schedule));
        assertTrue(schedule.hasSubmission(501, 1));
        assertTrue(schedule.hasSubmission(502, 5));
    }
}
