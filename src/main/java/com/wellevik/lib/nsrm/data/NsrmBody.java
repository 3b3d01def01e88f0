package com.wellevik.lib.nsrm.data;

/**
 * Body of an NSRM push message: the policy tokens after the header; null while the message has
 * fewer tokens.
 */
public class NsrmBody {
    /**
     * Every token is kept as text; nothing here parses numbers or URLs.
     */
    public String subCommand;
    public String policyActionType;
    public String policyId;
    public String policyType;
    public String policySubType;
    public String policyStdVersion;
    public String policyVersion;
    public String policyDownloadUrl;
}
