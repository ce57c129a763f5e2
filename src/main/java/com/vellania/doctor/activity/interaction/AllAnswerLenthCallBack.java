/*
 * Lets a fragment report a total count and per-question answer counts.
 */
package com.vellania.doctor.activity.interaction;

public interface AllAnswerLenthCallBack {
    void allcallBack(String len);

    void fromallCallBackid(String qid, String answerCount, int flag);
}
