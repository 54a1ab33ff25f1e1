/*
 * Binds VipTabBody.Vip plans to item cards. Each card shows the plan name, the price and
 * struck-through subtext from its first pricedata entry, an optional label badge, and a selected
 * or unselected look driven by the item's isCheck flag. A tap only passes the adapter position to
 * the registered ClickItemListener. Selection is never changed here, so the listener's owner must
 * update isCheck and refresh the adapter for the highlight to move. The context captured in
 * onCreateViewHolder is what every bind uses to resolve drawables and colors.
 */
package com.alralin.business.drama.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alralin.R;
import com.alralin.body.VipTabBody;

import java.util.List;

public class Vip2Adapter extends RecyclerView.Adapter<Vip2Adapter.ViewHolder> {
    /**
     * The list is held by reference, so callers change these same objects and must call a notify
     * method before the change shows.
     */
    private List<VipTabBody.Vip> vipList;
    private Context context;
    private ClickItemListener clickItemListener;
    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }
    public Vip2Adapter(List<VipTabBody.Vip> vipList) {
        this.vipList = vipList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Binding resolves resources through this field, and a holder is always created before any
        // bind, so it is set before first use.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vip2, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VipTabBody.Vip vip = vipList.get(position);
        // isCheck drives both this marker and the root background further down, so a selected plan
        // shows both together.
        if(vip.isCheck){
            holder.ccc.setVisibility(View.VISIBLE);
        }else {
            holder.ccc.setVisibility(View.GONE);
        }

        // The badge is made visible again first because a recycled holder may still be hidden from
        // an earlier item that had no matching label.
        holder.adapter_vip2_flag.setVisibility(View.VISIBLE);
        // Only these two exact label strings get a badge, each with its own background and text
        // color; any other label hides it.
        if(vip.label.equals("新人专享")){
            holder.adapter_vip2_flag.setBackground(context.getResources().getDrawable(R.mipmap.bg3));
            holder.adapter_vip2_flag.setText("新人专享");
            holder.adapter_vip2_flag.setTextColor(context.getResources().getColor(R.color.ddd));
        } else if(vip.label.equals("最多人购买")){
            holder.adapter_vip2_flag.setBackground(context.getResources().getDrawable(R.mipmap.bg2));
            holder.adapter_vip2_flag.setText("最多人购买");
            holder.adapter_vip2_flag.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.adapter_vip2_flag.setVisibility(View.GONE);
        }
        holder.title.setText(vip.name);
        // Only the first pricedata entry is read, and both the price and the subtext get the same
        // currency-sign prefix.
        holder.price.setText("¥"+vip.pricedata.get(0).price);
        holder.unit.setText("¥"+vip.pricedata.get(0).subtext);
        // Strike-through is added to the paint's flags, which keep anti-aliasing.
        holder.unit.getPaint().setFlags(holder.unit.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        int drawable;
        if(vip.isCheck){
            drawable = R.drawable.bg_vip_tab_select;
        }else {
            drawable = R.drawable.bg_vip_tab;
        }
        // Every bind sets one of the two backgrounds, so a recycled card never keeps the previous
        // item's selection state.
        holder.root.setBackground(context.getResources().getDrawable(drawable));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored; the reported position is the one
                // captured when this row was bound.
                if(clickItemListener != null){
                    clickItemListener.click(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return vipList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView price;
        private final TextView unit;
        private final RelativeLayout root;
        private final TextView adapter_vip2_flag;
        private final TextView ccc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            unit = itemView.findViewById(R.id.unit);
            root = itemView.findViewById(R.id.root);
            adapter_vip2_flag = itemView.findViewById(R.id.adapter_vip2_flag);
            ccc = itemView.findViewById(R.id.ccc);
        }
    }
    /**
     * Receives the tapped row's adapter position, which the caller can use to index its own copy
     * of the list.
     */
    public interface ClickItemListener{
        void click(int position);
    }
}
