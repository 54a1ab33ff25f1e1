/*
 * Shows an offer with a price and a struck-through original price, both read as strings from the
 * intent, and reports the user's choice back to the caller. Both buttons finish with RESULT_OK and
 * put an int extra under FINISH_KEY. Close sends FINISH_TYPE (0), and luky_btn sends
 * FINISH_PAY_TYPE (1).
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.alralin.R;

public class LuckyDialog extends Activity {

    public static String FINISH_KEY = "TYPE";
    public static int FINISH_TYPE = 0;
    public static int FINISH_PAY_TYPE = 1;

    public static int LUCKY_CODE = 1000;

    private TextView pricetv, subtexttv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lucky);
        String  price = getIntent().getStringExtra("price");
        String  subtext = getIntent().getStringExtra("subtext");
        findViewById(R.id.close).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra(FINISH_KEY, FINISH_TYPE);
            setResult(RESULT_OK, intent);
            finish();
        });
        findViewById(R.id.luky_btn).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra(FINISH_KEY, FINISH_PAY_TYPE);
            setResult(RESULT_OK, intent);
            finish();
        });

        pricetv = findViewById(R.id.price);
        subtexttv = findViewById(R.id.subtext);

        // A missing price extra prints as the text null, because concatenating a null String with
        // "" yields "null".
        pricetv.setText(price +"");
        subtexttv.setText("原价"+subtext+"元");
        // setFlags replaces all paint flags with strike-through alone.
        subtexttv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
