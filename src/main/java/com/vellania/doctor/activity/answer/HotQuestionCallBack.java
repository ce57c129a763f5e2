package com.vellania.doctor.activity.answer;

public interface HotQuestionCallBack {
     void hotcallid(String id);

     void hotcallidCount(String id, String amount, String number, int postion);

     void hotcallBackFilm(String film);
}
