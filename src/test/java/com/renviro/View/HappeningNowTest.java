/*
 * Checks HappeningNow's list of today's sessions: which ones it shows, how it formats times and
 * rooms, and which row gets "Happening now" versus "Up next". The activity compares sessions with
 * the real clock, so setUp moves the default time zone until local time is close to noon, and
 * tearDown restores it. The sessions are then placed around noon on today's local date. A second
 * test checks the empty view when there are no sessions.
 */
package com.renviro.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renviro.R;
import com.renviro.TestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HappeningNowTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is created, before setUp changes the zone, so tearDown can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** Sets the clock's zone so that it is about noon here, whatever the hour of the machine. */
    @Before
    public void setUp() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes from the current UTC time to 12:00; for example, at 15:40 UTC the offset is 720
        // - 940 = -220, giving GMT-03:40, where it is 12:00.
        int offset = 12 * 60 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        // The sign and absolute value are formatted separately because the hour and minute fields
        // must not be negative; Locale.US keeps the digits plain.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private HappeningNow start() {
        Intent intent = new Intent(context, HappeningNow.class).putExtra("title", "Happening Now");
        return Robolectric.buildActivity(HappeningNow.class, intent).setup().get();
    }

    @Test
    public void todaysCurrentAndNextSessionsAreListedAndMarked() {
        // Formatted after the zone change, so this is the local date at about noon, in the
        // MM/dd/yyyy form the sessions table stores.
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(System.currentTimeMillis());
        // Around 12:00, session 1 (11:30 to 12:30) is running, 2 at 13:00 is next, 3 at 15:30
        // comes later, and 4 lies on another date.
        TestData.exec(context, "INSERT INTO sessions (ssn_id, name, room, date, start_time, end_time) VALUES "
                + "(1, 'Opening', 'Hall A', ?, 11.3, 12.3), (2, 'Keynote', 'Hall B', ?, 13.0, 14.0), "
                + "(3, 'Evening', 'Hall C', ?, 15.3, 16.0), (4, 'Tomorrow', 'Hall A', '01/01/2000', 11.3, 12.3)",
                today, today, today);

        HappeningNow activity = start();

        ListView list = activity.findViewById(R.id.listView);
        // Only the current and the next session are expected, so sessions 3 and 4 are left out.
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row view.
        View current = list.getAdapter().getView(0, null, list);
        assertEquals("Opening", ((TextView) current.findViewById(R.id.session_name)).getText().toString());
        assertEquals("11:30 AM - 12:30 PM", ((TextView) current.findViewById(R.id.session_time)).getText().toString());
        assertEquals("Hall A", ((TextView) current.findViewById(R.id.session_room)).getText().toString());
        assertEquals("Happening now", ((TextView) current.findViewById(R.id.session_status)).getText().toString());
        View next = list.getAdapter().getView(1, null, list);
        assertEquals("Up next", ((TextView) next.findViewById(R.id.session_status)).getText().toString());
    }

    @Test
    public void withNoSessionTheEmptyTextShows() {
        HappeningNow activity = start();

        // With no session rows inserted, the list is empty and the empty view must show the
        // no_happening_now text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(activity.getString(R.string.no_happening_now),
                ((TextView) activity.findViewById(R.id.noResult)).getText().toString());
    }
}
