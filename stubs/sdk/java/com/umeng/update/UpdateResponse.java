/*
 * Stand-in for the Umeng update SDK's UpdateResponse, which no registry serves: the update an
 * update check found (version and what changed).
 */
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
}
