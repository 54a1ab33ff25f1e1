/*
 * Shows the result of a withdrawal as an Activity. The amount and a status code from the launching
 * Intent choose the text, background and icon, and both buttons only close it.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alralin.R;

public class TxResultDialog extends Activity {
    /**
     * status is read from the int extra "status" and defaults to 0 when that extra is absent.
     * money is the string extra "money", shown after a ¥ sign.
     */
    private int status;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tx_result);
        status = getIntent().getIntExtra("status", 0);
        money = getIntent().getStringExtra("money");
        findViewById(R.id.dialog_common_close).setOnClickListener(v -> finish());
        init();
    }

    private void init() {
        ConstraintLayout cl = findViewById(R.id.cl);

        TextView price = findViewById(R.id.price);
        price.setText(String.format("¥%s", money));
        ImageView iv = findViewById(R.id.iconddd);
        TextView ts = findViewById(R.id.ts);

        TextView btn = findViewById(R.id.btn);
        btn.setOnClickListener(v -> {
            finish();
        });
        // Cases 0, 2 and 3 share icon_87 and icon_88 and differ only in text; case 1 alone uses
        // icon_85 and icon_86. Any other status leaves the layout's own background, icon and text.
        switch (status) {
            case 0:
                cl.setBackgroundResource(R.mipmap.icon_87);
                iv.setBackgroundResource(R.mipmap.icon_88);
                ts.setText("审核中");
                break;
            case 1:
                cl.setBackgroundResource(R.mipmap.icon_85);
                iv.setBackgroundResource(R.mipmap.icon_86);
                ts.setText("提现到账");
                break;
            case 2:
                ts.setText("拒绝提现");
                cl.setBackgroundResource(R.mipmap.icon_87);
                iv.setBackgroundResource(R.mipmap.icon_88);
                break;
            case 3:
                ts.setText("提现失败");
                cl.setBackgroundResource(R.mipmap.icon_87);
                iv.setBackgroundResource(R.mipmap.icon_88);
                break;
        }
    }
}
