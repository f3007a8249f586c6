/*
 * Checks how AffiliatesArrayAdapter renders rows, using data served by the ApiServer rule. The
 * test loads affiliates and attendees, builds a list of one Section header followed by three
 * affiliates chosen by id in id order, and asks the adapter for each row view. It checks the text,
 * icon visibility, that tapping a social icon starts a view intent, the profile picture request,
 * and that a recycled row is reset for its new item.
 */
package com.renviro.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renviro.ApiServer;
import com.renviro.DatabaseModel.AffiliatesModel;
import com.renviro.R;
import com.renviro.Services.AffiliateQuery;
import com.renviro.Services.AttendeesQuery;
import com.renviro.Util.Affiliate;
import com.renviro.Util.Section;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AffiliatesArrayAdapterTest {
    @Rule
    public ApiServer api = new ApiServer();

    @Test
    public void rowsShowSectionsAffiliatesAndOpenSocialLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The query just below reads affiliates, so the test relies on both loads having stored
        // their rows by then.
        AffiliateQuery.retrieveAffiliatesAsync(activity);
        AttendeesQuery.retrieveAttendeesAsync(activity);
        ArrayList<Affiliate> items = new ArrayList<>();
        // Position 0 is the header, so the affiliates sit at positions 1 to 3 in aff_id order 101,
        // 102, 103.
        items.add(new Section("D"));
        items.addAll(AffiliateQuery.getAffiliatesDetails(activity, "SELECT * FROM affiliates WHERE aff_id IN (101, 102, 103) ORDER BY aff_id"));
        ListView listView = new ListView(activity);
        activity.setContentView(listView);
        AffiliatesArrayAdapter adapter = new AffiliatesArrayAdapter(activity, R.layout.listitem_affiliates, items);

        // A Section row shows only its label, in the section view.
        assertEquals("D", ((TextView) adapter.getView(0, null, listView).findViewById(R.id.section)).getText().toString());

        View jane = adapter.getView(1, null, listView);
        assertEquals("Doe, Jane", text(jane, R.id.affiliates_title));
        assertEquals("Senior Hydrologist", text(jane, R.id.affiliates_subTitle));
        CharSequence description = ((TextView) jane.findViewById(R.id.affiliates_description)).getText();
        // The description is the company, a blank line, then a tab-indented committee line;
        // exactly one ImageSpan is expected in that text.
        assertEquals("Riverside Environmental\n\n\tProgram Committee", description.toString());
        assertEquals(1, ((Spanned) description).getSpans(0, description.length(), ImageSpan.class).length);
        assertEquals(View.VISIBLE, jane.findViewById(R.id.speakerIcon).getVisibility());
        assertEquals(View.GONE, jane.findViewById(R.id.linkedinIcon).getVisibility());
        assertEquals(View.GONE, jane.findViewById(R.id.facebookIcon).getVisibility());
        assertEquals(View.GONE, jane.findViewById(R.id.instagramIcon).getVisibility());
        // Only the visible network's icon is clicked; the intent it starts must be ACTION_VIEW on
        // the profile's web address.
        jane.findViewById(R.id.twitterIcon).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://twitter.com/janedoe_h2o", intent.getDataString());
        String picture = ImageLoader.getInstance().getLoadingUriForView((ImageView) jane.findViewById(R.id.list_image));
        // The picture request must go to the running server's profile_picture endpoint with the
        // association, key and affiliate id as query parameters; startsWith allows further
        // parameters after them.
        assertTrue(picture, picture.startsWith("http://127.0.0.1:8089/api/profile_picture?assoc_id=7&api_key=conference-app-key&aff_id=101"));

        View omar = adapter.getView(2, null, listView);
        // The second affiliate is a new member with no speaker role, and the description is just
        // the company.
        assertEquals("New Member", text(omar, R.id.is_new_id));
        assertEquals("Greenline Advisors", text(omar, R.id.affiliates_description));
        assertEquals(View.GONE, omar.findViewById(R.id.speakerIcon).getVisibility());

        View luis = adapter.getView(3, null, listView);
        luis.findViewById(R.id.instagramIcon).performClick();
        assertEquals("https://instagram.com/wetland_luis", shadowOf(activity).getNextStartedActivity().getDataString());

        // Passing the third row as convertView must return that same view, with its icons reset
        // for the second affiliate, who has no Instagram or Twitter link.
        View recycled = adapter.getView(2, luis, listView);
        assertSame(luis, recycled);
        assertEquals(View.GONE, recycled.findViewById(R.id.instagramIcon).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.twitterIcon).getVisibility());
    }

    /**
     * Reads the text of one view in a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
