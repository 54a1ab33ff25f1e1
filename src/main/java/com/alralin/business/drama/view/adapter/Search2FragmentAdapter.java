/*
 * Binds DPDrama objects already held in memory into adapter_search_2_fragment rows with a title,
 * type, rank number, episode total and a Glide cover. Unlike the DramaData adapters, a tap passes
 * the row's own DPDrama straight to the ClickItemListener and sends no SDK request. The Context
 * needed by Glide is captured in onCreateViewHolder before binding.
 */
package com.alralin.business.drama.view.adapter;

import android.content.Context;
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
import com.alralin.R;
import com.alralin.business.drama.view.adapter.listener.ClickItemListener;

import java.util.List;

public class Search2FragmentAdapter extends RecyclerView.Adapter<Search2FragmentAdapter.ViewHolder> {

    /**
     * Held by reference, so the caller owns updates to this list and must notify the adapter of
     * them.
     */
    private List<DPDrama> dpDramaList;
    private Context context;

    private ClickItemListener clickItemListener;

    public Search2FragmentAdapter(List<DPDrama> dpDramaList) {
        this.dpDramaList = dpDramaList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_2_fragment, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Search2FragmentAdapter.ViewHolder holder, int position) {
        DPDrama dpDrama = dpDramaList.get(position);
        holder.title.setText(dpDrama.title);
        // Appending an empty string turns type into text before it reaches setText.
        holder.status.setText(dpDrama.type + "");
        // Numbering is offset by 4: position 0 shows "4", position 2 shows "6".
        holder.hot_im.setText("" + (position + 4));
        holder.count.setText("全集" + dpDrama.total);
        // The cover comes from the SDK object's coverImage and is cropped, then rounded with a
        // radius of 10.
        Glide.with(context).load(dpDrama.coverImage).transform(new CenterCrop(), new RoundedCorners(10)).into(holder.im);

        // Set on every bind, so a recycled view hands back the drama of its current row.
        holder.itemView.setOnClickListener(l -> {

            if (clickItemListener != null) {
                // The same DPDrama instance from the list is passed on, with no copy or refetch.
                clickItemListener.click(dpDrama);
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
        private final TextView status;
        private final TextView count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im);
            hot_im = itemView.findViewById(R.id.hot_im);
            title = itemView.findViewById(R.id.title);
            status = itemView.findViewById(R.id.status);
            count = itemView.findViewById(R.id.count);
        }
    }

}
