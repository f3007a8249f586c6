/*
 * Checks that ParticipantsQuery.retrieveParticipantsAsync replaces the participants table with the
 * served abstract_speakers list, dropping a planted row. A later fetch where one entry lacks a
 * required key must leave the earlier table whole.
 */
package com.renviro.Services;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renviro.ApiServer;
import com.renviro.TestData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticipantsQueryTest {
    @Rule
    public ApiServer api = new ApiServer();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void participantsReplaceTheTable() {
        // The planted row uses id 999 for both columns, which the served data does not contain, so
        // its absence afterwards proves a full replacement.
        TestData.exec(context, "INSERT INTO participants (abstract_id, aff_id) VALUES (999, 999)");

        ParticipantsQuery.retrieveParticipantsAsync(context);

        assertEquals(4, TestData.number(context, "SELECT COUNT(*) FROM participants"));
        assertEquals(0, TestData.number(context, "SELECT COUNT(*) FROM participants WHERE abstract_id = 999"));
        assertEquals(2, TestData.number(context, "SELECT COUNT(*) FROM participants WHERE abstract_id = 501"));
        // Here number reads the seq column, not a count; 2 is the value expected for affiliate 103
        // within abstract 501, which has two participant rows.
        assertEquals(2, TestData.number(context, "SELECT seq FROM participants WHERE abstract_id = 501 AND aff_id = 103"));
    }

    @Test
    public void aRowMissingARequiredKeyKeepsTheOldTable() throws Exception {
        ParticipantsQuery.retrieveParticipantsAsync(context);
        // Removing "role" from the first entry makes that row incomplete; the whole refresh is
        // expected to be dropped and the 4 earlier rows kept.
        api.restart(data -> data.getAsJsonArray("abstract_speakers").get(0).getAsJsonObject().remove("role"));

        ParticipantsQuery.retrieveParticipantsAsync(context);

        assertEquals(4, TestData.number(context, "SELECT COUNT(*) FROM participants"));
    }
}
