/*
 * Stand-in for mobile-ffmpeg's Config: its return codes and the statistics callback that FFmpeg
 * hands each progress report to.
 */
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static volatile StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Each report is made fresh from ffmpeg's output, so there are no statistics kept to clear. */
    public static void resetStatistics() {
    }
}
