/*
 * Checks how AffiliateQuery.retrieveAffiliatesAsync refreshes the affiliates table from the
 * ApiServer rule's speaker list. Each test can edit that list through api.restart before fetching.
 * The fetch is called directly and the tests read rows straight after it, so it is expected to
 * have written the table by the time it returns. A good response replaces the whole table and
 * marks every row a speaker, and a repeated aff_id collapses into one row. A malformed entry or an
 * unreachable server leaves the earlier rows in place.
 */
package com.renviro.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renviro.ApiServer;
import com.renviro.DatabaseModel.AffiliatesModel;
import com.renviro.TestData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AffiliateQueryTest {
    @Rule
    public ApiServer api = new ApiServer();

    private final Context context = RuntimeEnvironment.getApplication();

    private ArrayList<AffiliatesModel> affiliates() {
        // Ordering by aff_id keeps index 0 at the lowest id, 101 in the served data, so
        // index-based checks are stable.
        return AffiliateQuery.getAffiliatesDetails(context, "SELECT * FROM affiliates ORDER BY aff_id");
    }

    @Test
    public void speakersReplaceTheAffiliatesTable() {
        // A planted row with aff_id 999; expecting exactly 3 rows afterwards proves the fetch
        // replaced the table rather than appending to it.
        TestData.exec(context, "INSERT INTO affiliates (aff_id, fname) VALUES (999, 'Old')");

        AffiliateQuery.retrieveAffiliatesAsync(context);

        ArrayList<AffiliatesModel> rows = affiliates();
        assertEquals(3, rows.size());
        AffiliatesModel first = rows.get(0);
        assertEquals(101, first.getAff_id());
        assertEquals("Jane", first.getFname());
        assertEquals("Doe", first.getLname());
        assertTrue(first.getIs_speaker());
        for (AffiliatesModel row : rows) {
            assertTrue(row.getIs_speaker());
        }
    }

    @Test
    public void duplicateAffIdIsMergedIntoOneRowWithTheLaterFields() throws Exception {
        // Appends a copy of the first speaker with only company changed, so one aff_id arrives
        // twice; expecting 3 rows and "Later Company" shows the later entry wins.
        api.restart(data -> {
            JsonArray speakers = data.getAsJsonArray("speakers");
            JsonObject copy = speakers.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("company", "Later Company");
            speakers.add(copy);
        });

        AffiliateQuery.retrieveAffiliatesAsync(context);

        ArrayList<AffiliatesModel> rows = affiliates();
        assertEquals(3, rows.size());
        assertEquals("Later Company", rows.get(0).getCompany());
    }

    @Test
    public void anEntryMissingAKeyKeepsTheOldTable() throws Exception {
        // A first good fetch fills the table, so the failing fetch has something to keep.
        AffiliateQuery.retrieveAffiliatesAsync(context);
        // Removing "email" from the second speaker makes one entry incomplete; the whole refresh
        // is expected to be dropped, not just that entry.
        api.restart(data -> data.getAsJsonArray("speakers").get(1).getAsJsonObject().remove("email"));

        AffiliateQuery.retrieveAffiliatesAsync(context);

        assertEquals(3, affiliates().size());
        assertEquals("Jane", affiliates().get(0).getFname());
    }

    @Test
    public void noServerKeepsTheOldTable() {
        AffiliateQuery.retrieveAffiliatesAsync(context);
        // With the server stopped, the second fetch cannot connect.
        api.server.stop();

        AffiliateQuery.retrieveAffiliatesAsync(context);

        assertEquals(3, affiliates().size());
    }

    @Test
    public void readsDuringTheRefreshLeaveItsInsertsAlone() throws Exception {
        api.restart(data -> {
            JsonArray speakers = data.getAsJsonArray("speakers");
            // 300 extra copies with ids 1000 to 1299 make the refresh long enough for reads to
            // overlap it; 3 + 300 gives the 303 rows expected.
            for (int i = 0; i < 300; i++) {
                JsonObject copy = speakers.get(0).getAsJsonObject().deepCopy();
                copy.addProperty("aff_id", 1000 + i);
                speakers.add(copy);
            }
        });
        // A one-element array lets the lambda record a throwable, since locals captured by a
        // lambda must be effectively final.
        Throwable[] failure = new Throwable[1];
        Thread refresh = new Thread(() -> {
            try {
                AffiliateQuery.retrieveAffiliatesAsync(context);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });

        refresh.start();
        // Reads run in a loop for as long as the refresh thread lives; the test fails if these
        // overlapping reads make the refresh throw or lose rows.
        while (refresh.isAlive()) {
            affiliates();
        }

        // The message is the throwable's string form, so a failure shows what was thrown.
        assertNull(String.valueOf(failure[0]), failure[0]);
        assertEquals(303, affiliates().size());
    }
}
