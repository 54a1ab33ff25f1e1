/*
 * Shows DramaBody2.DramaData entries as cards with a title, category name, episode count and a
 * cover image loaded by Glide. A tap asks the DPSdk widget factory for the drama whose id matches
 * the item's third_id, and the first DPDrama it returns is passed to the registered ClickItem. The
 * context captured in onCreateViewHolder is used for both the Glide load and the error toast.
 * Nothing else is shown while the lookup is running, and nothing blocks a second tap from sending
 * another request.
 */
package com.alralin.business.drama.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ViewHolder> {
    /**
     * Stays null until setClickItem is called; while it is null, a tap sends no request at all.
     */
    ClickItem clickItem;
    private List<DramaBody2.DramaData> dpDramas;
    private Context context;

    public VipAdapter(List<DramaBody2.DramaData> dpDramas) {
        this.dpDramas = dpDramas;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for Glide and for the error toast, which runs later inside the SDK callback.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vip, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DramaBody2.DramaData dpDrama = dpDramas.get(position);
        holder.title.setText(dpDrama.name);
        holder.type.setText(dpDrama.category_info.name);
        // The episode total is printed as a number followed by a fixed suffix string.
        holder.total.setText(dpDrama.total+"集全");
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped image
        // with a radius of 20 pixels.
        Glide.with(context)
                .load(dpDrama.cover_image_text)
                .transform(new CenterCrop(),new RoundedCorners(20))
                .into(holder.im);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickItem != null){
                    // The SDK request takes a list of ids, so the single third_id is wrapped in a
                    // one-element list.
                    List<Long> list = new ArrayList<>();
                    list.add(Long.valueOf(dpDrama.third_id));
                    // Only one id is requested and only the first result is used; an empty list
                    // produces no click. A failed lookup is shown with its message.
                    DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {
                        @Override
                        public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                            if (!list.isEmpty()) clickItem.click(list.get(0));
                        }

                        @Override
                        public void onError(int i, String s) {
                            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dpDramas.size();
    }
    /**
     * Can be called at any time; a row bound earlier still reads this field when it is tapped, so
     * it uses the latest listener.
     */
    public void setClickItem(ClickItem clickItem) {
        this.clickItem = clickItem;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout root;
        private final ImageView im;
        private final TextView title;
        private final TextView type;
        private final TextView total;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            im = itemView.findViewById(R.id.im);
            title = itemView.findViewById(R.id.title);
            type = itemView.findViewById(R.id.type);
            total = itemView.findViewById(R.id.total);

        }
    }
    public interface ClickItem{
        void click(DPDrama dpDrama);
    }
}
