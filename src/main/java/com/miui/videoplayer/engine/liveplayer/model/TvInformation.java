package com.miui.videoplayer.engine.liveplayer.model;

import java.util.List;

/**
 * A live TV channel with its programme list (server "meta/tvlive" reply). Times are in seconds.
 */
public class TvInformation {
    public String id;
    public String name;
    public List<TvProgramItem> program;

    public static class TvProgramItem {
        public String name;
        public long start_time;
        public long end_time;
    }
}
