/*
 * Builds one row per participant of a single submission, identified by abstractId, inside a
 * PresentationDetail screen. Each row shows a name with qualification, a role, the company and
 * session title, and a time range. It also has a button that asks the activity to download the
 * submission PDF, and a checkbox with a label that toggles the submission and role in the shared
 * Schedule. Toggling sends the schedule through UpdateSchedule behind a progress dialog, and both
 * outcomes call notifyDataSetChanged so rows are rebuilt from the schedule's current state.
 */
package com.renviro.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renviro.DatabaseModel.PresentationJoinModel;
import com.renviro.R;
import com.renviro.Util.CommonPlist;
import com.renviro.Util.CommonUtils;
import com.renviro.Util.Config;
import com.renviro.Util.DateTime;
import com.renviro.Util.Schedule;
import com.renviro.View.MySchedule;
import com.renviro.View.PresentationDetail;
import com.renviro.tasks.ReloadSchedule;
import com.renviro.tasks.UpdateSchedule;

import java.util.ArrayList;

public class PresentationArrayAdapter extends ArrayAdapter<PresentationJoinModel> {

    private PresentationDetail activity;
    /**
     * This is the same list given to the superclass; getView reads rows from it by position.
     */
    private ArrayList<PresentationJoinModel> presentationJoinList;
    private CommonPlist commonPlist;
    private Config config;

    /**
     * The submission shared by every row, used in the PDF URL, the file name and the schedule
     * entries.
     */
    private int abstractId;
    private Schedule schedule;
    /**
     * The progress dialog of the latest schedule update; each updateCall replaces it.
     */
    private ProgressDialog dialog;

