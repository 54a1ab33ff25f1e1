/*
 * Offers a red-packet claim for the item given by tid and cid, with play_time and is_finish sent
 * along. The bbbbb button claims at once with is_view_adv 0. The ccccc button loads a rewarded
 * video, and when the video completes it claims again with is_view_adv 1. A reply that contains
 * money triggers getUserInfo, which stores the new balances and posts MemberLoginEvent and
 * AddMoneyEvent, and the activity closes. A reply without money shows the server's message.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.alralin.AlralinApplication;
import com.alralin.R;
import com.alralin.body.MoneyBody;
import com.alralin.body.UserBody;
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

public class KjHbDialog extends Activity {

    /**
     * Intent values that default to 0 when absent. They are sent unchanged in every claim.
     */
    private long tid;
    private int cid;
    private int is_finish;
    private int play_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kjhb);

        tid = getIntent().getLongExtra("tid", 0);
        cid = getIntent().getIntExtra("cid", 0);
        is_finish = getIntent().getIntExtra("is_finish", 0);
        play_time = getIntent().getIntExtra("play_time", 0);

        startAnim();

        TextView xjYe = findViewById(R.id.xj_ye);
        // Shows the balances last stored by getUserInfo in KVUtils, each followed by the currency
        // suffix.
        xjYe.setText(String.format("%s元", KVUtils.query("cash_money")));

        TextView hbAmount = findViewById(R.id.hb_amount);
        hbAmount.setText(String.format("%s元", KVUtils.query("redpacket_money")));

        TextView maxPrice = findViewById(R.id.max_price);
        // The headline amount is play_time itself, so play_time 5 shows 5 with the prefix and
        // suffix around it.
        maxPrice.setText(String.format("领%s元", play_time));

        findViewById(R.id.ccccc).setOnClickListener(v -> {
            // Watching the ad leads to kjhblq(1) once the video completes.
            startAd();
        });

        findViewById(R.id.bbbbb).setOnClickListener(v -> {
            kjhblq(0);
        });
    }

    private void startAnim() {
        ImageView imageView = findViewById(R.id.dialog_common_light);
        //设置旋转动画，这里是根据imageview的中心点为圆心，顺时针旋转360度，持续时间为2500毫秒
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 持续时间
        rotate.setDuration(2500);
        // 重复次数
        rotate.setRepeatCount(Animation.INFINITE);
        // 匀速
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        // 开始动画
        imageView.setAnimation(rotate);
    }


    private void kjhblq(int is_view_adv) {
        // The timestamp is epoch milliseconds as text. The sign is the MD5 of the stored user_id,
        // a fixed string, and this same timestamp, so the signed value and the sent value come
        // from one string.
        String timestamp = new Date().getTime() + "";
        String sign = Md5Util.md5(KVUtils.query("user_id") + "YOUR_SIGN_SECRET" + timestamp);

        Api api = AlralinApplication.retrofit.create(Api.class);
        // The type "redpacket" and the 0 after it are fixed. The rest come from the intent fields,
        // the signature, and the ad flag.
        api.drawmoneyRedpacket(KVUtils.query("token"), "redpacket", 0, tid, cid, play_time,
                        is_finish, sign, timestamp, is_view_adv)
                .enqueue(new Callback<ResponseBodyUtil<MoneyBody>>() {
                             @Override
                             public void onResponse(Call<ResponseBodyUtil<MoneyBody>> call, Response<ResponseBodyUtil<MoneyBody>> response) {

                                 Log.e("ddddd", "====" + new Gson().toJson(response.body()));
                                 // Success requires the body, its data, and the money all to be
                                 // non-null. Any other reply shows the body's msg, or a generic
                                 // text when the body itself is null.
                                 if (response.body() != null && response.body().data != null && response.body().data.money != null) {
                                     MoneyBody moneyBody = response.body().data;

                                     getUserInfo(moneyBody.money);
                                     // finish is called right after getUserInfo is queued, without
                                     // waiting for its reply.
                                     finish();
                                 } else {
                                     Toast.makeText(KjHbDialog.this, response.body() != null ? response.body().msg : "请求失败", Toast.LENGTH_LONG).show();
                                 }
                             }

                             @Override
                             public void onFailure(Call<ResponseBodyUtil<MoneyBody>> call, Throwable t) {
                                 // On a network failure the dialog stays open, so either button
                                 // can be tried again.
                                 Toast.makeText(KjHbDialog.this, "请求失败", Toast.LENGTH_LONG).show();
                             }
                         }
                );
    }


    /**
     * Stores cash_money, redpacket_money and play_level in KVUtils, then posts MemberLoginEvent
     * and an AddMoneyEvent whose title is always empty.
     */
    private void getUserInfo(String money) {
        Api api = AlralinApplication.retrofit.create(Api.class);
        api.userInfo(KVUtils.query("token"))
                .enqueue(new Callback<ResponseBodyUtil<UserBody.UserInfo>>() {
                             @Override
                             public void onResponse(Call<ResponseBodyUtil<UserBody.UserInfo>> call, Response<ResponseBodyUtil<UserBody.UserInfo>> response) {
                                 if (response.body() == null || response.body().data == null) {
                                     return;
                                 }
                                 UserBody.UserInfo info = response.body().data;

                                 KVUtils.add("cash_money", info.cash_money);
                                 KVUtils.add("redpacket_money", info.redpacket_money);
                                 KVUtils.add("play_level", info.play_level + "");

                                 Bus.getInstance().sendEvent(new MemberLoginEvent(true));

                                 Bus.getInstance().sendEvent(new AddMoneyEvent(money, ""));
                             }

                             @Override
                             public void onFailure(Call<ResponseBodyUtil<UserBody.UserInfo>> call, Throwable t) {
                                 Toast.makeText(KjHbDialog.this, "请求失败！", Toast.LENGTH_LONG).show();
                             }
                         }
                );
    }

    /**
     * Requests one rewarded video. It is shown only when onRewardVideoCached delivers the ad
     * object.
     */
    private void startAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        TTAdSdk.getAdManager().createAdNative(this).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("dddd", "onError" + i);
                Toast.makeText(KjHbDialog.this, "广告请求错误，稍后重试或请联系开发人员", Toast.LENGTH_SHORT).show();
                // A load error closes the dialog, so neither claim can be made afterwards from
                // this screen.
                finish();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.e("dddd", "TTRewardVideoAd" + ttRewardVideoAd.getRewardVideoAdType());

            }

            @Override
            public void onRewardVideoCached() {
                Log.e("dddd", "onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.e("dddd", "onRewardVideoCached2");
                // Plays the cached ad, then attaches the listener whose onVideoComplete makes the
                // paid claim.
                ttRewardVideoAd.showRewardVideoAd(KjHbDialog.this);
                adListener(ttRewardVideoAd);
            }
        });
    }

    /**
     * Logs the ad's media extra info as JSON before attaching the interaction listener.
     */
    private void adListener(TTRewardVideoAd ttRewardVideoAd) {
        Log.e("ddddddd", "======" + new Gson().toJson(ttRewardVideoAd.getMediaExtraInfo()));
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {
                Log.e("dddddd", "onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoComplete() {

                // Here the claim fires on video completion rather than in onRewardArrived, which
                // is left empty.
                kjhblq(1);
            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {


            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {


            }
        });
    }

}
