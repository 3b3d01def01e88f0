package com.wellevik.lib.nsrm.data;

/**
 * Header of an NSRM push message: its first three semicolon-separated tokens.
 */
public class NsrmHeader {
    /**
     * The class only holds the tokens; all three stay null until set.
     */
    public String version;
    public String sessionKey;
    public String common;
}
