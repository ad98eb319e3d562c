/*
 * Stand-in for mobile-ffmpeg's Statistics: one progress report of a running ffmpeg, made from the
 * "time=" that the ffmpeg program prints.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** How far into the output ffmpeg is, in milliseconds. */
    public int getTime() {
        return time;
    }
}
