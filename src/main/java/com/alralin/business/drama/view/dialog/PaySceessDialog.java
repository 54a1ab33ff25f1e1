/*
 * Confirms a payment: its button sets RESULT_OK before closing, so the caller sees success only
 * through that button.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.alralin.R;

public class PaySceessDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_success);

        findViewById(R.id.btn).setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
