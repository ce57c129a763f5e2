/*
 * Hosts the question details screen and turns events from QuestionDetailsFragment into a result
 * for whichever screen opened it. onCreate reads the list positions, source and flag from the
 * launching intent and sets the title from "from". Each callBack builds a result intent whose
 * extras depend on the source. For "expert" it sends the hot and new list positions with praise
 * data, and for "doctor" it sends the all and unanswered positions, the deletion flag and the
 * flag. When from2 is "collect", callBack sets no result, and collectCallBack sets it instead.
 */
package com.vellania.doctor.activity.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.StringTools;

public class QuestionDetailsActivity extends BaseActivity implements
        QuestionDetailsFragment.QuestionDetailsCallBack {
    private final String TAG = QuestionDetailsActivity.class.getSimpleName();
    TextView activityTitle;
    /**
     * Each position defaults to -1 when its extra is missing. NotAQFragment treats a notposition
     * of -1 as having no row to remove.
     */
    int allPosition,notPosition,hotPosition,newPosition,position,flag;
    Intent intent;
    String from,from2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        ActivityControlUtils.getInstance().addActivity(this);
        intent = getIntent();
        activityTitle = (TextView) findViewById(R.id.activityTitle);
        allPosition = intent.getIntExtra("allPosition",-1);
        notPosition = intent.getIntExtra("notposition",-1);
        hotPosition = intent.getIntExtra("hotPosition",-1);
        newPosition = intent.getIntExtra("newPosition",-1);
        position = intent.getIntExtra("position",-1);
        from = intent.getStringExtra("from");
        from2 = intent.getStringExtra("from2");
        flag = intent.getIntExtra("flag",-1);
        if("expert".equals(from)){
            activityTitle.setText("专家答疑");
        }else if("doctor".equals(from)){
            activityTitle.setText("医患互动");
        }
    }


    /**
     * 只要在界面、中回答成功或删除成功，将返回该界面，同时将回答数 点赞数，是否回答成功传递过来
     * @param answerCount
     * @param praiseCount
     * @param IsPoint 是否问题是否点赞
     * @param isdeletetozero 是否删除了自己回答的问题
     */
    @Override
    public void callBack(String answerCount, String praiseCount,int IsPoint,boolean isdeletetozero) {
        // Both counts are passed through StringTools.turn2Integer and turned back into strings
        // before being sent.
        answerCount = StringTools.turn2Integer(answerCount)+"";
        praiseCount = StringTools.turn2Integer(praiseCount)+"";
        if("expert".equals(from)&&!"collect".equals(from2)){
            Intent intent = new Intent();
            intent.putExtra("answerCount", answerCount);
            intent.putExtra("praiseCount", praiseCount);
            intent.putExtra("hotPosition", hotPosition);
            intent.putExtra("newPosition", newPosition);
            intent.putExtra("IsPoint", IsPoint);
            // setResult may run many times while the screen is open, and the last call before
            // finishing is the one the caller receives.
            setResult(RESULT_OK, intent);
        }else if("doctor".equals(from)&&!"collect".equals(from2)){
            MyLogger.d(TAG, "--answerCount=" + answerCount + "--praiseCount="
                   + praiseCount + "--IsPoint="
                    + IsPoint + "allPosition="+allPosition+"notPosition="+notPosition);
            Intent intent = new Intent();
            intent.putExtra("answerCount", answerCount);
            intent.putExtra("allPosition", allPosition);
            // The key is lowercase "notposition", the same key NotAQFragment reads in
            // onActivityResult.
            intent.putExtra("notposition", notPosition);
            intent.putExtra("isdeletetozero", isdeletetozero);
            intent.putExtra("flag", flag);
            setResult(RESULT_OK, intent);
        }



    }

    @Override
    public void collectCallBack(int collectInfo) {
        if("collect".equals(from2)){
            // Reuses the launching intent as the result, so its original extras go back together
            // with position and collectInfo.
            this.intent.putExtra("position",position);
            this.intent.putExtra("collectInfo",collectInfo);
            setResult(RESULT_OK,this.intent);
        }

    }
}
