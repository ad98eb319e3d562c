/*
 * Stand-in for mobile-ffmpeg's ExecuteCallback (its Android native libraries can't load on the
 * JVM): told the execution id and ffmpeg's return code once a run ends, on the main looper.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
