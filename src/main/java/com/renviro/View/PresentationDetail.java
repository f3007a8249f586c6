/*
 * Shows one submission's participants, read by joining participants with affiliates, through
 * PresentationArrayAdapter, which also receives the abstract id. downloadFile fetches a PDF into
 * the app's private files on a background task, then hands it to a PDF viewer through a
 * FileProvider content URI.
 */
package com.renviro.View;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.renviro.Adapter.PresentationArrayAdapter;
import com.renviro.DatabaseModel.PresentationJoinModel;
import com.renviro.R;
import com.renviro.Services.PresentationJoinQuery;
import com.renviro.View.pdf.FileDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * The participants of one submission (extra "abstract_id"), with its abstract and the my-schedule
 * controls.
 */
public class PresentationDetail extends BaseActivity {
    /**
     * Must equal the authority of a FileProvider that covers the app's files directory; otherwise
     * getUriForFile throws IllegalArgumentException.
     */
    private static final String FILE_PROVIDER = "com.renviro.fileprovider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        setupDrawerMenu(toolbar);

        // A missing extra reads as 0. The rows come back one per participant with its affiliate's
        // fields, ordered by p.seq.
        int abstractId = getIntent().getIntExtra("abstract_id", 0);
        // abstractId is an int, so the concatenated query holds only digits.
        ArrayList<PresentationJoinModel> participants = PresentationJoinQuery.getAffiliatesPresentationDetails(this,
                "SELECT a.fname, a.lname, a.desig, a.company, p.role, p.role_uid, p.s_stat, p.s_title, "
                        + "p.start_time, p.end_time FROM participants p JOIN affiliates a ON a.aff_id = p.aff_id "
                        + "WHERE p.abstract_id = " + abstractId + " ORDER BY p.seq");

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new PresentationArrayAdapter(this, R.layout.listitem_presentation_detail,
                participants, abstractId));
    }

    /**
     * Downloads the PDF at url into the app's files as name.pdf off the UI thread, then opens it
     * in a PDF viewer.
     */
    public void downloadFile(final String url, String name) {
        // The file lives in getFilesDir, which is private to the app, so the viewer can read it
        // only through the content URI and the read grant below.
        final File file = new File(getFilesDir(), name + ".pdf");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Any exception, from the network or the file, becomes false and a toast
                    // instead of ending the task with an error.
                    FileDownloader.downloadFile(url, file);
                    return true;
                } catch (Exception e) {
                    Log.e("PresentationDetail", "Download of " + url + " failed", e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean downloaded) {
                if (!downloaded) {
                    Toast.makeText(PresentationDetail.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // onPostExecute runs on the UI thread, so the toast and the start of the viewer
                // happen there.
                Uri uri = FileProvider.getUriForFile(PresentationDetail.this, FILE_PROVIDER, file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                // Without this flag the viewer has no permission to open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }.execute();
    }
}
