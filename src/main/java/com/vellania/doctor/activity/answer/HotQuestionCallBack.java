/*
 * Callbacks reporting an id, that id with praise and answer counts and a point flag, or a count.
 */
package com.vellania.doctor.activity.answer;

public interface HotQuestionCallBack {
     void hotcallid(String id);

     void hotcallidCount(String id, String praiseCount, String answerCount, int isPoint);

     void hotcallBackFilm(String count);
}
