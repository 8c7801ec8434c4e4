package com.mitavex.tv.leanback;

/**
 * Holds the log tag and debug switch of the leanback rows.
 */
public class OPENLOG {
    private static String sTag = "OPENLOG";
    private static boolean sDebug = false;

    /**
     * Sets the tag the rows log under and whether they log at all.
     */
    public static void initTag(String tag, boolean debug) {
        sTag = tag;
        sDebug = debug;
    }
}
