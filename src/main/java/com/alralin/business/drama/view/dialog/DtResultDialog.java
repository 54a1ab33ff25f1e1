/*
 * Shows an amount string from the intent and returns RESULT_OK to the caller, either when the root
 * view is tapped or automatically after 800 ms. The automatic close is scheduled twice, once by a
 * sleeping thread and once by a Timer, and both set RESULT_OK before finishing. onDestroy cancels
 * the timer and its task.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alralin.R;

import java.util.Timer;
import java.util.TimerTask;

public class DtResultDialog extends Activity {

    private Timer timer;
    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dt_result);

        TextView moneyTv = findViewById(R.id.money);

        String money = getIntent().getStringExtra("money");

        moneyTv.setText(money);

        findViewById(R.id.root).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });

        // The thread waits 800 ms, then sets the result and finishes.
        new Thread(() -> {
            try {
                Thread.sleep(800);
                setResult(RESULT_OK);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();

        timer = new Timer();

        task = new TimerTask() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        };

        // Runs once after 800 ms unless onDestroy cancels it first.
        timer.schedule(task, 800);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
