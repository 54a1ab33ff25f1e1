/*
 * Feeds DramaBody2.DramaData items to a banner: each page shows a rounded cover, the name and the
 * episode total, and only the page at selectPosition also loads a live drama card from DPSdk into
 * its FrameLayout. The card's settings come from config(). Its click handler looks up the selected
 * item's third_id, asks DPSdk for that drama and passes the result to the ClickItemListener.
 * selectPosition and the listener are plain fields, read again on each bind and each click.
 */
package com.alralin.business.drama.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDramaCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.alralin.R;
import com.alralin.body.DramaBody2;
import com.alralin.business.drama.view.adapter.listener.ClickItemListener;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DramaAdapter extends BannerAdapter<DramaBody2.DramaData, DramaAdapter.BannerViewHolder> {
    private Context context;
    private ClickItemListener clickItemListener;

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
    /**
     * setSelectPosition only stores the index and rebinds nothing, so pages that are already bound
     * keep their card state until they are bound again.
     */
    public int selectPosition = 0;

    public DramaAdapter(List<DramaBody2.DramaData> mDatas) {
        super(mDatas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Kept for Glide in onBindView, which runs only after a holder has been created, so it is
        // set by then.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_banner_drama, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, DramaBody2.DramaData data, int position, int size) {
        // The cover is center-cropped first and its corners rounded by 20 px after, so the
        // rounding fits the cropped image.
        Glide.with(context)
                .load(data.cover_image_text)
                .transform(new CenterCrop(),
                        //圆角半径
                        new RoundedCorners(20))
                .into(holder.imageView);
        // Appending "" turns a null name into the text "null".
        holder.title.setText(data.name + "");
        holder.play.setText(data.total + "集全");
        // The card is loaded asynchronously by the int id, while a click later requests by
        // third_id. On success the container is cleared before the new view is added, so a page
        // bound twice never stacks two cards.
        if (selectPosition == position) {
            DPSdk.factory().loadDramaCard(config(), data.id, new IDPWidgetFactory.Callback() {
                @Override
                public void onError(int i, String s) {
                    // On error the container is left as it was, either hidden or holding an older
                    // card.
                    Log.e("ddddd", i + "===" + s);
                }

                @Override
                public void onSuccess(IDPElement idpElement) {
                    holder.cm.setVisibility(View.VISIBLE);
                    holder.cm.removeAllViews();
                    holder.cm.addView(idpElement.getView());
                }
            });
        } else {
            // Other pages drop any card and collapse, so a recycled holder shows no card from its
            // previous page.
            holder.cm.removeAllViews();
            holder.cm.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new object on each selected bind: width 300, muted by default, looping and
     * autoplaying.
     */
    public DPWidgetDramaCardParams config() {
        DPWidgetDramaCardParams dramaCardParams = new DPWidgetDramaCardParams();
        dramaCardParams.width(300);
        // 是否隐藏静音按钮
        dramaCardParams.hideSoundButton(true);
        // 是否隐藏重播按钮
        dramaCardParams.hideReplayButton(true);
        dramaCardParams.muteDefault(true);
        dramaCardParams.looping(true);
        dramaCardParams.autoPlay(true);
        // clickItemListener and selectPosition are read when the card is clicked, not when it is
        // built. A listener set after binding still gets clicks, and the id comes from whichever
        // index is selected at that moment.
        dramaCardParams.clickListener(() -> {
            if (clickItemListener != null){
                List<Long> dramaIds = new ArrayList<>();
                // A null or non-numeric third_id makes Long.valueOf throw NumberFormatException
                // here, so no request is sent.
                dramaIds.add(Long.valueOf(mDatas.get(selectPosition).third_id));
                DPSdk.factory().requestDrama(dramaIds, new IDPWidgetFactory.DramaCallback() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        // On failure only a log line is written; the listener is not called.
                        Log.e("ddddd",errorCode + "===" + msg);
                    }

                    @Override
                    public void onSuccess(List<? extends DPDrama> list, Map<String, Object> map) {
                        // Only the first drama is passed on; an empty answer passes nothing.
                        if (!list.isEmpty()) clickItemListener.click(list.get(0));
                    }
                });
            }
        });

        return dramaCardParams;
    }

    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    /**
     * Finds its four views by id once per inflated page, so binding does not search the layout
     * again.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        TextView title;
        FrameLayout cm;
        TextView play;


        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            cm = itemView.findViewById(R.id.cm);
            play = itemView.findViewById(R.id.play);
        }

    }

}
