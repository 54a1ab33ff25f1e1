/*
 * Shows a seven-day sign-in screen as an Activity and lets the user claim a sign-in reward.
 * onCreate binds the close button, starts getSignList, and wires the sign button to doSign.
 * getSignList fetches the sign-in state for the stored token. On a response with data it fills the
 * prompt, the button and the seven day rows from SignBody and from the stored play_time and
 * play_time_sign values. doSign sends the sign request only once 600 seconds of play_time are
 * stored, then publishes a money event and a login event on Bus and closes the Activity.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alralin.AlralinApplication;
import com.alralin.R;
import com.alralin.body.MoneyBody;
import com.alralin.body.SignBody;
import com.alralin.common.utility.bus.Bus;
import com.alralin.event.AddMoneyEvent;
import com.alralin.event.MemberLoginEvent;
import com.alralin.service_api.Api;
import com.alralin.service_api.utils.KVUtils;
import com.alralin.service_api.utils.ResponseBodyUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QdDialog extends Activity {
    /**
     * Both are looked up in onCreate after getSignList has enqueued its request, and the response
     * callback writes to them, so they must be assigned before that callback runs.
     */
    private TextView tishi, btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_qd);
        findViewById(R.id.close).setOnClickListener(v -> finish());
        // The request is answered asynchronously. Until a response with data arrives, the button,
        // prompt and rows keep the layout's initial state, and a failed or empty response leaves
        // them that way.
        getSignList();
        tishi = findViewById(R.id.tishi);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(v -> doSign());
    }

    /**
     * Fetches the current sign-in state for the stored token and renders it. Only a response whose
     * body and data are both non-null changes the screen; any other response, and any failure,
     * leaves every view untouched.
     */
    private void getSignList() {
        // A new Api proxy is created from the shared retrofit instance on each call, and the token
        // is read from KVUtils at that moment.
        AlralinApplication.retrofit.create(Api.class).signinLists(KVUtils.query("token")).enqueue(new Callback<ResponseBodyUtil<SignBody>>() {
            @Override
            public void onResponse(Call<ResponseBodyUtil<SignBody>> call, Response<ResponseBodyUtil<SignBody>> response) {
                if (response.body() != null && response.body().data != null) {
                    SignBody signBody = response.body().data;
                    // The prompt shows the stored play_time_sign string as the number of minutes
                    // to watch. The two parseInt calls below throw NumberFormatException inside
                    // this callback if that stored string is not a decimal integer.
                    tishi.setText(String.format("看剧%s分钟,立即领红包", (KVUtils.query("play_time_sign"))));
                    // play_time is compared in seconds. With play_time_sign "10" the threshold is
                    // 600, so play_time 600 or more sets watchedEnough.
                    boolean watchedEnough = KVUtils.queryInt("play_time") >= Integer.parseInt(KVUtils.query("play_time_sign")) * 60;

                    // These are the seconds still missing. For example, 600 - 450 = 150. The value
                    // goes negative once the threshold is passed, but it is only shown when
                    // watchedEnough is false.
                    int secondsLeft = Integer.parseInt(KVUtils.query("play_time_sign")) * 60 - KVUtils.queryInt("play_time");

                    // SimpleDateFormat treats the number as milliseconds since the epoch and keeps
                    // only its minute and second fields. With secondsLeft 150 this gives 150000
                    // ms, shown as 02:30 where the default time zone's offset is a whole number of
                    // hours. Hours are dropped, so 3700 seconds also shows 01:40.
                    String countdown = new SimpleDateFormat("mm:ss", Locale.CHINA).format(secondsLeft * 1000);

                    // Signing is possible only when the server reports today as unsigned and
                    // enough play time is stored. Either condition alone keeps the button
                    // disabled.
                    btn.setEnabled(!signBody.is_signin && watchedEnough);
                    // Label priority is: already signed first, then enough play time, and only
                    // otherwise the countdown. For example, with is_signin false, play_time 450
                    // and play_time_sign "10", the button shows the countdown with 02:30.
                    btn.setText(signBody.is_signin ? "明天再来" : watchedEnough ? "立即签到" : String.format("%s后可领取", countdown));
                    // The background follows is_signin alone, so an unsigned day uses icon_28 even
                    // while the button is disabled for lack of play time.
                    btn.setBackgroundResource(!signBody.is_signin ? R.mipmap.icon_28 : R.drawable.bg_14);


                    // Each row is expected to hold a TextView at child 0, an ImageView at child 1
                    // and a TextView at child 2; the casts below throw ClassCastException
                    // otherwise. Scores s1 to s6 are written into child 2 of the first six rows
                    // before the marking branches run, and those branches then overwrite the text
                    // of every marked row. ll7's child 2 is not filled from a score here.
                    LinearLayout ll1 = findViewById(R.id.ll1);
                    LinearLayout ll2 = findViewById(R.id.ll2);
                    LinearLayout ll3 = findViewById(R.id.ll3);
                    LinearLayout ll4 = findViewById(R.id.ll4);
                    LinearLayout ll5 = findViewById(R.id.ll5);
                    LinearLayout ll6 = findViewById(R.id.ll6);
                    LinearLayout ll7 = findViewById(R.id.ll7);
                    ((TextView) ll1.getChildAt(2)).setText(signBody.signinscore.s1);
                    ((TextView) ll2.getChildAt(2)).setText(signBody.signinscore.s2);
                    ((TextView) ll3.getChildAt(2)).setText(signBody.signinscore.s3);
                    ((TextView) ll4.getChildAt(2)).setText(signBody.signinscore.s4);
                    ((TextView) ll5.getChildAt(2)).setText(signBody.signinscore.s5);
                    ((TextView) ll6.getChildAt(2)).setText(signBody.signinscore.s6);
                    // When isfillup equals "0", all seven rows are drawn as signed whatever
                    // successions is. The current/next highlight is skipped in this case because
                    // it sits in the else branch. equals throws NullPointerException if isfillup
                    // is null.
                    if (signBody.isfillup.equals("0")) {
                        // A signed row gets background icon_83, colour color_666 on its label and
                        // status text, icon_84 on its image, and the status text 已签到. Every marked
                        // row in both branches repeats this styling.
                        ll1.setBackgroundResource(R.mipmap.icon_83);
                        ((TextView) ll1.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                        ((ImageView) ll1.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                        ((TextView) ll1.getChildAt(2)).setText("已签到");
                        ((TextView) ll1.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));
                        ll2.setBackgroundResource(R.mipmap.icon_83);
                        ((TextView) ll2.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                        ((ImageView) ll2.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                        ((TextView) ll2.getChildAt(2)).setText("已签到");
                        ((TextView) ll2.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                        ll3.setBackgroundResource(R.mipmap.icon_83);
                        ((TextView) ll3.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                        ((ImageView) ll3.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                        ((TextView) ll3.getChildAt(2)).setText("已签到");
                        ((TextView) ll3.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                        ll4.setBackgroundResource(R.mipmap.icon_83);
                        ((TextView) ll4.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                        ((ImageView) ll4.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                        ((TextView) ll4.getChildAt(2)).setText("已签到");
                        ((TextView) ll4.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                        ll5.setBackgroundResource(R.mipmap.icon_83);
                        ((TextView) ll5.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                        ((ImageView) ll5.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                        ((TextView) ll5.getChildAt(2)).setText("已签到");
                        ((TextView) ll5.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                        ll6.setBackgroundResource(R.mipmap.icon_83);
                        ((TextView) ll6.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                        ((ImageView) ll6.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                        ((TextView) ll6.getChildAt(2)).setText("已签到");
                        ((TextView) ll6.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                        // ll7 gets the same background, label colour and icon, but its child 2
                        // text is not replaced with 已签到 here.
                        ll7.setBackgroundResource(R.mipmap.icon_83);
                        ((TextView) ll7.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                        ((ImageView) ll7.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                    } else {
                        // Otherwise the first successions rows are drawn as signed. The chain
                        // covers 1 through 6, so successions 0, or any value outside 1 to 6, marks
                        // no row. For example, successions 3 marks ll1, ll2 and ll3 and leaves ll4
                        // to ll7 with their score text and layout backgrounds.
                        if (signBody.successions == 1) {
                            ll1.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll1.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll1.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll1.getChildAt(2)).setText("已签到");
                            ((TextView) ll1.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));
                        } else if (signBody.successions == 2) {
                            ll1.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll1.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll1.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll1.getChildAt(2)).setText("已签到");
                            ((TextView) ll1.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll2.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll2.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll2.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll2.getChildAt(2)).setText("已签到");
                            ((TextView) ll2.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));
                        } else if (signBody.successions == 3) {
                            ll1.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll1.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll1.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll1.getChildAt(2)).setText("已签到");
                            ((TextView) ll1.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll2.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll2.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll2.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll2.getChildAt(2)).setText("已签到");
                            ((TextView) ll2.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll3.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll3.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll3.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll3.getChildAt(2)).setText("已签到");
                            ((TextView) ll3.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));
                        } else if (signBody.successions == 4) {
                            ll1.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll1.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll1.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll1.getChildAt(2)).setText("已签到");
                            ((TextView) ll1.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll2.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll2.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll2.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll2.getChildAt(2)).setText("已签到");
                            ((TextView) ll2.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll3.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll3.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll3.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll3.getChildAt(2)).setText("已签到");
                            ((TextView) ll3.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll4.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll4.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll4.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll4.getChildAt(2)).setText("已签到");
                            ((TextView) ll4.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                        } else if (signBody.successions == 5) {
                            ll1.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll1.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll1.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll1.getChildAt(2)).setText("已签到");
                            ((TextView) ll1.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll2.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll2.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll2.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll2.getChildAt(2)).setText("已签到");
                            ((TextView) ll2.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll3.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll3.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll3.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll3.getChildAt(2)).setText("已签到");
                            ((TextView) ll3.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll4.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll4.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll4.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll4.getChildAt(2)).setText("已签到");
                            ((TextView) ll4.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll5.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll5.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll5.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll5.getChildAt(2)).setText("已签到");
                            ((TextView) ll5.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                        } else if (signBody.successions == 6) {
                            ll1.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll1.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll1.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll1.getChildAt(2)).setText("已签到");
                            ((TextView) ll1.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll2.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll2.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll2.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll2.getChildAt(2)).setText("已签到");
                            ((TextView) ll2.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll3.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll3.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll3.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll3.getChildAt(2)).setText("已签到");
                            ((TextView) ll3.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll4.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll4.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll4.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll4.getChildAt(2)).setText("已签到");
                            ((TextView) ll4.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll5.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll5.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll5.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll5.getChildAt(2)).setText("已签到");
                            ((TextView) ll5.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));

                            ll6.setBackgroundResource(R.mipmap.icon_83);
                            ((TextView) ll6.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_666));
                            ((ImageView) ll6.getChildAt(1)).setBackgroundResource(R.mipmap.icon_84);
                            ((TextView) ll6.getChildAt(2)).setText("已签到");
                            ((TextView) ll6.getChildAt(2)).setTextColor(getResources().getColor(R.color.color_666));
                        }
                        // This runs only while today is unsigned. Row successions+1 gets icon_31
                        // and the row after it gets icon_29. It runs after the signed styling, so
                        // it only replaces backgrounds of rows that were not marked.
                        if (!signBody.is_signin) {
                            // Example: successions 0 marks nothing above, then sets ll1 to icon_31
                            // and ll2 to icon_29. Successions 2 leaves ll1 and ll2 signed, sets
                            // ll3 to icon_31 and ll4 to icon_29.
                            if (signBody.successions == 0) {
                                ll1.setBackgroundResource(R.mipmap.icon_31);
                                ll2.setBackgroundResource(R.mipmap.icon_29);
                            } else if (signBody.successions == 1) {
                                ll2.setBackgroundResource(R.mipmap.icon_31);
                                ll3.setBackgroundResource(R.mipmap.icon_29);
                            } else if (signBody.successions == 2) {
                                ll3.setBackgroundResource(R.mipmap.icon_31);
                                ll4.setBackgroundResource(R.mipmap.icon_29);
                            } else if (signBody.successions == 3) {
                                ll4.setBackgroundResource(R.mipmap.icon_31);
                                ll5.setBackgroundResource(R.mipmap.icon_29);
                            } else if (signBody.successions == 4) {
                                ll5.setBackgroundResource(R.mipmap.icon_31);
                                ll6.setBackgroundResource(R.mipmap.icon_29);
                            } else if (signBody.successions == 5) {
                                ll6.setBackgroundResource(R.mipmap.icon_31);
                                ll7.setBackgroundResource(R.mipmap.icon_29);
                            } else if (signBody.successions == 6) {
                                // With six consecutive days there is no row after ll7, so only ll7
                                // changes. Successions above 6 changes no row here.
                                ll7.setBackgroundResource(R.mipmap.icon_31);
                            }
                        }

                    }

                }

            }


            // A network or conversion failure is only logged. The screen keeps whatever state it
            // had before.
            @Override
            public void onFailure(Call<ResponseBodyUtil<SignBody>> call, Throwable t) {
                Log.e("dddd", "====" + t.getMessage());
            }
        });
    }

    /**
     * Sends the sign request, guarded by a local play-time check. On a response with data it
     * announces the reward and a login refresh on Bus and closes the Activity. An empty body or a
     * failure leaves the dialog open with nothing changed.
     */
    private void doSign() {
        // The guard uses a fixed 600 seconds of stored play_time, not play_time_sign, and returns
        // with a toast before any request is made. For example, play_time 599 shows the toast,
        // while 600 proceeds.
        if (KVUtils.queryInt("play_time") < 600) {
            Toast.makeText(this, "请先段看10分钟短剧", Toast.LENGTH_LONG).show();
            return;
        }
        // Each tap builds its own call from the shared retrofit instance and the token stored at
        // that moment.
        AlralinApplication.retrofit.create(Api.class).doSign(KVUtils.query("token"), 0).enqueue(new Callback<ResponseBodyUtil<MoneyBody>>() {
            @Override
            public void onResponse(Call<ResponseBodyUtil<MoneyBody>> call, Response<ResponseBodyUtil<MoneyBody>> response) {
                // Both the body and its data must be non-null before moneyBody.money is read.
                if (response.body() != null && response.body().data != null) {
                    MoneyBody moneyBody = response.body().data;
                    // The reward event carries the money value from the response and a fixed
                    // label. It is sent before the login event, and both are sent before finish().
                    Bus.getInstance().sendEvent(new AddMoneyEvent(moneyBody.money, "签到奖励"));
                    Bus.getInstance().sendEvent(new MemberLoginEvent(true));
                    // The Activity closes only on this success path. The events above are the only
                    // way the reward amount leaves this screen.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBodyUtil<MoneyBody>> call, Throwable t) {
                // A failed sign request is only logged; the dialog stays open and the button keeps
                // its state.
                Log.e("dddd", "====" + t.getMessage());
            }
        });
    }
}
