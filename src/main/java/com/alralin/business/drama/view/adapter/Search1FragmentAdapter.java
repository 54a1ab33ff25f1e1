/*
 * Binds a ranked list of DramaData into adapter_search_1_fragment rows. Each row has a rank
 * number, a rank badge background, a title, a cover, rewards left and an episode total. Rank
 * badges depend only on the adapter position, so the first three rows get their own backgrounds
 * and every later row shares one. A tap, only when a ClickItemListener is set, requests the
 * matching drama from the DPSdk factory by third_id. The first drama returned is delivered to the
 * listener from the async callback, after the listener is checked again.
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

public class Search1FragmentAdapter extends RecyclerView.Adapter<Search1FragmentAdapter.ViewHolder> {

    private List<DramaBody2.DramaData> dpDramaList;
    private Context context;

    /**
     * Package-visible and optional. While it is null, taps do nothing.
     */
    ClickItemListener clickItemListener;

    public Search1FragmentAdapter(List<DramaBody2.DramaData> dpDramaList) {
        this.dpDramaList = dpDramaList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The Context used by Glide in onBindViewHolder is set here, and RecyclerView runs this
        // before any bind of the new holder.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_1_fragment, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Search1FragmentAdapter.ViewHolder holder, int position) {
        DramaBody2.DramaData dpDrama = dpDramaList.get(position);
        holder.title.setText(dpDrama.name);
        // The rank shown is one-based: position 0 shows "1".
        holder.hot_im.setText("" + (position + 1));
        // Every branch sets a background, so a recycled holder that once showed a top-three badge
        // is reset when it is bound at a later position.
        if (position == 0) {
            holder.hot_im.setBackgroundResource(R.mipmap.hot_1);
        } else if (position == 1) {
            holder.hot_im.setBackgroundResource(R.mipmap.hot_2);
        } else if (position == 2) {
            holder.hot_im.setBackgroundResource(R.mipmap.hot3);
        } else {
            holder.hot_im.setBackgroundResource(R.mipmap.hot_orther);
        }
        Glide.with(context).load(dpDrama.cover_image_text).transform(new CenterCrop(), new RoundedCorners(10)).into(holder.im);
        // The remaining count is total parsed as an int minus user_draw_num. A total of "40" with
        // 15 draws gives "15".
        holder.hb_sun.setText(String.format("%s个红包待领取", Integer.parseInt(dpDrama.total) - dpDrama.user_draw_num + ""));
        // total is inserted as text without parsing.
        holder.subtitle.setText(String.format("%s集全", dpDrama.total));

        // A fresh listener on each bind keeps the captured dpDrama matched to the row that is
        // currently shown.
        holder.itemView.setOnClickListener(l -> {

            if (clickItemListener != null) {
                List<Long> list = new ArrayList<>();
                list.add(Long.valueOf(dpDrama.third_id));
                // The request is async. Nothing happens on screen until onSuccess, and errors are
                // only logged.
                DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {

                    @Override
                    public void onError(int i, String s) {
                        Log.e("HotPlayAdapter", "code=" + i + "=====msg=" + s);
                    }

                    @Override
                    public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                        // The listener is checked again because it could have been cleared after
                        // the tap.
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
        private final TextView hot_im;
        private final TextView title;
        private final TextView hb_sun;
        private final TextView subtitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im);
            hot_im = itemView.findViewById(R.id.hot_im);
            title = itemView.findViewById(R.id.title);
            hb_sun = itemView.findViewById(R.id.hb_sun);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

}
