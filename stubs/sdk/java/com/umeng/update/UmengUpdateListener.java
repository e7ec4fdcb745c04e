/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener, which no registry serves: receives the
 * result of UmengUpdateAgent.update (an UpdateStatus value).
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse response);
}
