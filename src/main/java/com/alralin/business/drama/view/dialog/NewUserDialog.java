/*
 * Shows a two-step new-user reward screen. Tapping the first panel reveals the second, which
 * displays the reward amount read from KVUtils and claims the reward when tapped. The claim is a
 * Retrofit call signed with an MD5 of the stored user id, a fixed salt and the current millisecond
 * timestamp. A response with data posts a login event and an add-money event on the Bus, then
 * closes the screen. A network failure shows a toast and leaves the screen open.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralin.AlralinApplication;
import com.alralin.R;
import com.alralin.body.MoneyBody;
import com.alralin.common.utility.bus.Bus;
import com.alralin.event.AddMoneyEvent;
import com.alralin.event.MemberLoginEvent;
import com.alralin.service_api.Api;
import com.alralin.service_api.utils.KVUtils;
import com.alralin.service_api.utils.Md5Util;
import com.alralin.service_api.utils.ResponseBodyUtil;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewUserDialog extends Activity {
    /**
     * Shared by both close buttons, so either one ends the activity without claiming anything.
     */
    private final View.OnClickListener closeListener = (View v) -> finish();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_user);

        // Switches one way only, from part1 to part2; nothing in this class switches back.
        findViewById(R.id.root).setOnClickListener(v -> {
            findViewById(R.id.part1).setVisibility(View.GONE);
            findViewById(R.id.part2).setVisibility(View.VISIBLE);
        });
        ((TextView) findViewById(R.id.price)).setText(String.format("+%s", KVUtils.query("newuser_welf_money")));
        findViewById(R.id.root2).setOnClickListener(v -> {
            moneyRedPacket();
        });
        findViewById(R.id.close).setOnClickListener(closeListener);
        findViewById(R.id.close1).setOnClickListener(closeListener);

        final ImageView szImage1 = findViewById(R.id.dialog_new_user_sz);
        final ImageView szImage2 = findViewById(R.id.dialog_new_user_sz2);

        startSzAnim(szImage1);
        startSzAnim(szImage2);
    }

    private void startSzAnim(ImageView imageView) {
        // Pivots at 1/1.5, about 0.667 of the image's own width and height, so it shrinks to 80%
        // toward a point two-thirds across and down.
        final Animation scaleAnimation = new ScaleAnimation(
                1.0f, 0.80f, 1.0f, 0.80f,
                Animation.RELATIVE_TO_SELF, 1 / 1.5f, Animation.RELATIVE_TO_SELF, 1 / 1.5f);
        scaleAnimation.setDuration(800);
        // Loops every 800 ms with linear timing for as long as the view shows it.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        imageView.setAnimation(scaleAnimation);
    }

    private void moneyRedPacket() {
        // The same timestamp goes into the signature and is sent as a parameter, so the two always
        // match.
        final String st = String.valueOf(new Date().getTime());
        // request signature: md5(user id + salt + timestamp)
        final String sign = Md5Util.md5(KVUtils.query("user_id") + "SIGN_SALT_PLACEHOLDER" + st);
        AlralinApplication.retrofit.create(Api.class).drawmoneyRedpacket(
                KVUtils.query("token"),
                "newuser",
                0,
                0L,
                0,
                0,
                0,
                sign,
                st,
                0
        ).enqueue(new Callback<ResponseBodyUtil<MoneyBody>>() {
            @Override
            public void onResponse(Call<ResponseBodyUtil<MoneyBody>> call, Response<ResponseBodyUtil<MoneyBody>> response) {
                if (response.body() == null || response.body().data == null) {
                    // A missing body or data is ignored silently: no event is sent and the dialog
                    // stays open.
                    return;
                }
                Bus.getInstance().sendEvent(new MemberLoginEvent(true));
                Bus.getInstance().sendEvent(new AddMoneyEvent(
                        response.body().data.money,
                        "新人奖励"
                ));
                // Closes only after both events are posted.
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBodyUtil<MoneyBody>> call, Throwable t) {
                // The dialog stays open, so the user can tap to claim again.
                Toast.makeText(NewUserDialog.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
