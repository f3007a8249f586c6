/*
 * Checks that AttendeesQuery.retrieveAttendeesAsync merges the served attendee list into an
 * affiliates table already filled by a speaker fetch, rather than replacing it. Speaker flags and
 * rows for non-attendees must survive. The helpers read single affiliates through AffiliateQuery
 * and the is_attendee column through TestData.number, counting 1 as true and any other value as
 * false. The error test shows that an error response sets the static attendeesError and leaves
 * earlier attendee flags as they were.
 */
package com.renviro.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renviro.ApiServer;
import com.renviro.DatabaseModel.AffiliatesModel;
import com.renviro.TestData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AttendeesQueryTest {
    @Rule
    public ApiServer api = new ApiServer();

    private final Context context = RuntimeEnvironment.getApplication();

    private AffiliatesModel affiliate(int affId) {
        ArrayList<AffiliatesModel> rows = AffiliateQuery.getAffiliatesDetails(context,
                "SELECT * FROM affiliates WHERE aff_id = " + affId);
        // Each lookup must match exactly one row, so a missing or duplicated affiliate fails here.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private boolean isAttendee(int affId) {
        return TestData.number(context, "SELECT is_attendee FROM affiliates WHERE aff_id = " + affId) == 1;
    }

    @Test
    public void attendeesAreMergedAndSpeakersKeepTheirFlag() {
        // Speakers are loaded first, since the expectations for 101 and 103 rest on those rows.
        AffiliateQuery.retrieveAffiliatesAsync(context);

        AttendeesQuery.retrieveAttendeesAsync(context);

        // 101 is expected to be both speaker and attendee, 102 only an attendee with its
        // new-member text, and 103 a speaker who does not attend.
        AffiliatesModel both = affiliate(101);
        assertTrue(both.getIs_speaker());
        assertTrue(isAttendee(101));
        AffiliatesModel attendee = affiliate(102);
        assertFalse(attendee.getIs_speaker());
        assertTrue(isAttendee(102));
        assertEquals("New Member", attendee.getIs_new_member());
        assertTrue(affiliate(103).getIs_speaker());
        assertFalse(isAttendee(103));
    }

    @Test
    public void anErrorObjectSetsAttendeesErrorAndKeepsTheAttendees() throws Exception {
        // attendeesError is static and can keep a value across tests, so it is cleared before the
        // check.
        AttendeesQuery.attendeesError = "";
        AttendeesQuery.retrieveAttendeesAsync(context);
        // With a different api_key in the served data, the next fetch is expected to report
        // "Invalid API key" while 102 stays marked as an attendee.
        api.restart(data -> data.addProperty("api_key", "another-key"));

        AttendeesQuery.retrieveAttendeesAsync(context);

        assertEquals("Invalid API key", AttendeesQuery.attendeesError);
        assertTrue(isAttendee(102));
    }
}
