/*
 * Binds DramaData search results into adapter_search_1_fragment1 rows showing the name, category
 * name, rewards left and a rounded cover. The Context for Glide is captured when a holder is
 * created and reused on every bind. A tap, only when a ClickItemListener is set, sends the row's
 * third_id to the DPSdk drama factory. The first drama returned is passed to the listener, after
 * checking the listener again inside the async callback.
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

public class Search1Fragment1Adapter extends RecyclerView.Adapter<Search1Fragment1Adapter.ViewHolder> {

    /**
     * Kept by reference. A change to this list needs a notify call on the adapter before rows
     * reflect it.
     */
    private List<DramaBody2.DramaData> dpDramaList;
    private Context context;
    private ClickItemListener clickItemListener;

    public Search1Fragment1Adapter(List<DramaBody2.DramaData> dpDramaList) {
        this.dpDramaList = dpDramaList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Glide.with in onBindViewHolder depends on this Context being set here first.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_1_fragment1, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Search1Fragment1Adapter.ViewHolder holder, int position) {
        DramaBody2.DramaData dpDrama = dpDramaList.get(position);
        holder.title.setText(dpDrama.name);
        // category_info must be non-null for every row, because its name is read without a check.
        holder.cate.setText(dpDrama.category_info.name);
        // The count shown is total minus user_draw_num. With a total of "12" and 4 draws the text
        // gets "8", since the subtraction happens before the concatenation. total must parse as an
        // int.
        holder.sdkfjs.setText(String.format("%s个红包待领取", Integer.parseInt(dpDrama.total)-dpDrama.user_draw_num+""));
        // This uses a smaller radius than the other card layout: 10 here against 20.
        Glide.with(context).load(dpDrama.cover_image_text).transform(new CenterCrop(), new RoundedCorners(10)).into(holder.im);

        // The click handler is replaced on every bind, so it always captures the drama of the
        // current position.
        holder.itemView.setOnClickListener(l -> {

            if (clickItemListener != null) {
                List<Long> list = new ArrayList<>();
                // One id per request, converted with Long.valueOf from third_id.
                list.add(Long.valueOf(dpDrama.third_id));
                DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {

                    @Override
                    public void onError(int i, String s) {
                        Log.e("HotPlayAdapter", "code=" + i + "=====msg=" + s);
                    }

                    @Override
                    public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                        // The listener is checked again because it may have been reset to null
                        // while the request was in flight.
                        if (clickItemListener != null) {
                            clickItemListener.click(list.get(0));
                        }
                    }
                });
            }

        });
    }

    @Override
    public int getItemCount() {
        return dpDramaList.size();
    }

    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView im;
        private final TextView title;
        private final TextView cate;
        private final TextView sdkfjs;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im);
            title = itemView.findViewById(R.id.title);
            cate = itemView.findViewById(R.id.cate);
            sdkfjs = itemView.findViewById(R.id.sdkfjs);
        }
    }

}
