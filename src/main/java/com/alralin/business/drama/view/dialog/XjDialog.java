/*
 * Episode picker shown as an activity. It reads the drama id, title, episode total and current
 * episode from string intent extras, then fetches the drama detail over Retrofit, and it builds
 * the UI only once that response arrives. Episodes are split into pages of 30, shown as range tabs
 * in a horizontal list (rv1). The selected tab's episode numbers fill a six-column grid (rv2).
 * Tapping an episode returns its number as the string extra "select" with RESULT_OK and finishes.
 */
package com.alralin.business.drama.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alralin.AlralinApplication;
import com.alralin.R;
import com.alralin.body.DramaBody;
import com.alralin.service_api.Api;
import com.alralin.service_api.utils.KVUtils;
import com.alralin.service_api.utils.ResponseBodyUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class XjDialog extends Activity {
    private TextView statusTv;
    private TextView titleTv, totalTv;
    private RecyclerView rv1;
    private RecyclerView rv2;
    private View sdkfjsdf;
    /**
     * Default only; onCreate always overwrites it from the "total" extra.
     */
    public int total = 66;
    private String title = "默认标题";
    private String did;
    private int index = 1;
    private Integer isChasing;
    /**
     * Tab labels such as "1-30"; string1select is the index of the highlighted tab in both this
     * list and string2List.
     */
    private List<String> string1List= new ArrayList<>();
    private int string1select=0;
    /**
     * One list of episode-number strings per tab; selectList is a copy of the selected tab's list
     * and backs the grid adapter.
     */
    private List<List<String>> string2List= new ArrayList<>();
    private List<String> selectList= new ArrayList<>();
    private String dunlocks;
    public  static int XJ_CODE=3000;
    private DramaBody.DramaData.Video detailData;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xj);
        did = getIntent().getStringExtra("did");
        title = getIntent().getStringExtra("title");
        // Both "total" and "index" extras must be present, since a missing one makes
        // getStringExtra return null and isEmpty throw; non-numeric text throws
        // NumberFormatException. An empty total gives 0 and so no tabs.
        if (getIntent().getStringExtra("total").isEmpty()) {
            total = 0;
        } else {
            total = Integer.parseInt(getIntent().getStringExtra("total"));
        }
        if (!getIntent().getStringExtra("index").isEmpty()) {
            index = Integer.parseInt(getIntent().getStringExtra("index"));
        } else {
            index = 1;
        }
        dunlocks = KVUtils.query("did_" + did);
        // init() runs only from the successful network callback, so on failure or a null body no
        // view, not even the close view, gets a listener.
        getDetail();

    }

    private void init() {
        sdkfjsdf = findViewById(R.id.sdkfjsdf);

        titleTv = findViewById(R.id.title);

        rv1 = findViewById(R.id.rv1);
        rv2 = findViewById(R.id.rv2);
        totalTv=findViewById(R.id.totalTv);

        // Finishes without setResult, so the caller sees the default cancelled result.
        sdkfjsdf.setOnClickListener(view -> {
            finish();
        });
        // Uses the server's total (a string parsed here), not the intent's total; e.g. total "80"
        // with user_draw_num 30 gives 50.
        int remaining = Integer.parseInt(detailData.total)-detailData.user_draw_num;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(String.format("还有%s个红包待领取",remaining));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
        .getColor(R.color.color_red)); // 要修改的颜色

        // The colour span covers only the digits, which start after the two-character prefix;
        // remaining 50 gives span 2 to 4.
        spannableString.setSpan(colorSpan, 2, 2 + String.valueOf(remaining).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTv.setText(spannableString);
        totalTv.setText(String.format("%s集全",total));
        int pageSize=30;
        // Tab count; total 66 gives ceil(2.2) = 3 tabs, "1-30", "31-60" and "61-66", and total 60
        // gives 2 tabs.
        double itemCount = Math.ceil((double) total / (double) pageSize);
        for (int i = 1; i < itemCount + 1; i++) {
            // Only the last tab ends at total instead of a multiple of pageSize, so a partial
            // final page is trimmed.
            if(i>=itemCount){
                string1List.add(((i-1)*pageSize+1)+"-"+total);
            }else{
                string1List.add(((i-1)*pageSize+1)+"-"+i*pageSize);
            }
        }
        // Parses each label back into its bounds and lists every number in between inclusively, so
        // "61-66" yields "61" to "66".
        for(int i=0;i<string1List.size();i++){
            String s = string1List.get(i);
            String[] split = s.split("-");
            List<String> strings = new ArrayList<>();
            int from = Integer.parseInt(split[0]);
            int lastindex = Integer.parseInt(split[1]);
            for(int j=from;j<lastindex+1;j++){
                strings.add(j+"");
            }
            string2List.add(strings);
        }
        // Fills the grid with the first tab's episodes to match string1select's initial value 0.
        if (!string2List.isEmpty()) {
            selectList.addAll(string2List.get(0));
        }
        initRv1();
        initRv2();
    }

    /**
     * Grid adapter, kept as a field so a tab click in Rv1Adapter can refresh the grid; initRv2
     * runs right after initRv1, so it is set before any click.
     */
    private Rv2Adapter adapter;

    private void initRv1() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv1.setLayoutManager(linearLayoutManager);
        Rv1Adapter adapter=new Rv1Adapter();
        rv1.setAdapter(adapter);
    }

    private void initRv2() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        rv2.setLayoutManager(gridLayoutManager);
        adapter=new Rv2Adapter();
        rv2.setAdapter(adapter);
    }
    private void getDetail(){
        Api api = AlralinApplication.retrofit.create(Api.class);
        Call<ResponseBodyUtil<DramaBody.DramaData.Video>> call = api.dramaDetail(KVUtils.query("token"), did);
        call.enqueue(new Callback<ResponseBodyUtil<DramaBody.DramaData.Video>>() {
            @Override
            public void onResponse(Call<ResponseBodyUtil<DramaBody.DramaData.Video>> call, Response<ResponseBodyUtil<DramaBody.DramaData.Video>> response) {
                if(response.body()!=null&& response.body().data!=null){
                    isChasing=response.body().data.is_chasing;
                    detailData=response.body().data;
                    init();
                }
            }

            @Override
            public void onFailure(Call<ResponseBodyUtil<DramaBody.DramaData.Video>> call, Throwable t) {
                Log.e("dddd",String.valueOf(t.getMessage()));
            }
        });
    }

    public class Rv1Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_xj_rv1, viewGroup, false));

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
           // Highlights the selected tab in white and others in grey; a click rebinds every tab to
           // move the highlight.
           if(string1select==i){
               viewHolder.js.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.white));
           }else{
               viewHolder.js.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_999));
           }
            viewHolder.js.setText(string1List.get(i));
           // The click captures bind position i, updates the tab selection, then swaps selectList
           // to that tab's episodes and refreshes the grid.
           viewHolder.itemView.setOnClickListener(view -> {
               string1select=i;
               notifyDataSetChanged();
               selectList.clear();
               selectList.addAll(string2List.get(i));
               adapter.notifyDataSetChanged();
           });
        }

        @Override
        public int getItemCount() {
            return string1List.size();
        }



    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView js;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            js=itemView.findViewById(R.id.js);
        }
    }
    public class Rv2Adapter extends RecyclerView.Adapter<ViewHolder2> {

        @NonNull
        @Override
        public ViewHolder2 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder2(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_xj_rv2, viewGroup, false));

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder2 viewHolder, int i) {
            // Shows the lock icon unless the episode number, parsed from its label, is in
            // user_draw_lists; string2List.get(string1select) holds the same items as selectList.
            viewHolder.adapter_xj_lock_im.setVisibility(detailData.user_draw_lists.contains(Integer.parseInt(string2List.get(string1select).get(i))) ? View.GONE : View.VISIBLE);
            viewHolder.adapter_xj_lock_im.setBackgroundResource(R.mipmap.icon_34);
            // The episode equal to the passed-in index gets the selected background and white
            // text.
            viewHolder.adapter_xj_rv2_root.setBackgroundResource(selectList.get(i).equals(String.valueOf(index)) ? R.drawable.bg_xj_select : R.drawable.bg_xj);
            viewHolder.adapter_xj_tv.setTextColor(viewHolder.itemView.getContext().getResources().getColor(selectList.get(i).equals(String.valueOf(index)) ? R.color.white : R.color.color_999));

            viewHolder.adapter_xj_tv.setText(selectList.get(i));
            // Returns the episode number as a string rather than an int.
            viewHolder.itemView.setOnClickListener(view->{
                String s = selectList.get(i);
                Intent intent=new Intent();
                intent.putExtra("select",s);
                setResult(RESULT_OK,intent);
                finish();
            });

        }

        @Override
        public int getItemCount() {
            return selectList.size();
        }



    }
    public class ViewHolder2 extends RecyclerView.ViewHolder {
        private TextView adapter_xj_tv;
        private RelativeLayout adapter_xj_rv2_root;
        private ImageView adapter_xj_lock_im;
        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            adapter_xj_tv=itemView.findViewById(R.id.adapter_xj_tv);
            adapter_xj_rv2_root=itemView.findViewById(R.id.adapter_xj_rv2_root);
            adapter_xj_lock_im=itemView.findViewById(R.id.adapter_xj_lock_im);
        }
    }
}
