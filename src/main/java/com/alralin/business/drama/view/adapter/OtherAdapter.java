/*
 * Binds a list of DramaData rows into cards inflated from adapter_other. Each card shows the name,
 * the episode total, the count of rewards left and a rounded cover loaded by Glide. The Context
 * that Glide uses is taken from the parent in onCreateViewHolder, which RecyclerView runs before
 * it binds that holder. A tap asks the DPSdk drama factory for the drama matching the row's
 * third_id, but only when a ClickItemListener is set, and hands the first result to that listener
 * once the async request succeeds.
 */
package com.alralin.business.drama.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.alralin.R;
import com.alralin.body.DramaBody2;
import com.alralin.business.drama.view.adapter.listener.ClickItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OtherAdapter extends RecyclerView.Adapter<OtherAdapter.ViewHolder> {

    /**
     * The list is held by reference, not copied, so the owner must notify the adapter after it
     * changes the list.
     */
    private List<DramaBody2.DramaData> dramaDatas;
    private Context context;

    /**
     * Optional. While it is null, taps on rows send no SDK request at all.
     */
    ClickItemListener clickItemListener;

    public OtherAdapter(List<DramaBody2.DramaData> dramaDatas) {
        this.dramaDatas = dramaDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_other, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull OtherAdapter.ViewHolder holder, int position) {
        DramaBody2.DramaData drama = dramaDatas.get(position);
        // A null name is shown as an empty string instead.
        holder.title.setText(drama.name == null ? "" : drama.name);
        holder.subtitle.setText(String.format("已完结 | 共%s集", drama.total));
        // Subtraction runs before the string concatenation, so a total of "30" with user_draw_num
        // 12 puts "18" into the text. total must parse as an int, or binding throws
        // NumberFormatException.
        holder.sfds.setText(String.format("还有%s红包待领取", Integer.parseInt(drama.total) - drama.user_draw_num + ""));
        // The radius of 20 is applied after the centre crop, so the rounded corners follow the
        // cropped frame.
        Glide.with(context).load(drama.cover_image_text).transform(new CenterCrop(), new RoundedCorners(20)).into(holder.img);

        // A fresh listener is set on each bind, so a recycled item view always acts on the drama
        // of its current row.
        holder.itemView.setOnClickListener(l -> {

            if (clickItemListener != null) {
                List<Long> list = new ArrayList<>();
                // The SDK request takes a list of ids. Here it carries a single id converted with
                // Long.valueOf.
                list.add(Long.valueOf(drama.third_id));
                DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {

                    @Override
                    public void onError(int i, String s) {
                        Log.e("HotPlayAdapter", "code=" + i + "=====msg=" + s);
                    }

                    @Override
                    public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                        // Only the first returned drama is passed on. The listener was checked for
                        // null at tap time and is not checked again here.
                        clickItemListener.click(list.get(0));
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return dramaDatas.size();
    }

    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView img;
        private final TextView title;
        private final TextView subtitle;
        private final TextView sfds;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            sfds = view.findViewById(R.id.sfds);
        }
    }
}
