/*
 * Draws each row of a session list from a SessionsModel: name, a start–end time range built with
 * DateTime.formatTime, and room. The two row positions passed to the constructor get a status
 * label and a background colour. All other rows hide the label and clear the background. Every
 * branch resets both label and background, because recycled row views keep the state of whatever
 * row they showed last.
 */
package com.renviro.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renviro.DatabaseModel.SessionsModel;
import com.renviro.R;
import com.renviro.Util.DateTime;

import java.util.ArrayList;

/**
 * Lists sessions with their name, time and room. The session running now and the next one to
 * start are marked, each in its own colour.
 */
public class SessionsArrayAdapter extends ArrayAdapter<SessionsModel> {

    /**
     * Position of the session running now, or null when none is; compared against the row position
     * in getView.
     */
    private final Integer currentIndex;
    /**
     * Position of the next session to start, or null. If it equals currentIndex, the
     * current-session branch wins because it is tested first.
     */
    private final Integer nextIndex;

    public SessionsArrayAdapter(Context context, int textViewResourceId, ArrayList<SessionsModel> sessions,
                                Integer currentIndex, Integer nextIndex) {
        // The resource id goes to ArrayAdapter, but getView inflates listitem_session itself and
        // never uses that id.
        super(context, textViewResourceId, sessions);
        this.currentIndex = currentIndex;
        this.nextIndex = nextIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh view is inflated; a recycled convertView already has the layout and is
        // refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_session, parent, false);
        }
        SessionsModel session = getItem(position);

        ((TextView) convertView.findViewById(R.id.session_name)).setText(session.getName());
        ((TextView) convertView.findViewById(R.id.session_time)).setText(
                DateTime.formatTime(session.getStartTime()) + " - " + DateTime.formatTime(session.getEndTime()));
        ((TextView) convertView.findViewById(R.id.session_room)).setText(session.getRoom());

        TextView status = convertView.findViewById(R.id.session_status);
        // The null check must come first: comparing position to a null Integer would unbox it and
        // throw NullPointerException.
        if (currentIndex != null && position == currentIndex) {
            status.setText(R.string.now);
            status.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(Color.parseColor("#C8E6C9"));
        } else if (nextIndex != null && position == nextIndex) {
            status.setText(R.string.next);
            status.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(Color.parseColor("#FFF9C4"));
        } else {
            // GONE rather than INVISIBLE, so unmarked rows take no space for the label.
            status.setVisibility(View.GONE);
            // Clears a colour that a recycled view may still carry from a marked row.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
}
