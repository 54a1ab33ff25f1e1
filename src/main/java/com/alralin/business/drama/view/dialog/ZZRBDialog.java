/*
 * Promotional dialog with a continuously spinning light behind a randomly chosen recommended
 * drama. It asks the DPSdk factory for the first page of ten recommended dramas and shows one
 * random entry's cover, title and total. Tapping the open button passes that drama to
 * DramaApiDetailActivity through a static setter plus intent extras, starting at episode 1, and
 * then closes the dialog. The close button finishes with no result set.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.alralin.R;
import com.alralin.business.drama.view.DramaApiDetailActivity;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class ZZRBDialog extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zzrb);
        findViewById(R.id.dialog_common_close).setOnClickListener(view -> finish());
        // The animation starts immediately while the drama request runs asynchronously, so the
        // light spins before any content is shown.
        startAnim();
        init();
    }

    private void startAnim() {
        ImageView dialogCommonLight = findViewById(R.id.dialog_common_light);
        // 用RotateAnimation制作动画
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // 在2.5s内完成旋转，并无限循环
        rotateAnimation.setDuration(2500);
        // The light keeps spinning until the activity closes.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the speed constant, so each 2.5 s loop joins the next
        // without easing.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // setAnimation attaches the rotation, which begins when the view is next drawn.
        dialogCommonLight.setAnimation(rotateAnimation);
    }

    private void init() {

        // Requests page 1 with 10 items.
        DPSdk.factory().requestAllDramaByRecommend(1, 10, new IDPWidgetFactory.DramaCallback() {
            @Override
            public void onError(int i, String s) {
                Log.e("dddd", "===" + i + "====" + s);
            }

            @Override
            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                // On an empty list nothing is shown and the open button gets no listener, leaving
                // only the close button working.
                if (list.size() > 0) {
                    // Picks a uniformly random index in [0, size), so repeated openings can show
                    // different dramas.
                    DPDrama data = list.get(new Random().nextInt(list.size()));
                    ImageView coverIv = findViewById(R.id.img);
                    // Centre-crops the cover and then rounds its corners with a radius of 20
                    // pixels.
                    Glide.with(ZZRBDialog.this).load(data.coverImage).transform(new CenterCrop(), new RoundedCorners(20)).into(coverIv);
                    TextView titleTv = findViewById(R.id.title);
                    titleTv.setText(data.title);
                    TextView hbNumTv = findViewById(R.id.hb_num);
                    // Shows the drama's total as the red packet count.
                    hbNumTv.setText(String.valueOf(data.total));
                    View openBtn = findViewById(R.id.dialog_common_ad_ll);

                    openBtn.setOnClickListener(v -> jump(data));
                }
            }
        });

    }

    private void jump(DPDrama data) {
        Intent intent = new Intent(this, DramaApiDetailActivity.class);
        // Mutates the SDK drama object so playback starts at episode 1 regardless of its previous
        // index.
        data.index = 1;
        // The drama is handed over through a static setter, so it must be set before startActivity
        // for the detail screen to find it.
        DramaApiDetailActivity.Companion.setOuterDrama(data);
        //设置看连续剧解锁几集的提示文案
        intent.putExtra("key_drama_unlock_index", 5);
        //设置模式：使用特定位置
        intent.putExtra("key_drama_mode", "specific");
        //设置连续剧前面多少集免费
        intent.putExtra("key_drama_free_set", 5);
        //设置连续剧掉起多少集进行解锁
        intent.putExtra("key_drama_lock_set", 3);
        //设置起始播放进度
        intent.putExtra("drama_current_duration", 0);
        //不开启无限流
        intent.putExtra("key_drama_infinite_scroll_enabled", false);
        //不启用自定义上报
        intent.putExtra("key_drama_custom_report_enabled", false);
        intent.putExtra("key_drama_hide_left_top_tips", false);
        startActivity(intent);
        // Finishing after the launch removes the dialog from the back stack, so Back from the
        // player does not return here.
        finish();
    }
}
