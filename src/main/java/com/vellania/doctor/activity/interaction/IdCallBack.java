/*
 * Callback carrying a question id, answer count text and an int flag.
 */
package com.vellania.doctor.activity.interaction;

public interface IdCallBack {
    void callbackId(String qid, String answerCount, int flag);
}
