/*
 * Shows DramaBody2.DramaData entries as adapter_home_other cards with a name, an episode-count
 * line, a remaining count and a cover with rounded corners. A tap on any part of a card sends the
 * card's third_id to DPSdk.factory().requestDrama. The first DPDrama returned goes to the public
 * clickListener, which can be set through setClickListener or by writing the field directly.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeOtherAdapter extends RecyclerView.Adapter<HomeOtherAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private List<DramaBody2.DramaData> djxDramaList;

    public HomeOtherAdapter(List<DramaBody2.DramaData> dramaData) {
        djxDramaList = dramaData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_other, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DramaBody2.DramaData dramaData = djxDramaList.get(position);
        holder.title.setText(dramaData.name);
        // The %s is filled with total exactly as stored, so a null total shows as "null".
        holder.subtitle.setText(String.format("已完结 | 共%s集",dramaData.total));
        // total must parse as an integer, or the bind throws NumberFormatException. Example: total
        // "40" and user_draw_num 15 give 25.
        holder.sfds.setText(String.format("还有%s红包待领取", (Integer.parseInt(dramaData.total) -  dramaData.user_draw_num)));
        // RoundedCorners(20) rounds all four corners by 20 px after CenterCrop.
        Glide.with(context).load(dramaData.cover_image_text).transform(new CenterCrop(), new RoundedCorners(20)).into(holder.img);

        // The lookup is sent on every tap, even when no listener is set, in which case its result
        // is dropped.
        holder.itemView.setOnClickListener(v -> {
            List<Long> list=new ArrayList<>();
            list.add(Long.valueOf(dramaData.third_id));
            DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {
                @Override
                public void onError(int i, String s) {
                    // Errors are only logged, under the shared "HotPlayAdapter" tag.
                    Log.e("HotPlayAdapter","code="+i+"=====msg="+s);

                }

                @Override
                public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {

                    // list.get(0) expects a non-empty result from the SDK.
                    if (clickListener!=null)
                        clickListener.click(list.get(0));
                }
            });


        });


    }

    @Override
    public int getItemCount() {
        return djxDramaList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img;
        private final TextView title;
        private final TextView subtitle;
        private final TextView sfds;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            sfds = itemView.findViewById(R.id.sfds);
        }
    }

    public interface ClickListener {

        void click(DPDrama dataBean);

    }

    /**
     * Public, so it can be assigned without the setter. It is null until assigned.
     */
    public ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
