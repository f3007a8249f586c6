/*
 * Covers both ways DocumentQuery yields documents. retrieveSynchronously fetches the list for the
 * affiliate id saved through PreferenceStore and returns it on the calling thread.
 * getDocumentDetails maps the rows of a given SQL query into DocumentsModel objects.
 */
package com.renviro.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renviro.ApiServer;
import com.renviro.DatabaseModel.DocumentsModel;
import com.renviro.TestData;
import com.renviro.Util.PreferenceStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DocumentQueryTest {
    @Rule
    public ApiServer api = new ApiServer();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theLoggedInAffiliatesDocumentsComeFromTheServer() {
        // 101 is the affiliate the served data holds two documents for; the saved id selects whose
        // documents are requested.
        PreferenceStore.saveAffId(context, 101);

        ArrayList<DocumentsModel> documents = DocumentQuery.retrieveSynchronously(context);

        assertEquals(2, documents.size());
        assertEquals("Certificate of Attendance", documents.get(0).getName());
        // Only the path end is checked, leaving the host part of the served URL out of the
        // assertion.
        assertTrue(documents.get(0).getUrl().endsWith("/files/certificate.pdf"));
        // in_app is expected true for the certificate and false for the second document.
        assertTrue(documents.get(0).getIn_app());
        assertFalse(documents.get(1).getIn_app());
    }

    @Test
    public void documentsAreReadFromTheTable() {
        // The values go in as bind arguments for the two placeholders, so the URL needs no quoting
        // inside the SQL.
        TestData.exec(context, "INSERT INTO documents (name, url, in_app) VALUES (?, ?, 1)", "Programme", "http://example.org/p.pdf");

        // The query selects only name and url, so getDocumentDetails must map a cursor that lacks
        // the other columns.
        ArrayList<DocumentsModel> documents = DocumentQuery.getDocumentDetails(context, "SELECT name, url FROM documents");

        assertEquals(1, documents.size());
        assertEquals("Programme", documents.get(0).getName());
        assertEquals("http://example.org/p.pdf", documents.get(0).getUrl());
    }
}
