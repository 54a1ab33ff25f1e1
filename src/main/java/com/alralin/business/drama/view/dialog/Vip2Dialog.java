/*
 * Activity shown as a dialog that always ends with RESULT_OK and an int extra under FINISH_KEY,
 * FINISH_TYPE (0) from the close view or FINISH_PAY_TYPE (1) from the pay view.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alralin.R;

public class Vip2Dialog extends Activity {
    public static int VIP_CODE=1001;
     public static String FINISH_KEY="TYPE";
    public static int FINISH_PAY_TYPE=1;
    public static int FINISH_TYPE=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lucky2);
        findViewById(R.id.close).setOnClickListener(view -> {

            Intent intent=new Intent();
            // Closing also reports RESULT_OK, so a caller must read the FINISH_KEY extra, not the
            // result code, to tell close from pay.
            intent.putExtra(FINISH_KEY,FINISH_TYPE);
            setResult(RESULT_OK, intent);
            finish();

        });
        findViewById(R.id.pay).setOnClickListener(view -> {

            Intent intent=new Intent();
            intent.putExtra(FINISH_KEY,FINISH_PAY_TYPE);
            setResult(RESULT_OK, intent);
            finish();

        });
    }
}
