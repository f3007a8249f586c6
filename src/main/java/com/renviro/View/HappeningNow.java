/*
 * Lists today's sessions that are running now or start within the next two hours, read from the
 * local sessions table through ScheduleQuery. The current time is packed into a double of the form
 * hour.minute, and the same number is compared against the start_time and end_time columns. The
 * ordered rows then give the index of the session in progress and of the next one to start. Both
 * indices go to SessionsArrayAdapter.
 */
package com.renviro.View;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renviro.Adapter.SessionsArrayAdapter;
import com.renviro.DatabaseModel.SessionsModel;
import com.renviro.R;
import com.renviro.Services.ScheduleQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HappeningNow extends BaseActivity {
    ListView happeningNowList;
    ArrayList<SessionsModel> sessionsList;
    SessionsArrayAdapter sessionsAdapter;

    Toolbar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listview_happening);

        //Set AppBar
        actionBar = findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra("title");
        actionBar.setTitle(title);
        setSupportActionBar(actionBar);
        setupDrawerMenu(actionBar);

        happeningNowList = findViewById(R.id.listView);

        ((TextView)findViewById(R.id.emptyView).findViewById(R.id.noResult)).setText(getString(R.string.no_happening_now));
        happeningNowList.setEmptyView(findViewById(R.id.emptyView));

        // Today's date as MM/dd/yyyy, matched exactly against the date column. Locale.US keeps the
        // digits ASCII whatever the device locale is.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String dateString = formatter.format(System.currentTimeMillis());

        Calendar cal = Calendar.getInstance();
        int minute = cal.get(Calendar.MINUTE);
        String minuteString  = minute + "";
        // Pads the minute to two digits so 9:05 becomes 9.05 rather than 9.5, which would read as
        // 9:50 against the hour.minute columns.
        if(minute < 10){
            minuteString = "0" + minuteString;
        }
        double currentTime = Double.parseDouble(cal.get(Calendar.HOUR_OF_DAY) + "." + minuteString);
        // Adding 2 to the hour.minute value moves it two hours ahead. At 14:30 (14.3) the upcoming
        // window ends at 16.3, that is 16:30.
        sessionsList = ScheduleQuery.getSessionDetails(this, "SELECT * FROM sessions where date = '"+dateString+"' AND  (  ( start_time <= "+currentTime+" and end_time > "+currentTime+" ) or  (start_time >= "+currentTime+" AND start_time <= "+(currentTime + 2)+" )  )  order by start_time, end_time");
        Integer currentSessionIndex = null;
        Integer nextSessionIndex = null;

        if (sessionsList.size() > 0) {
            // Rows are ordered by start_time, so a session in progress can only be the first row.
            // It counts as current when its start is not after now.
            if (sessionsList.get(0).getStartTime() <= currentTime) {
                currentSessionIndex = 0;
            }
            // The next session is the first row that starts after now. If no row does, the index
            // stays null, and the adapter receives null.
            for (int i = 0; i < sessionsList.size(); i++) {
                if (sessionsList.get(i).getStartTime() > currentTime) {
                    nextSessionIndex = i;
                    break;
                }
            }
        }
        sessionsAdapter = new SessionsArrayAdapter(this, android.R.layout.simple_list_item_1,
                sessionsList, currentSessionIndex, nextSessionIndex);
        happeningNowList.setAdapter(sessionsAdapter);
    }


    @Override
    protected void onPause(){
        super.onPause();

    }

    @Override
    protected void onResume(){
        super.onResume();

    }

    /**
     * super finishes the activity first, so the slide set by slideLeft applies to this exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        slideLeft();
    }

    public void slideLeft(){

        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    public void slideRight(){

        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

}
