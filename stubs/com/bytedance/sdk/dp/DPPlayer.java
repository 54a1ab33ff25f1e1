package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the drama SDK's players (feed, detail) and drama home: a plain text view. The players
 * play each episode for DUR seconds on the main Looper, driving the listeners as a player would.
 */
public class DPPlayer extends Fragment implements IDPWidget {
    /**
     * Every episode lasts 30 timer ticks, and map() reports that as video_duration, unlike the
     * real players, which use each video's own length.
     */
    static final int DUR = 30;

    int kind; // 0 feed, 1 detail, 2 drama home
    List<DPDrama> list = new ArrayList<>();
    DPDramaDetailConfig cfg;
    IDPDrawListener dl;
    IDPDramaListener dr;
    IDPDramaHomeListener hl;
    boolean enter;
    int pos, page, ep = 1, sec;

    private boolean on, begun, playing, ticking;
    private TextView tv;
    private final Handler h = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        Context c = requireContext();
        if (kind == 2) {
            LinearLayout ll = new LinearLayout(c);
            ll.setOrientation(LinearLayout.VERTICAL);
            for (DPDrama d : list) {
                TextView t = new TextView(c);
                t.setText(d.title + "（" + d.total + "集）");
                t.setPadding(40, 40, 40, 40);
                t.setOnClickListener(v -> {
                    Map<String, Object> m = new HashMap<>();
                    m.put("drama_id", d.id);
                    if (hl != null) hl.onItemClick(Factory.find(d.id), m);
                });
                ll.addView(t);
            }
            ScrollView s = new ScrollView(c);
            s.addView(ll);
            return s;
        }
        // The feed and detail players are one centred label, and tapping it stands in for the real
        // player's tips and enter buttons.
        tv = new TextView(c);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(v -> {
            DPDrama d = cur();
            if (d == null) return;
            if (kind == 1) {
                if (!cfg.hideTips && cfg.tipsClick != null) cfg.tipsClick.onClick(v);
            } else if (enter && cfg.delegate != null) {
                DPDrama e = Factory.find(d.id);
                e.index = ep;
                cfg.delegate.onEnter(v.getContext(), e, sec * 1000);
            }
        });
        show();
        return tv;
    }

    @Override
    public void onResume() {
        super.onResume();
        on = true;
        if (kind == 2 || cur() == null) return;
        if (!begun) {
            begun = true;
            begin();
        } else if (playing && !ticking) {
            if (dl != null) dl.onDPVideoContinue(map());
            if (dr != null) dr.onDPVideoContinue(map());
            go(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        on = false;
        if (!ticking) return;
        go(false);
        if (dl != null) dl.onDPVideoPause(map());
        if (dr != null) dr.onDPVideoPause(map());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /** Starts the feed again from its first drama, or the detail episode from its start. */
    @Override
    public void refresh() {
        destroy();
        sec = 0;
        if (kind == 0) {
            pos = page = 0;
            ep = 1;
            if (dl != null) dl.onDPRefreshFinish();
        }
        show();
        if (on && kind != 2 && cur() != null) begin();
    }

    @Override
    public void destroy() {
        go(false);
        playing = false;
    }

    @Override
    public boolean canBackPress() {
        return true;
    }

    @Override
    public void backRefresh() {
        refresh();
    }

    private DPDrama cur() {
        return list.isEmpty() ? null : list.get(pos);
    }

    private void show() {
        DPDrama d = cur();
        if (tv != null && d != null) tv.setText(d.title + "\n第" + ep + "集");
    }

    private Map<String, Object> map() {
        DPDrama d = cur();
        Map<String, Object> m = new HashMap<>();
        m.put("drama_id", d.id);
        m.put("index", ep);
        m.put("total", d.total);
        m.put("video_duration", DUR);
        m.put("title", d.title);
        m.put("desc", d.desc);
        m.put("status", d.status);
        return m;
    }

    private void go(boolean run) {
        h.removeCallbacks(tick);
        ticking = run;
        if (run) h.postDelayed(tick, 1000);
    }

    /** Plays the current episode; in the detail player an episode past freeSet may wait for a reward. */
    private void begin() {
        DPDrama d = cur();
        if (dr != null && cfg.free >= 0 && ep > cfg.free) {
            Map<String, Object> m = map();
            if (dr.isNeedBlock(d, ep, m)) {
                dr.showAdIfNeeded(d, this::play, m);
                return;
            }
        }
        play();
    }

    private void play() {
        playing = true;
        if (dl != null) dl.onDPVideoPlay(map());
        if (dr != null) dr.onDPVideoPlay(map());
        go(on);
    }

    private void tick() {
        sec++;
        if (dl != null) dl.onDurationChange(sec * 1000L);
        if (dr != null) dr.onDurationChange(sec * 1000L);
        if (sec < DUR) {
            go(on);
            return;
        }
        destroy();
        Factory.finished(cur().id, ep);
        if (dl != null) {
            dl.onDPVideoCompletion(map());
            dl.onDPVideoOver(map());
        }
        if (dr != null) {
            dr.onDPVideoCompletion(map());
            dr.onDPVideoOver(map());
        }
        next();
    }

    /** Next episode; past a drama's last one the feed goes on with the next drama, the detail stops. */
    private void next() {
        if (ep < cur().total) {
            ep++;
        } else if (kind == 0) {
            pos = (pos + 1) % list.size();
            ep = 1;
        } else {
            return;
        }
        sec = 0;
        page++;
        show();
        if (dl != null) dl.onDPPageChange(page);
        if (dr != null) dr.onDPPageChange(ep - 1, map());
        begin();
    }
}
