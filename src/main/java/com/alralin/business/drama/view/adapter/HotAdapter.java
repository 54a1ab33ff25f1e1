/*
 * Binds DramaBody3 entries to adapter_hot rows, filling the featured drama's name, description,
 * flag text, category name and cover. Taps on the row's root layout resolve the featured drama's
 * third_id through DPSdk.factory().requestDrama and report the first DPDrama to clickItemListener.
 * Taps on the nested cards are handled inside HotChildAdapter.
 */
package com.alralin.business.drama.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alralin.body.DramaBody3;
import com.alralin.business.drama.view.adapter.listener.ClickItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each row shows one featured drama plus a nested HotChildAdapter of related dramas. Both use the
 * same ClickItemListener.
 */
public class HotAdapter extends RecyclerView.Adapter<HotAdapter.ViewHolder> {

    private Context context;
    /**
     * Each element pairs a featured dramaData with its dramaDataList. The list is kept by
     * reference, not copied.
     */
    private List<DramaBody3> dramaDatas;


    public HotAdapter(List<DramaBody3> dramaDatas) {
        this.dramaDatas = dramaDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hot, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DramaBody3 dramaData = dramaDatas.get(position);
        // Only name is null-guarded here. category_info must be non-null, or reading its name
        // throws NullPointerException.
        holder.title.setText(dramaData.dramaData.name==null?"":dramaData.dramaData.name);
        holder.dec.setText(dramaData.dramaData.description);
        holder.frag.setText(dramaData.dramaData.flag_text);
        holder.type.setText(dramaData.dramaData.category_info.name);

        // CenterCrop, then all corners rounded by 20 px.
        Glide.with(context).load(dramaData.dramaData.cover_image_text).transform(new CenterCrop(), new RoundedCorners(20)).into(holder.img);
        // A new child adapter is built on every bind and captures the listener current at that
        // moment. Call setClickItemListener before rows bind, because HotChildAdapter calls its
        // listener without a null check.
        HotChildAdapter adapter = new HotChildAdapter(dramaData.dramaDataList,clickItemListener);
        // On a recycled holder this replaces the nested list's previous adapter, so the child rows
        // always match the current position.
        holder.rv.setAdapter(adapter);
        // Only the root LinearLayout gets the click handler. Taps on the nested list's cards are
        // handled by HotChildAdapter.
        holder.root.setOnClickListener(v -> {
            List<Long> list=new ArrayList<>();
            list.add(Long.valueOf(dramaData.dramaData.third_id));
            DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {
                @Override
                public void onError(int i, String s) {
                    Log.e("HotPlayAdapter","code="+i+"=====msg="+s);

                }

                @Override
                public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {

                    // The featured-drama path null-checks the listener. list.get(0) needs the SDK
                    // to return at least one drama.
                    if (clickItemListener!=null)
                        clickItemListener.click(list.get(0));
                }
            });
                });


    }

    @Override
    public int getItemCount() {
        return dramaDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img;
        private final TextView title;
        private final TextView type;
        private final TextView dec;
        private final TextView frag;
        private final TextView play;
        private final RecyclerView rv;
        private final LinearLayout root;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            type = itemView.findViewById(R.id.type);
            dec = itemView.findViewById(R.id.dec);
            frag = itemView.findViewById(R.id.frag);
            play = itemView.findViewById(R.id.play);
            rv = itemView.findViewById(R.id.rv);
            root = itemView.findViewById(R.id.root);
        }


    }

    /**
     * Shared by the featured row and every HotChildAdapter created during binding.
     */
    private ClickItemListener clickItemListener;

    public void setClickItemListener(ClickItemListener listener) {
        this.clickItemListener = listener;
    }
}
