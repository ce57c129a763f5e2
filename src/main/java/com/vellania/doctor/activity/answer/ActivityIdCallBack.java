/*
 * Callback that passes back an id, optionally with counts and a flag.
 */
package com.vellania.doctor.activity.answer;

//回调接口
public interface ActivityIdCallBack {

	public void countcallbackId(String id, String praiseCount, String answerCount, int isPoint);

	public void callbackId(String id);

}
