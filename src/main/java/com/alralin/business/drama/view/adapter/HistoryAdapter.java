/*
 * Shows a history list of DramaBody.DramaData entries, one adapter_history row each, with the
 * video's name, episode total, description, a remaining count and a Glide-loaded cover. Tapping a
 * row's next view asks DPSdk.factory().requestDrama for that video's third_id and passes the first
 * DPDrama it returns to the ClickListener. The listener is read when the tap happens and again
 * when the callback arrives, so it can be set after rows are bound. With no listener set, a tap
 * sends no request at all.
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
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.alralin.R;
import com.alralin.body.DramaBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and used by Glide in onBindViewHolder, which
     * RecyclerView always calls after a holder has been created.
     */
    private Context context;
    /**
     * The caller's list is stored as passed, not copied, so the caller must notify the adapter
     * after changing it.
     */
    private List<DramaBody.DramaData> djxDramaList;

    public HistoryAdapter(List<DramaBody.DramaData> dramaData) {
        djxDramaList = dramaData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DramaBody.DramaData dramaData = djxDramaList.get(position);
        // Concatenating with an empty string gives setText a String whatever the field's type; a
        // null name shows as the text "null".
        holder.adapter_history_name.setText(""+dramaData.video.name);
        holder.adapter_history_sub.setText(dramaData.video.total+"集全");
        holder.adapter_history_des.setText(dramaData.video.description);
        // total must be a numeric string, or Integer.parseInt throws NumberFormatException and the
        // bind fails. Example: total "30" with user_draw_num 12 shows 18.
        holder.scjkdj.setText("还有"+(Integer.parseInt(dramaData.video.total)-dramaData.video.user_draw_num)+"个红包待领取");
       // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left radii, so
       // only the two left corners are rounded by 10 px, after CenterCrop fills the view.
       Glide.with(context).load(dramaData.video.cover_image_text).transform(new CenterCrop(),new GranularRoundedCorners(10,0,0,10)).into(holder.adapter_history_img);
        holder.adapter_history_next.setOnClickListener(v -> {
                    if (clickListener!=null){

                        List<Long> list=new ArrayList<>();
                        // The request carries one ID, the video's third_id converted to a Long.
                        list.add(Long.valueOf(dramaData.video.third_id));
                        DPSdk.factory().requestDrama(list, new IDPWidgetFactory.DramaCallback() {
                            @Override
                            public void onError(int i, String s) {
                                // A failed lookup is only logged, under the tag "HotPlayAdapter",
                                // and the listener is not called.
                                Log.e("HotPlayAdapter","code="+i+"=====msg="+s);

                            }

                            @Override
                            public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {

                                // Checked again because the listener may have been cleared while
                                // the request was pending. list.get(0) expects at least one drama
                                // back, since an empty result throws IndexOutOfBoundsException.
                                if (clickListener!=null)
                                clickListener.click(list.get(0));
                            }
                        });


                    }
                });


    }

    @Override
    public int getItemCount() {
        return djxDramaList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView adapter_history_img;
        private final TextView adapter_history_name;
        private final TextView adapter_history_des;
        private final TextView adapter_history_next;
        private final TextView adapter_history_sub;
        private final TextView scjkdj;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            adapter_history_img=itemView.findViewById(R.id.adapter_history_img);
            adapter_history_name=itemView.findViewById(R.id.adapter_history_name);
            adapter_history_sub=itemView.findViewById(R.id.adapter_history_sub);
            adapter_history_next=itemView.findViewById(R.id.adapter_history_next);
            scjkdj=itemView.findViewById(R.id.scjkdj);
            adapter_history_des = itemView.findViewById(R.id.adapter_history_des);
        }
    }



    /**
     * Package-private and null until setClickListener is called, so taps do nothing before then.
     */
    HistoryAdapter.ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the DPDrama that the SDK resolved, not the DramaData row, so callers can start
     * playback straight from it.
     */
    public interface ClickListener {

        void click(DPDrama dataBean);

    }


}
