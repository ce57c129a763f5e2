/*
 * Records a voice message while one button is held and returns it to the caller. PressListen
 * handles the touch and calls Cancel to show or hide the recording hint, and ViocePath with the
 * finished file. A result, with path and len extras and RESULT_OK, is returned only for a
 * non-empty path whose duration is at least 1.
 */
package com.vellania.doctor.activity.answer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.voiceutils.PressListen;

import java.io.File;

/**
 * 语音
 */
public class VoiceActivity extends Activity {

    private RelativeLayout recording_container;
    private TextView textHint;
    private ImageView mic_image;
    private Button buttonPressToSpeak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        findview();
        setonclick();
    }

    private void findview() {
        textHint = (TextView) findViewById(R.id.recording_hint);
        mic_image = (ImageView) findViewById(R.id.mic_image);
        recording_container = (RelativeLayout) findViewById(R.id.recording_container);
        buttonPressToSpeak = (Button) findViewById(R.id.buttonPressToSpeak);

    }

    private void setonclick() {
        buttonPressToSpeak.setOnTouchListener(new PressListen(this, mic_image) {
            @Override
            public void Cancel(int i, int j) {
                // i of 1 shows the recording overlay and any other value hides it; j 0 shows the
                // slide-up-to-cancel hint on a clear background, j 1 the release-to-cancel hint on
                // a highlighted one.
                if (1 == i) {

                    recording_container.setVisibility(View.VISIBLE);
                    if (j == 0) {
                        textHint.setText("手指上滑，取消发送");
                        textHint.setBackgroundColor(Color.TRANSPARENT);
                    } else if (1 == j) {
                        textHint.setText("松开手指，取消发送");
                        textHint.setBackgroundResource(R.drawable.chat_recording_text_hint_bg);
                    }
                } else {
                    recording_container.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void ViocePath(String path, int voicetime) {
                // Empty paths and durations below 1 are ignored and the screen stays open.
                if (!"".equals(path) && path != null && voicetime >= 1) {
                    MyLogger.i("voicedebug", "地址：//" + path + "--时间：" + voicetime);
                    Intent it = new Intent();
                    it.putExtra("path", path);
                    it.putExtra("len", voicetime);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
    }

    /**
     * Deletes the file at oldPath if it exists; a missing file is not an error.
     */
    private void scanOldFile(final String oldPath, final String newPath) {
        MyLogger.i("voicedebug", "删除path=" + oldPath);
        File file = new File(oldPath);
        if (file.exists()) {
            file.delete();
        }
    }
}
