/*
 * Lists HbTxBody entries as tappable cards. Each card shows its scale as a percentage and a text
 * chosen by play_level, and is styled by its select flag. A tap only reports the position to the
 * ClickListener. The adapter never changes select itself, so the caller must update the flags and
 * notify for the highlight to move.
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
import com.alralin.body.HbTxBody;

import java.text.DecimalFormat;
import java.util.List;

public class HbTxAdapter extends RecyclerView.Adapter<HbTxAdapter.ViewHolder> {

    private List<HbTxBody> hbTxBodies;

    private Context context;
    private ClickListener clickListener;
    public HbTxAdapter(List<HbTxBody> hbTxBodies) {
        this.hbTxBodies = hbTxBodies;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Used for colour lookups in onBindViewHolder, which runs only after a holder has been
        // created.
        context =parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hbtx, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Formats with at most one decimal and no trailing zeros: "10.00" gives "10%" and "12.5"
        // gives "12.5%". A null scale throws NullPointerException and a non-numeric one
        // NumberFormatException. The decimal separator follows the default locale.
        String result = new DecimalFormat("#.#").format(Double.parseDouble(hbTxBodies.get(position).scale));
        holder.adapter_hbtx_yue.setText(result + "%");
        // Level 0 gets a fixed text; any other level is put into a template, so 3 shows the number
        // 3.
        holder.adapter_hbtx_sb.setText(hbTxBodies.get(position).play_level == 0 ? "无提现门槛" : String.format("追剧等级%s级", hbTxBodies.get(position).play_level));

        // A selected card gets the other background with white text; an unselected one gets black
        // text.
        holder.root.setBackgroundResource(hbTxBodies.get(position).select ? R.mipmap.icon_54 : R.mipmap.icon_55);
        holder.adapter_hbtx_yue.setTextColor(context.getResources().getColor(hbTxBodies.get(position).select ? R.color.white : R.color.black));
        holder.adapter_hbtx_sb.setTextColor(context.getResources().getColor( !hbTxBodies.get(position).select ? R.color.black : R.color.white));

        // The listener field is read at tap time, so setClickListener works even after rows are
        // bound.
        holder.itemView.setOnClickListener(v -> {
            if(clickListener != null){
                clickListener.click(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hbTxBodies.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout root;
        private final TextView adapter_hbtx_sb;
        private final TextView adapter_hbtx_yue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            adapter_hbtx_sb = itemView.findViewById(R.id.adapter_hbtx_sb);
            adapter_hbtx_yue = itemView.findViewById(R.id.adapter_hbtx_yue);
        }
    }
    public interface ClickListener{
        void click(int position);
    }
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
