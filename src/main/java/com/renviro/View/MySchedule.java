/*
 * Shows the user's schedule as a list of sessions and opens a submission's detail when a row is
 * tapped. When the user is already logged in, it lists the stored favourites at once; otherwise it
 * installs a login listener and shows the login dialog. After a successful login, it reloads the
 * schedule from the server in the background. scheduleAfterLogin then either lists the schedule,
 * or adds the submission named by the extras, sends the whole schedule with UpdateSchedule, and
 * lists it whatever the outcome. Closing the login dialog ends the screen.
 */
package com.renviro.View;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renviro.DatabaseModel.MyScheduleJoinModel;
import com.renviro.R;
import com.renviro.Services.MyScheduleJoinQuery;
import com.renviro.Util.CommonUtils;
import com.renviro.Util.DateTime;
import com.renviro.Util.Schedule;
import com.renviro.tasks.ReloadSchedule;
import com.renviro.tasks.UpdateSchedule;

import java.util.ArrayList;

/**
 * The sessions of the user's schedule. Logged out, it asks for a login first; a login that came
 * with extras "sub_id" and "role_id" adds that submission to the schedule.
 */
public class MySchedule extends LoginRequiredActivity {
    ListView scheduleList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        setupDrawerMenu(toolbar);

        scheduleList = findViewById(R.id.listView);
        scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with a positive abstract_id open the detail screen; taps on other rows
                // do nothing.
                MyScheduleJoinModel session = (MyScheduleJoinModel) parent.getItemAtPosition(position);
                if (session.getAbstract_id() > 0) {
                    Intent intent = new Intent(MySchedule.this, PresentationDetail.class);
                    intent.putExtra("abstract_id", session.getAbstract_id());
                    startActivity(intent);
                }
            }
        });

        // When already logged in, the local table is listed without a reload, and the
        // sub_id/role_id extras are ignored.
        if (CommonUtils.isLoggedIn(this)) {
            loadSchedule();
            return;
        }
        // Missing extras read as 0, which scheduleAfterLogin treats as nothing to add.
        final int subId = getIntent().getIntExtra("sub_id", 0);
        final int roleId = getIntent().getIntExtra("role_id", 0);
        loginListener = new LoginListener() {
            @Override
            public void onSuccess() {
                // The user's schedule is kept at the server: load it first (a failed load keeps the
                // local one), then list it or add the submission to it.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return ReloadSchedule.reload(MySchedule.this, Schedule.getInstance(MySchedule.this));
                    }

                    @Override
                    protected void onPostExecute(Boolean reloaded) {
                        // Runs on the UI thread whether or not the reload worked; the result is
                        // not checked.
                        scheduleAfterLogin(subId, roleId);
                    }
                }.execute();
            }

            @Override
            public void onClose() {
                finish();
            }
        };
        showLoginDialog();
    }

    /** Lists the schedule, or first adds the submission that the login came with and sends it. */
    void scheduleAfterLogin(int subId, int roleId) {
        // Both ids must be positive. For example, sub_id 42 with role_id 0 only lists the
        // schedule.
        if (subId <= 0 || roleId <= 0) {
            loadSchedule();
            return;
        }
        Schedule schedule = Schedule.getInstance(this);
        // The submission is stored locally before sending because UpdateSchedule posts the whole
        // table from toJson. It then reloads from the server, which replaces the local rows when
        // that reload succeeds.
        schedule.addSubmission(subId, roleId);
        UpdateSchedule.update(this, schedule, new ReloadSchedule.ReloadScheduleCallback() {
            @Override
            public void onSuccess() {
                // Both outcomes list the table as it now stands, so after a failed send or reload
                // the locally added row is still shown.
                loadSchedule();
            }

            @Override
            public void onError() {
                loadSchedule();
            }
        });
    }

    /** Lists the scheduled sessions, joined from favourites and sessions. */
    void loadSchedule() {
        // This is an inner join on ssn_id, so favourites whose ssn_id matches no session are left
        // out. Rows are sorted by date, then start time.
        ArrayList<MyScheduleJoinModel> sessions = MyScheduleJoinQuery.getMyScheduleDetails(this,
                "SELECT s.ssn_id, s.name, s.description, s.room, s.date, s.start_time, s.end_time, s.sub_included, "
                        + "f.fav_id, f.fav_type, f.abstract_id FROM favourites f JOIN sessions s ON s.ssn_id = f.ssn_id "
                        + "ORDER BY s.date, s.start_time");
        scheduleList.setAdapter(new ArrayAdapter<MyScheduleJoinModel>(this, R.layout.listitem_session, sessions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given and inflates only when there is none.
                // All three text views are set every time, so a reused row shows no stale text.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_session, parent, false);
                }
                MyScheduleJoinModel session = getItem(position);
                ((TextView) convertView.findViewById(R.id.session_name)).setText(session.getName());
                ((TextView) convertView.findViewById(R.id.session_time)).setText(session.getDate() + " "
                        + DateTime.formatTime(session.getStartTime()) + " - " + DateTime.formatTime(session.getEndTime()));
                ((TextView) convertView.findViewById(R.id.session_room)).setText(session.getRoom());
                return convertView;
            }
        });
    }
}
