/*
 * Returns connections unwrapped; Firebase returns instrumented wrappers.
 */
package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance Monitoring, which can't be had here. It measures nothing and
 * hands the connection back unchanged.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
