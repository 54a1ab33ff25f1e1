/*
 * Shows a reward claim screen whose title and image come from the integer "type" extra. The user
 * claims either directly or after watching a rewarded video. The direct link appears after 3 s and
 * sends signin for types 1 to 4, or doTaskDraw for type 6, with is_view_adv 0. The ad button loads
 * a rewarded video and, when the reward arrives, sends the same request with is_view_adv 1. A
 * successful claim calls getUserInfo, which stores the new balances in KVUtils and posts
 * MemberLoginEvent and AddMoneyEvent on the Bus, and then the activity finishes. The fields type
 * and rwId are read once in onCreate and are used by every later callback.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import com.alralin.AlralinApplication;
import com.alralin.R;
import com.alralin.body.MoneyBody;
import com.alralin.body.UserBody;
import com.alralin.common.utility.bus.Bus;
import com.alralin.event.AddMoneyEvent;
import com.alralin.event.MemberLoginEvent;
import com.alralin.service_api.Api;
import com.alralin.service_api.utils.KVUtils;
import com.alralin.service_api.utils.ResponseBodyUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonDialog extends Activity {

    /**
     * Dialog kind. It picks the title in initType, decides which request a claim sends, and
     * decides the title passed with AddMoneyEvent in getUserInfo.
     */
    private int type = 0;
    /**
     * Shown exactly as the double prints. An absent extra defaults to 0 and shows as 0.0.
     */
    private double price;

    /**
     * Created on the thread running the constructor, so the delayed reveal runs on that thread's
     * looper. onDestroy removes runnable from it so the reveal cannot fire after the screen
     * closes.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private int id;
    /**
     * Task id from the "id" extra. Only doTaskDraw sends it, which means only type 6 uses it.
     */
    private int rwId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        // Missing extras default to 0. Type 0 matches initType's first case, and both click
        // handlers ignore it, so nothing can be claimed.
        type = getIntent().getIntExtra("type", 0);
        price = getIntent().getDoubleExtra("price", 0);
        rwId = getIntent().getIntExtra("id", 0);

        findViewById(R.id.dialog_common_close).setOnClickListener(v -> finish());
        initType();

        startAnim();

        TextView priceTv = findViewById(R.id.priceTv);
        priceTv.setText(price + "");

        TextView qlTv = findViewById(R.id.dialog_common_ql);
        // An empty draw_min_money setting shows the fixed 0.1 amount. Otherwise the stored text
        // replaces %s, so a stored "0.3" shows 0.3 in the same sentence.
        qlTv.setText(KVUtils.query("draw_min_money").isEmpty() ? "只领取0.1元" : String.format("只领取%s元", KVUtils.query("draw_min_money")));
        // setFlags replaces every paint flag with the underline alone, which is why anti-aliasing
        // is switched back on right after.
        qlTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qlTv.getPaint().setAntiAlias(true);


        // Claim without an ad. Types 1 to 4 call signin with the type itself as the id, and type 6
        // calls doTaskDraw with rwId. Types 0 and 5 do nothing.
        qlTv.setOnClickListener(v -> {
            if (type == 1 || type == 2 || type == 3 || type == 4) {
                signin(type, 0);
            } else if (type == 6) {
                doTaskDraw(rwId, 0);
            }
        });

        runnable = () -> {
            qlTv.setVisibility(View.VISIBLE);
        };
        // The link is revealed 3000 ms after creation unless onDestroy removes the runnable first.
        handler.postDelayed(runnable, 3000);

        findViewById(R.id.dialog_common_ad_ll).setOnClickListener(v -> {
            // Accepts the same types as the direct claim. The type is passed to startAd and comes
            // back as the id that signin sends after the ad.
            if (type == 1 || type == 2 || type == 3 || type == 4 || type == 6) {
                startAd(type);
            }
        });
    }

    private void initType() {
        TextView titleTv = findViewById(R.id.title_tv);
        ImageView titleImg = findViewById(R.id.dialog_common_title);

        // Any other type leaves both views as the layout defines them. Type 6 sets only the text,
        // so its image stays at the layout's value.
        switch (type) {
            case 0:
                titleImg.setBackgroundResource(R.mipmap.icon_71);
                titleTv.setText("每日福利");
                break;
            case 1:
                titleImg.setBackgroundResource(R.mipmap.icon_76);
                titleTv.setText("早餐福利");
                break;
            case 2:
                titleImg.setBackgroundResource(R.mipmap.icon_75);
                titleTv.setText("午餐福利");
                break;
            case 3:
                titleImg.setBackgroundResource(R.mipmap.icon_74);
                titleTv.setText("晚餐福利");
                break;
            case 4:
                titleImg.setBackgroundResource(R.mipmap.icon_72);
                titleTv.setText("睡前福利");
                break;
            case 5:
                titleImg.setBackgroundResource(R.mipmap.icon_73);
                titleTv.setText("提现成功奖励");
                break;
            case 6:
                titleTv.setText("任务奖励");
                break;
        }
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

    // 领取福利
    private void signin(int id, int is_view_adv) {
        // Sends the stored token, the id, and is_view_adv (0 or 1). A null body or null data
        // returns quietly and leaves the dialog open.
        Api api = AlralinApplication.retrofit.create(Api.class);
        api.signin(KVUtils.query("token"), id, is_view_adv).enqueue(new Callback<ResponseBodyUtil<MoneyBody>>() {
                    @Override
                    public void onResponse(Call<ResponseBodyUtil<MoneyBody>> call, Response<ResponseBodyUtil<MoneyBody>> response) {
                        if (response.body() == null || response.body().data == null) {
                            return;
                        }

                        MoneyBody moneyBody = response.body().data;

                        // Passes on the awarded amount so getUserInfo can report it once the
                        // balances are refreshed.
                        getUserInfo(moneyBody.money);

                        // finish is called right after getUserInfo is queued, without waiting for
                        // its reply.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ResponseBodyUtil<MoneyBody>> call, Throwable t) {
                        // On a network failure the dialog stays open, so the user can tap again.
                        Toast.makeText(CommonDialog.this, "请求失败", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * Claims the task reward. Unlike signin, it posts its own AddMoneyEvent with the task title
     * and a MemberLoginEvent before calling getUserInfo. getUserInfo then posts another pair, with
     * an empty title for type 6.
     */
    private void doTaskDraw(int id, int is_view_adv) {
        Log.e("dddd", "ddddd" + id);
        Api api = AlralinApplication.retrofit.create(Api.class);
        api.taskDraw(KVUtils.query("token"), id, is_view_adv).enqueue(new Callback<ResponseBodyUtil<MoneyBody>>() {
                    @Override
                    public void onResponse(Call<ResponseBodyUtil<MoneyBody>> call, Response<ResponseBodyUtil<MoneyBody>> response) {

                        if (response.body() != null && response.body().data != null) {
                            MoneyBody moneyBody = response.body().data;

                            Bus.getInstance().sendEvent(new AddMoneyEvent(moneyBody.money, "任务奖励"));
                            Bus.getInstance().sendEvent(new MemberLoginEvent(true));
                            getUserInfo(moneyBody.money);

                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBodyUtil<MoneyBody>> call, Throwable t) {
                        Log.e("dddd", String.valueOf(t.getMessage()));
                        Toast.makeText(CommonDialog.this, "请求失败", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * Refreshes balances after a claim. It stores cash_money and redpacket_money, plus play_level
     * converted to text, in KVUtils, then posts MemberLoginEvent and AddMoneyEvent carrying the
     * claimed money.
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

                                 String title = "";
                                 // Types 1 to 4 all report under the title that initType uses for
                                 // type 0. Every other type, such as 6, sends an empty title.
                                 switch (type) {
                                     case 1:
                                     case 2:
                                     case 3:
                                     case 4:
                                         title = "每日福利";
                                         break;
                                 }

                                 Bus.getInstance().sendEvent(new AddMoneyEvent(money, title));
                             }

                             @Override
                             public void onFailure(Call<ResponseBodyUtil<UserBody.UserInfo>> call, Throwable t) {
                                 Toast.makeText(CommonDialog.this, "请求失败！", Toast.LENGTH_LONG).show();
                             }
                         }
                );
    }

    // 加载激励视频广告，缓存完成后播放
    private void startAd(int id) {
        // One rewarded video with LOAD type. Nothing is shown until the cached callback fires.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        TTAdSdk.getAdManager().createAdNative(this).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // A load error closes the whole dialog, so the ad path cannot be retried from this
                // screen.
                Log.e("dddd", "onError" + i);
                Toast.makeText(CommonDialog.this, "广告请求错误，稍后重试或请联系开发人员", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoCached() {


            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                ttRewardVideoAd.showRewardVideoAd(CommonDialog.this);
                adListener(ttRewardVideoAd, id);
            }
        });
    }

    /**
     * Of the interaction callbacks, only onRewardArrived does anything, so closing or skipping the
     * ad claims nothing.
     */
    private void adListener(TTRewardVideoAd ttRewardVideoAd, int id) {
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoComplete() {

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
                // Type 6 claims the task with rwId. Every other type calls signin with id, which
                // startAd received as the type, for example 3 to signin(3, 1).
                if (type == 6) {
                    doTaskDraw(rwId, 1);
                } else {
                    signin(id, 1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending reveal so it does not touch the views after destruction.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
