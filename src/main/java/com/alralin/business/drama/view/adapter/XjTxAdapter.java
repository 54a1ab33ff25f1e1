/*
 * Renders withdrawal amount options as selectable tiles. Each XjTxBody's select flag chooses the
 * tile background and switches the amount and unit text between white and black. A tap only
 * reports its position to the ClickListener. The adapter never flips select itself, so the caller
 * must update the flags and refresh.
 */
package com.alralin.business.drama.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alralin.R;
import com.alralin.body.XjTxBody;

import java.util.List;

public class XjTxAdapter extends RecyclerView.Adapter<XjTxAdapter.ViewHolder> {
    private List<XjTxBody> xjTxBodies;
    private Context context;
    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public XjTxAdapter(List<XjTxBody> xjTxBodies) {
        this.xjTxBodies = xjTxBodies;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_xjtx, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Amount text comes straight from money; the same list element is read again on each
        // following line.
        holder.tixianje.setText(xjTxBodies.get(position).money);
        // Both branches set the background and both text colors, so a recycled tile never keeps
        // the styling of a different option.
        holder.root.setBackgroundResource(xjTxBodies.get(position).select ? R.mipmap.icon_49 : R.mipmap.icon_48);
        holder.tixianje.setTextColor(context.getResources().getColor(xjTxBodies.get(position).select ? R.color.white:R.color.black));
        holder.dw.setTextColor(context.getResources().getColor(xjTxBodies.get(position).select ? R.color.white:R.color.black));
        // The listener is attached to the whole item view, not just root, so a tap anywhere on the
        // tile counts. Position is captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setClickListener is called are ignored.
                if (clickListener != null){
                    clickListener.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return xjTxBodies.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout root;
        private final TextView tixianje;

        /**
         * Colored the same as the amount on every bind, so the amount and unit always match.
         */
        private final TextView dw;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            tixianje = itemView.findViewById(R.id.tixianje);
            dw = itemView.findViewById(R.id.dw);

        }
    }


    public interface ClickListener{
        void click(int pos);
    }
}
