/*
 * Receives a deleted question id, a question's updated like and answer counts with like state, and
 * a total count.
 */
package com.vellania.doctor.activity.answer;

public interface NewQuestionCallBack {

    /**
     * 最新问题删除问题刷新
     */
    void newcallid(String questionId);
    void newcallidCount(String qId,String praiseCount,String answerCount,int isPoint);
    void callBackFilm(String count);
}
