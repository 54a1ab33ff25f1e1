/*
 * Binds the related dramas inside one HotAdapter row to adapter_hot_child cards, showing the
 * episode total, flag text and a rounded cover. A tap sends the card's third_id to
 * DPSdk.factory().requestDrama. The first DPDrama returned goes to the ClickItemListener given to
 * the constructor.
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

public class HotChildAdapter extends RecyclerView.Adapter<HotChildAdapter.ViewHolder> {
    private Context context;
    private List<DramaBody2.DramaData> dramaDatas;
    /**
     * Set once in the constructor, with no setter, so a later change to HotAdapter's listener
     * reaches this adapter only when HotAdapter binds a row again and creates a new one.
     */
    ClickItemListener clickItemListener;

    public HotChildAdapter(List<DramaBody2.DramaData> dramaDatas, ClickItemListener listener) {
        // Kept by reference. A null list makes getItemCount throw NullPointerException.
        this.dramaDatas = dramaDatas;
        this.clickItemListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hot_child, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      DramaBody2.DramaData dramaData = dramaDatas.get(position);
        // total is concatenated as stored, so a null total shows as "null".
        holder.count.setText(dramaData.total+"集全");
        holder.frag.setText(dramaData.flag_text);
       // CenterCrop, then all four corners rounded by 20 px.
       Glide.with(context).load(dramaData.cover_image_text).transform(new CenterCrop(), new RoundedCorners(20)).into(holder.img);


        // The whole card is clickable, and a request is sent on every tap.
        holder.itemView.setOnClickListener(v -> {
                    List<Long> list=new ArrayList<>();
            list.add(Long.valueOf(dramaData.third_id));
                    DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {
                        @Override
                        public void onError(int i, String s) {
                            // Errors are only logged, so the listener hears nothing on failure.
                            Log.e("HotPlayAdapter","code="+i+"=====msg="+s);

                        }

                        @Override
                        public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                            // The constructor must receive a non-null listener, and the SDK must
                            // return at least one drama for get(0).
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
        private final TextView frag;
        private final TextView count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            frag = itemView.findViewById(R.id.frag);
            count = itemView.findViewById(R.id.count);
        }
    }
}
