/*
 * Feeds DramaBody.DramaData entries to a banner through BannerAdapter, which passes each data item
 * straight to onBindView. Every page shows a rounded cover and the video name, and its delete icon
 * appears only while the entry's isEdit flag is true. Taps on the delete area call
 * ItemClickListener.delete, and taps elsewhere on the page call jump, each with the page's data.
 */
package com.alralin.business.drama.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.alralin.R;
import com.alralin.body.DramaBody;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<DramaBody.DramaData, ImageAdapter.BannerViewHolder> {
    /**
     * Set in onCreateHolder from the parent and used by Glide in onBindView.
     */
    private Context context;
    public ImageAdapter(List<DramaBody.DramaData> mDatas) {
        super(mDatas);
    }


    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_banner, parent, false);
        return new BannerViewHolder(inflate);
    }

    @Override
    public void onBindView(BannerViewHolder holder, DramaBody.DramaData data, int position, int size) {

        // CenterCrop, then all corners rounded by 20 px.
        Glide.with(context).load(data.video.cover_image_text).transform(new CenterCrop(), new RoundedCorners(20)).into(holder.imageView);
        // A null name shows as the text "null", because of the string concatenation.
        holder.title.setText(""+data.video.name);
        // Only the icon's visibility follows isEdit. GONE also frees the icon's space in the
        // layout.
        holder.delete.setVisibility(data.isEdit?View.VISIBLE:View.GONE);
        // The listener is read at tap time, so one set after binding still receives taps.
        holder.delete_ll.setOnClickListener(v -> {
            if (itemClickListener!=null){
                itemClickListener.delete(data);

            }

        });
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener!=null){
                itemClickListener.jump(data);

            }
        });

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Non-static, so each holder keeps a reference to its ImageAdapter.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        ImageView delete;
        LinearLayout delete_ll;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.delete_ll = itemView.findViewById(R.id.delete_ll);
            this.imageView = itemView.findViewById(R.id.img);
            this.title = itemView.findViewById(R.id.title);
            this.delete = itemView.findViewById(R.id.delete);
        }

    }
    /**
     * delete and jump both receive the bound DramaData item, not a position.
     */
    public interface ItemClickListener{
        void delete(DramaBody.DramaData dramaData);
        void jump(DramaBody.DramaData dramaData);
    }
    /**
     * Null until setItemClickListener is called. Both click handlers check for null.
     */
    private ItemClickListener itemClickListener;
}
