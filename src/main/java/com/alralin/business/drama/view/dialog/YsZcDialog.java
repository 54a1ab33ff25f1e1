/*
 * Consent dialog that turns two fixed character ranges of the layout's text into coloured links,
 * each opening WebActivity with a title and a policy URL. The cancel and sure buttons both finish
 * with RESULT_OK, carrying "cancel" or "sure" under the "type" extra.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alralin.R;
import com.alralin.business.drama.view.WebActivity;

public class  YsZcDialog extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ya_zc);
        TextView sfsdf = findViewById(R.id.sfsdf);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(sfsdf.getText().toString());
        // Offsets 6 to 12 and 13 to 19 are fixed indices into the layout string; a text shorter
        // than 19 characters makes setSpan throw IndexOutOfBoundsException, and changed wording
        // moves the links.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5548FF)), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5548FF)), 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        sfsdf.setMovementMethod(LinkMovementMethod.getInstance());
        // 点击协议触发
        ssb.setSpan(new ClickableSpan() {

                        @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(widget.getContext(), WebActivity.class);
                            intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "https://privacy.example/shop/p/yinsizhengce_android.html");
                    startActivity(intent);
                        }

        }, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
            Intent intent = new Intent(widget.getContext(), WebActivity.class);
                            intent.putExtra("title", "用户协议");
                    intent.putExtra("url", "https://terms.example/shop/p/duanjuyonghuxieyi.html");
                    startActivity(intent);

        }

        }, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set after all spans are added so the view shows both colours and links.
        sfsdf.setText(ssb);


        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("type","cancel");
                // The result code is the same for both buttons, so callers distinguish them only
                // by the "type" extra.
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("type","sure");
                setResult(RESULT_OK, intent);
                finish();

            }
        });


    }
}
