/*
 * Builds a small schedule by direct inserts, with no server involved. There are two sessions, one
 * submission in each, and affiliate 101 in both.
 * AffiliatesJoinQuery.getAffiliatesParticipantsDetails must map a three-table join into one model
 * per participation. PresentationJoinQuery.getVotingFlag is then checked against the sessions'
 * poster_ssn column. It must give true for the poster session, false for the other, and false for
 * a session id with no row.
 */
package com.renviro.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renviro.DatabaseModel.AffiliatesJoinModel;
import com.renviro.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JoinQueryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anAffiliatesSessionsAndPresentationsComeFromTheJoin() {
        // Times are numbers with minutes after the point, so 9.3 is 9:30 and 15.3 is 15:30;
        // poster_ssn 1 marks session 1 as the poster session.
        TestData.exec(context, "INSERT INTO sessions (ssn_id, name, room, date, start_time, end_time, poster_ssn) VALUES "
                + "(1, 'Posters', 'Hall A', '01/16/2020', 9.3, 11, 1), (2, 'Symposium', 'Room 2', '01/17/2020', 14, 15.3, 0)");
        // Both submissions carry a poster_seq, yet the test expects null for the symposium row, so
        // the mapping is expected to keep poster_seq only for rows from a poster session.
        TestData.exec(context, "INSERT INTO submissions (abstract_id, ssn_id, title, type, sub_type, poster_seq) VALUES "
                + "(501, 1, 'Sleep and attention', 'Poster', 'Poster', 'P-12'), (502, 2, 'New drugs', 'Talk', 'Symposium', 'S-3')");
        TestData.exec(context, "INSERT INTO participants (abstract_id, aff_id, role, s_title) VALUES "
                + "(501, 101, 'Presenting Author', 'Sleep and attention'), (502, 101, 'Chair', 'New drugs')");

        ArrayList<AffiliatesJoinModel> rows = AffiliatesJoinQuery.getAffiliatesParticipantsDetails(context,
                "SELECT p.role, p.abstract_id, p.s_title, sub.title, sub.type, sub.sub_type, sub.poster_seq, s.ssn_id, "
                        + "s.date, s.room, s.start_time, s.end_time, s.poster_ssn FROM participants p "
                        + "JOIN submissions sub ON sub.abstract_id = p.abstract_id JOIN sessions s ON s.ssn_id = sub.ssn_id "
                        + "WHERE p.aff_id = 101 ORDER BY s.date");

        assertEquals(2, rows.size());
        AffiliatesJoinModel poster = rows.get(0);
        assertEquals("Presenting Author", poster.getRole());
        assertEquals(1, poster.getSsn_id());
        assertEquals("Hall A", poster.getRoom());
        // The delta of 0.001 allows for the double stored for 9.3.
        assertEquals(9.3, poster.getStartTime(), 0.001);
        assertEquals("P-12", poster.getPoster_seq());
        assertNull(rows.get(1).getPoster_seq());
        assertEquals("Symposium", rows.get(1).getSub_type());

        assertTrue(PresentationJoinQuery.getVotingFlag(context, 1));
        assertFalse(PresentationJoinQuery.getVotingFlag(context, 2));
        // Session 3 has no row, so the flag is expected to be false for an unknown session.
        assertFalse(PresentationJoinQuery.getVotingFlag(context, 3));
    }
}
