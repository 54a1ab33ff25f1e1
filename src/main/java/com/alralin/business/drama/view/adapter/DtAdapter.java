/*
 * Shows each String of a list as a CheckBox row and reports that row's position to a ClickListener
 * whenever the box's checked state changes. The list and the listener are fixed at construction.
 * The adapter keeps the caller's list object itself, so changes to it appear after a notify call.
 */
package com.alralin.business.drama.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alralin.R;

import java.util.List;

public class DtAdapter extends RecyclerView.Adapter<DtAdapter.ViewHolder> {

    private List<String> contentDataList;
    private ClickListener clickListener;

    public DtAdapter(List<String> contentDataList, ClickListener clickListener) {
        this.contentDataList = contentDataList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public DtAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DtAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DtAdapter.ViewHolder holder, int position) {
        String contentData = contentDataList.get(position);
        holder.amser.setText(contentData);
        // A recycled box shows its new option unchecked; the old listener is dropped first so this
        // reports nothing.
        holder.amser.setOnCheckedChangeListener(null);
        holder.amser.setChecked(false);
        // Fires on both checking and unchecking and passes the position captured at bind time. The
        // adapter keeps no record of which boxes are checked.
        holder.amser.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // With a null listener the boxes still toggle, but nothing is reported.
            if (clickListener != null){
                clickListener.click(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contentDataList.size();
    }

    public interface ClickListener {
        void click(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private  LinearLayout root;
        private  CheckBox amser;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            amser = itemView.findViewById(R.id.amser);
        }
    }
}
