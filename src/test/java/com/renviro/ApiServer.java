/*
 * A JUnit rule that starts a ConferenceApiServer on a fixed port before each test and stops it
 * afterwards, serving the JSON in DATA. restart lets a test swap in edited data partway through.
 */
package com.renviro;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renviro.stub.ConferenceApiServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the API stand-in on the port the app's settings name, for the length of one test. A test
 * that needs other data restarts it on a changed copy of the data file.
 */
public class ApiServer extends ExternalResource {
    /**
     * A relative path, resolved from the working directory of the test run.
     */
    static final File DATA = new File("stubs/data/conference.json");

    /**
     * Receives the parsed data object and changes it in place before it is written out.
     */
    public interface Edit {
        void apply(JsonObject data);
    }

    public ConferenceApiServer server;

    @Override
    protected void before() throws Throwable {
        server = ConferenceApiServer.start(8089, DATA);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public void restart(Edit edit) throws Exception {
        // The data file itself is never changed: it is read, edited in memory, and written to a
        // temp file that is removed when the JVM exits.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.apply(data);
        File changed = File.createTempFile("conference", ".json");
        changed.deleteOnExit();
        Files.write(changed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The old server stops first because the new one binds the same port.
        server.stop();
        server = ConferenceApiServer.start(8089, changed);
    }
}
