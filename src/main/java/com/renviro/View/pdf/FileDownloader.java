package com.renviro.View.pdf;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    private static final int  BUFFER_SIZE = 1024*512;
    /**
     * The body is written to the file named by directory, which is opened as a file, not a folder.
     */
    public static void downloadFile(String fileURL, File directory) throws Exception {
        while (true) {
            URL url = new URL(fileURL);
            HttpURLConnection httpCon = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            httpCon.setConnectTimeout(15000);
            httpCon.setReadTimeout(15000);
            // Redirects are handled by the switch below, and 301/302/303/307/308 restart the loop
            // with the new URL.
            httpCon.setInstanceFollowRedirects(false);
            httpCon.setRequestProperty("User-Agent", "Mozilla/5.0...");
            int responseCode = httpCon.getResponseCode();

            switch ( responseCode ) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307:
                case 308:
                    // The Location is resolved as sent, percent escapes kept; a missing one
                    // throws MalformedURLException.
                    String location = httpCon.getHeaderField("Location");
                    URL base = new URL(fileURL);
                    // A relative Location is resolved against the current URL.
                    URL next = new URL(base, location);  // Deal with relative URLs
                    fileURL = next.toExternalForm();
                    continue;
            }

            // The streams are closed and the connection let go also when a read or write throws.
            try (InputStream inputStream = httpCon.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(directory)) {
                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                httpCon.disconnect();
            }
            break;
        }
    }
}
