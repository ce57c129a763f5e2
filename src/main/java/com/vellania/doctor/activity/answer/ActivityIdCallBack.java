package com.vellania.doctor.activity.answer;

//回调接口
public interface ActivityIdCallBack {

	public void countcallbackId(String id, String userName, String AQ_Title, int iss_Live);

	public void callbackId(String iss_Live);

}
