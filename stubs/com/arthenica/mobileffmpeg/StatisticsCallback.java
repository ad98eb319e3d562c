/*
 * Stand-in for mobile-ffmpeg's StatisticsCallback: told each progress report of a running
 * ffmpeg, on the thread that reads ffmpeg's output.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics newStatistics);
}