    public PresentationArrayAdapter(PresentationDetail context, int textViewResourceId, ArrayList<PresentationJoinModel> presentationJoins, int abstractId) {
        super(context, textViewResourceId, presentationJoins);
        this.activity = context;
        this.abstractId = abstractId;
        presentationJoinList = presentationJoins;
        config = Config.getInstance(context);
        commonPlist = CommonPlist.getInstance(context);
        schedule = Schedule.getInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // A new row is inflated on each call and convertView is ignored, so the listeners and
        // checked state set below never belong to another row.
        rowView = inflater.inflate(R.layout.listitem_presentation_detail, parent, false);

        PresentationJoinModel presentationJoin = presentationJoinList.get(position);

        TextView presentationTitle = rowView.findViewById(R.id.presentation_title);

        String fname = presentationJoin.getFname();
        String lname = presentationJoin.getLname();
        String qualification = presentationJoin.getQualification();
        // trim drops the space when one name part is empty. A qualification is then added with a
        // comma only if a name remains, so fname "", lname "X" and qualification "Q" give "X, Q",
        // and no names give just "Q".
        String titleStr = (fname + ' '+ lname).trim();

        if (!qualification.isEmpty()) {
            if (!titleStr.equalsIgnoreCase("")) {
                titleStr += ", ";
            }
            titleStr += qualification;
        }

        presentationTitle.setText(titleStr);

        TextView presentationRole = rowView.findViewById(R.id.participant_role);
        String role = presentationJoin.getRole();
        presentationRole.setText(role);

        TextView presentationSubTitle = rowView.findViewById(R.id.presentation_subTitle);
        String company = presentationJoin.getCompany();
        String subTitle = presentationJoin.getS_title();
        // A null session title leaves only the company; otherwise the title follows after a blank
        // line.
        String subTitleText = subTitle != null ? company + "\n\n" + subTitle : company;
        presentationSubTitle.setText(subTitleText);

        final int roleUID = presentationJoin.getRole_uid();
        TextView viewAbstractButton = rowView.findViewById(R.id.view_abstract_button);
        viewAbstractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PDF URL carries the association, conference and API key from Config, plus
                // the submission and role. The file is named abstractId_roleUID, for example 42_7.
                String url = commonPlist.apiUrl + commonPlist.submissionPdf + "?assoc_id=" + config.assocId + "&conf_id=" + config.confId + "&api_key=" + config.apiKey + "&abstract_id=" + abstractId + "&ruid=" + roleUID;
                activity.downloadFile(url, abstractId + "_" + roleUID);
            }
        });
        // Only status "SUB" shows the button. INVISIBLE, unlike GONE, keeps the button's space in
        // the layout.
        viewAbstractButton.setVisibility(TextUtils.equals(presentationJoin.getS_stat(), "SUB") ? View.VISIBLE : View.INVISIBLE);
        // This must come after setOnClickListener, which makes a view clickable. In the reverse
        // order, the hidden button would be clickable again.
        viewAbstractButton.setClickable(TextUtils.equals(presentationJoin.getS_stat(), "SUB"));


        CheckBox myScheduleCheckbox = rowView.findViewById(R.id.pin);
        TextView timeTV = rowView.findViewById(R.id.presentation_time);
        double start = presentationJoin.getStartTime();
        double end = presentationJoin.getEndTime();

        // The time is hidden only when both times are zero; a start of 0 with a nonzero end is
        // still shown.
        if (start == 0d && end == 0d) {
            timeTV.setVisibility(View.GONE);
        } else {
            timeTV.setVisibility(View.VISIBLE);
            timeTV.setText(DateTime.formatTime(start) + " - " + DateTime.formatTime(end));
        }

        final TextView myScheduleTextField = rowView.findViewById(R.id.add_participant_schedule_btn);

        // Rows with no positive role id or no session title cannot be scheduled, so both controls
        // are hidden.
        if (roleUID <= 0 || presentationJoin.getS_title() == null || presentationJoin.getS_title().isEmpty()) {
            myScheduleTextField.setVisibility(View.GONE);
            myScheduleCheckbox.setVisibility(View.GONE);
        } else {
            myScheduleTextField.setVisibility(View.VISIBLE);
            myScheduleCheckbox.setVisibility(View.VISIBLE);

            // The checked state is set before the listener is attached, so restoring it does not
            // trigger updateCall.
            if (schedule.hasSubmission(abstractId, roleUID)) {
                myScheduleTextField.setText(activity.getString(R.string.remove_my_schedule));
                myScheduleCheckbox.setChecked(true);
            } else {
                myScheduleTextField.setText(activity.getString(R.string.add_my_schedule));
                myScheduleCheckbox.setChecked(false);
            }

            myScheduleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateCall(roleUID);
                }
            });

            // Tapping the label runs the same toggle as the checkbox.
            myScheduleTextField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateCall(roleUID);
            }
            });
        }

        return rowView;
    }

    /**
     * For a logged-in user, toggles this submission and role in the schedule and pushes the
     * change. A logged-out user is sent to MySchedule with the submission and role as extras, and
     * the schedule is left unchanged.
     */
    private void updateCall(int roleUid) {
        // check if the user is logged in
        if (!CommonUtils.isLoggedIn(activity)) {
            String title = activity.getString(R.string.my_schedule);
            Intent intent = new Intent(activity, MySchedule.class);
            intent.putExtra("title", title);
            intent.putExtra("sub_id", abstractId);
            intent.putExtra("role_id", roleUid);
            activity.startActivity(intent);

            return;
        }

        // The local schedule is changed first, so rows rebuilt after the update read the new
        // state.
        if (schedule.hasSubmission(abstractId, roleUid)) {
            schedule.removeSubmission(abstractId, roleUid);
        } else {
            schedule.addSubmission(abstractId, roleUid);
        }

        dialog = ProgressDialog.show(activity, "", "Refreshing. Please wait...", true);
        dialog.show();

        // On success and on error alike, the dialog is dismissed and the rows are rebuilt,
        // redrawing each checkbox and label from schedule.hasSubmission.
        UpdateSchedule.update(activity, schedule, new ReloadSchedule.ReloadScheduleCallback() {
            @Override
            public void onSuccess() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                notifyDataSetChanged();
            }

            @Override
            public void onError() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                notifyDataSetChanged();
            }
        });
    }

}
