/*
 * Fetches conference info, reads it back through getInfo, and checks both stored fields and parsed
 * extras such as the floor plan flag and the per-subtype colour map. updateConfVersion is then
 * expected to raise data_version by one, from 3 to 4. The next getInfo read must see the new
 * value.
 */
package com.renviro.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renviro.ApiServer;
import com.renviro.DatabaseModel.ConfInfoModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfInfoQueryTest {
    @Rule
    public ApiServer api = new ApiServer();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void infoIsStoredThenTheVersionUpdatedAndReadBack() {
        ConfInfoQuery.retrieveInfoAsync(context);
        ConfInfoModel info = ConfInfoQuery.getInfo(context);
        assertEquals("Annual Meeting 2020", info.getName());
        assertEquals("01/16/2020", info.getStart_date());
        // The int cast makes the call resolve to the numeric assertEquals overload.
        assertEquals(3, (int) info.getData_version());
        assertTrue(info.isFloorPlanEnabled());
        assertEquals("#2E7D32", info.getSubTypeColors().get("Poster"));

        // Called after the fetch, so there is a stored row whose version can be raised.
        ConfInfoQuery.updateConfVersion(context);

        assertEquals(4, (int) ConfInfoQuery.getInfo(context).getData_version());
    }
}
