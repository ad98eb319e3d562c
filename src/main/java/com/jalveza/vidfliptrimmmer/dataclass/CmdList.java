package com.jalveza.vidfliptrimmmer.dataclass;

import java.util.ArrayList;

/**
 * The arguments of an ffmpeg command, added in order; append returns the list for chaining.
 */
public class CmdList extends ArrayList<String> {

    public CmdList append(String argument) {
        add(argument);
        return this;
    }

    public CmdList append(int argument) {
        add(String.valueOf(argument));
        return this;
    }
}
