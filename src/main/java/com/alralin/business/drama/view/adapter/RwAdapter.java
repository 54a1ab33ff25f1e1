/*
 * Renders RwBody task rows into adapter_rw cards with a reward amount, a title, a progress bar and
 * one action button. The button's look, label and click behaviour are chosen from draw_status and
 * then status. In the first clickable state the button posts a TopJumpFragEvent on the Bus or
 * starts HbTxActivity, picked by task.type. In the second it opens CommonDialog with the task's id
 * and price. doTaskDraw posts a claim through the Retrofit Api using the stored token, and when
 * the reply carries data it broadcasts AddMoneyEvent and then MemberLoginEvent.
 */
package com.alralin.business.drama.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alralin.AlralinApplication;
import com.alralin.R;
import com.alralin.body.MoneyBody;
import com.alralin.body.RwBody;
import com.alralin.business.drama.view.HbTxActivity;
import com.alralin.business.drama.view.adapter.listener.ClickItemListener;
import com.alralin.business.drama.view.dialog.CommonDialog;
import com.alralin.common.utility.bus.Bus;
import com.alralin.event.AddMoneyEvent;
import com.alralin.event.MemberLoginEvent;
import com.alralin.event.TopJumpFragEvent;
import com.alralin.service_api.Api;
import com.alralin.service_api.utils.KVUtils;
import com.alralin.service_api.utils.ResponseBodyUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RwAdapter extends RecyclerView.Adapter<RwAdapter.ViewHolder> {

    /**
     * The list is held by reference. The binding code reads task, task_num, finish_num,
     * draw_status, status and id from each element.
     */
    private List<RwBody> rwBodyList;
    private Context context;

    private ClickItemListener clickItemListener;

    public RwAdapter(List<RwBody> rwBodyList) {
        this.rwBodyList = rwBodyList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's Context is kept here for starting activities from click handlers, so
        // onCreateViewHolder must run before any bind.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rw, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RwAdapter.ViewHolder holder, int position) {
        RwBody rwBody = rwBodyList.get(position);
        // max_num is shown as is, followed by a unit suffix. The claim branch parses the same
        // field as a double.
        holder.adapter_rw_price.setText(rwBody.task.max_num+"元");
        holder.adapter_rw_title.setText(rwBody.task.title);

        // The max is set before the progress so that ProgressBar clamps finish_num against this
        // row's task_num, not a max left over from a recycled row.
        holder.adapter_rw_proB.setMax(rwBody.task_num);
        holder.adapter_rw_proB.setProgress(rwBody.finish_num);

        // There are three states: draw_status non-zero; draw_status 0 with status 0; draw_status 0
        // with any other status. Each state sets its own background, text and listener, so
        // recycled holders never keep an old state.
        if (rwBody.draw_status == 0){
            if (rwBody.status == 0) {
                holder.adapter_rw_btn.setBackgroundResource(R.drawable.bg_16);
                holder.adapter_rw_btn.setText("去完成");
                holder.adapter_rw_btn.setOnClickListener(l -> {
                    // The listener receives null only as a signal that the button was pressed. The
                    // switch below runs whether or not a listener is set.
                    if (clickItemListener != null) {
                        clickItemListener.click(null);
                    }
                    // Types 2 and 4 send the same event. A type outside 2 to 5 does nothing beyond
                    // the listener call.
                    switch (rwBody.task.type) {
                        case 2:
                        case 4:
                            Bus.getInstance().sendEvent(new TopJumpFragEvent(1));
                            break;
                        case 3:
                            Bus.getInstance().sendEvent(new TopJumpFragEvent(0));

                            break;
                        case 5:
                            context.startActivity(new Intent(context, HbTxActivity.class));
                            break;
                    }
                });
            } else {
                holder.adapter_rw_btn.setBackgroundResource(R.drawable.bg_17);
                holder.adapter_rw_btn.setText("领取");
                holder.adapter_rw_btn.setOnClickListener(l -> {
                    Log.e("dddddd", "=====" + new Gson().toJson(rwBody));
                    Intent intent = new Intent(context, CommonDialog.class);
                    intent.putExtra("type", 6);
                    // The extras reach CommonDialog, which is started as an activity. max_num must
                    // parse as a double, for example "1.5" becomes 1.5, or the tap throws.
                    intent.putExtra("price", Double.parseDouble(rwBody.task.max_num));
                    intent.putExtra("id", rwBody.id);
                    context.startActivity(intent);

                });
            }
        }else {
            holder.adapter_rw_btn.setBackgroundResource(R.drawable.bg_15);
            holder.adapter_rw_btn.setText("已领取");
            // Clearing the listener stops a recycled holder from firing the action of the row it
            // showed before.
            holder.adapter_rw_btn.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return rwBodyList.size();
    }


    /**
     * Enqueues the claim for the given task id, sending the token read from KVUtils and a trailing
     * 0. The callbacks run asynchronously, and only the error message is logged on failure.
     */
    private void doTaskDraw(int id) {
        AlralinApplication.retrofit.create(Api.class).taskDraw(KVUtils.query("token"), id, 0).enqueue(new Callback<ResponseBodyUtil<MoneyBody>>() {
            @Override
            public void onResponse(Call<ResponseBodyUtil<MoneyBody>> call, Response<ResponseBodyUtil<MoneyBody>> response) {
                // A missing body or null data sends no events, so the balance and login state stay
                // unchanged.
                if (response.body() != null && response.body().data != null) {
                    Bus.getInstance().sendEvent(new AddMoneyEvent(response.body().data.money, "任务奖励"))
                    ;
                    // Sent after AddMoneyEvent, so subscribers see the money update before the
                    // member refresh.
                    Bus.getInstance().sendEvent(new MemberLoginEvent(true));

                }

            }

            @Override
            public void onFailure(Call<ResponseBodyUtil<MoneyBody>> call, Throwable t) {
                Log.e("dddd", t.getMessage());

            }
        });

    }

    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView adapter_rw_price;
        private final TextView adapter_rw_title;
        private final TextView adapter_rw_btn;
        private final ProgressBar adapter_rw_proB;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            adapter_rw_price = itemView.findViewById(R.id.adapter_rw_price);
            adapter_rw_title = itemView.findViewById(R.id.adapter_rw_title);
            adapter_rw_btn = itemView.findViewById(R.id.adapter_rw_btn);
            adapter_rw_proB = itemView.findViewById(R.id.adapter_rw_proB);
        }
    }


}
