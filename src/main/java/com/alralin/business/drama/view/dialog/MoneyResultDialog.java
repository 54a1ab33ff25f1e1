/*
 * Shows a title and a "+amount" line from the intent, then closes on a tap of the root view or
 * automatically after 800 ms. Like DtResultDialog, it schedules the close twice, through a
 * sleeping thread and a Timer, but it sets no result for the caller.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alralin.R;

import java.util.Timer;
import java.util.TimerTask;

public class MoneyResultDialog extends Activity {

    private Timer timer;
    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_money_result);

        TextView titleTv = findViewById(R.id.title);
        TextView moneyTv = findViewById(R.id.money);

        String title = getIntent().getStringExtra("title");
        String money = getIntent().getStringExtra("money");

        titleTv.setText(title);
        // The money string is wrapped, so "0.5" shows as +0.5 followed by the suffix. A missing
        // extra shows the text null in its place.
        moneyTv.setText(String.format("+%s元", money));

        findViewById(R.id.root).setOnClickListener(v -> finish());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        timer = new Timer();

        task = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };

        // Fires once after 800 ms unless onDestroy cancels the task and timer before then.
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
