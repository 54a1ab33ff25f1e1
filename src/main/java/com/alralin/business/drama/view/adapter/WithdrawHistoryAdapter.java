/*
 * Lists withdrawal history records. Each row shows the record's type text, its creation time as a
 * date-time string, the amount with a currency sign, and a status text. The numeric status decides
 * whether the status text and an extra message row are shown. Rows are display-only and have no
 * click handling.
 */
package com.alralin.business.drama.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alralin.R;
import com.alralin.body.WithdrawHistoryBody;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WithdrawHistoryAdapter extends RecyclerView.Adapter<WithdrawHistoryAdapter.ViewHolder> {
    private List<WithdrawHistoryBody.History> withdrawHistoryBodyList;
    private Context context;

    public WithdrawHistoryAdapter(List<WithdrawHistoryBody.History> withdrawHistoryBodyList) {
        this.withdrawHistoryBodyList = withdrawHistoryBodyList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_withdraw_history, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WithdrawHistoryBody.History history = withdrawHistoryBodyList.get(position);


        holder.title.setText(history.type_text);

        // A new formatter is built on each bind. The pattern uses 24-hour time, and the Calendar
        // uses the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        Calendar calendar = Calendar.getInstance();
        // createtime is in seconds
        calendar.setTimeInMillis(history.createtime * 1000L);
        holder.time.setText(dateFormat.format(calendar.getTime()));

        // Only status 3 shows the message row.
        holder.msgll.setVisibility(history.status == 3 ? View.VISIBLE : View.GONE);
        // %s prints money through its string form, so it appears exactly as stored after the
        // currency sign.
        holder.price.setText(String.format("¥%s",history.money));
        holder.statustv.setText(history.status_text);
        // Only status 1 hides the status text; any other status, including 3, shows it.
        holder.statustv.setVisibility(history.status == 1 ? View.GONE : View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return withdrawHistoryBodyList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView statustv;
        private final TextView title;
        private final TextView time;
        private final TextView msgtv;
        private final LinearLayout msgll;
        private final TextView price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            statustv = itemView.findViewById(R.id.statustv);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            msgtv = itemView.findViewById(R.id.msgtv);
            msgll = itemView.findViewById(R.id.msgll);
            price = itemView.findViewById(R.id.price);
        }
    }


}
