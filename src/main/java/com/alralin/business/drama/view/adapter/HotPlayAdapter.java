/*
 * Binds DramaBody2.DramaData entries to adapter_hot_play rows with a title, description and a
 * rounded cover. A tap resolves the row's third_id through DPSdk.factory().requestDrama and passes
 * the first DPDrama returned to clickItemListener. The listener is checked before the request, so
 * no lookup happens until setClickItemListener has been called.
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

public class HotPlayAdapter extends RecyclerView.Adapter<HotPlayAdapter.ViewHolder> {
    private Context context;
    private List<DramaBody2.DramaData> dramaDatas;
    /**
     * Package-private and null until setClickItemListener is called.
     */
    ClickItemListener clickItemListener;

    public HotPlayAdapter(List<DramaBody2.DramaData> dramaDatas) {
        this.dramaDatas = dramaDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hot_play, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Looked up by position in the list held by reference. The caller must notify the adapter
        // after changing it.
        DramaBody2.DramaData dramaData = dramaDatas.get(position);

        holder.title.setText(dramaData.name);
        holder.dec.setText(dramaData.description);
        // CenterCrop first, then all corners rounded by 20 px.
        Glide.with(context).load(dramaData.cover_image_text).transform(new CenterCrop(), new RoundedCorners(20)).into(holder.img);

        holder.itemView.setOnClickListener(v -> {

                    // With no listener, a tap is ignored and nothing is sent to the SDK.
                    if (clickItemListener!=null){

                        List<Long> list=new ArrayList<>();
                        list.add(Long.valueOf(dramaData.third_id));
                        DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {
                            @Override
                            public void onError(int i, String s) {
                                // Failures are only logged, under this class's tag.
                                Log.e("HotPlayAdapter","code="+i+"=====msg="+s);

                            }

                            @Override
                            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {

                                // The field is read again when the callback arrives. get(0)
                                // assumes the SDK returned at least one drama.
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img;
        private final TextView title;
        private final TextView dec;
        private final TextView frag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            dec = itemView.findViewById(R.id.dec);
            frag = itemView.findViewById(R.id.frag);
        }
    }

    /**
     * Can be called before or after binding, because the field is read at tap time, not at bind
     * time.
     */
    public void setClickItemListener(ClickItemListener listener) {
        this.clickItemListener = listener;
    }
}
