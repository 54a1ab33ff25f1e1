package com.bytedance.sdk.dp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Stand-in for the drama SDK's factory: pages through /dramas.json; answers on the main Looper. */
final class Factory implements IDPWidgetFactory {
    private static JsonArray catalog;

    /** The SDK's own watch record in the app's preferences: per drama, the last episode played to the end. */
    private static SharedPreferences record() {
        return DPSdk.app == null ? null : DPSdk.app.getSharedPreferences("dp_sdk_record", Context.MODE_PRIVATE);
    }

    static void finished(long id, int episode) {
        SharedPreferences r = record();
        if (r != null) r.edit().putInt("" + id, episode).apply();
    }

    /** Fresh copies of the whole catalog, in file order, each with its recorded episode in index. */
    static synchronized List<DPDrama> all() {
        List<DPDrama> l = new ArrayList<>();
        if (catalog == null) {
            try (Reader r = new InputStreamReader(DPSdk.class.getResourceAsStream("/dramas.json"), StandardCharsets.UTF_8)) {
                catalog = JsonParser.parseReader(r).getAsJsonArray();
            } catch (Exception e) {
                Log.e("DPSdk", "no catalog", e);
                return l;
            }
        }
        Gson g = new Gson();
        SharedPreferences r = record();
        for (JsonElement e : catalog) {
            DPDrama d = g.fromJson(e, DPDrama.class);
            if (r != null) d.index = r.getInt("" + d.id, 0);
            l.add(d);
        }
        return l;
    }

    static DPDrama find(long id) {
        for (DPDrama d : all()) if (d.id == id) return d;
        return null;
    }

    private static void answer(DramaCallback cb, List<DPDrama> l) {
        DPSdk.post(() -> cb.onSuccess(l, new HashMap<>()), 0);
    }

    private static List<DPDrama> page(List<DPDrama> l, int page, int count) {
        int from = Math.min(Math.max(page - 1, 0) * count, l.size());
        return new ArrayList<>(l.subList(from, Math.min(from + count, l.size())));
    }

    /**
     * Never reports onError: unknown ids are skipped, even when that leaves an empty list, while
     * the real factory reports failed requests through onError.
     */
    @Override
    public void requestDrama(List<Long> ids, DramaCallback cb) {
        List<DPDrama> l = new ArrayList<>();
        for (Long id : ids) {
            DPDrama d = find(id);
            if (d != null) l.add(d);
        }
        answer(cb, l);
    }

    @Override
    public void requestAllDrama(int page, int count, boolean b, DramaCallback cb) {
        answer(cb, page(all(), page, count));
    }

    @Override
    public void requestAllDramaByRecommend(int page, int count, DramaCallback cb) {
        List<DPDrama> l = new ArrayList<>();
        for (DPDrama d : all()) if (d.flags.contains("recommend")) l.add(d);
        answer(cb, page(l, page, count));
    }

    @Override
    public IDPWidget createDraw(DPWidgetDrawParams p) {
        DPPlayer w = new DPPlayer();
        w.list = all();
        for (int i = 0; i < w.list.size(); i++) {
            if (w.list.get(i).id == p.topId) {
                Collections.rotate(w.list, -i);
                break;
            }
        }
        w.cfg = p.config;
        w.dl = p.listener;
        w.enter = !p.hideEnter;
        return w;
    }

    @Override
    public IDPWidget createDramaDetail(DPWidgetDramaDetailParams p) {
        DPPlayer w = new DPPlayer();
        DPDrama d = find(p.id);
        if (d != null) w.list.add(d);
        w.kind = 1;
        w.cfg = p.config;
        w.dr = p.config.listener;
        w.ep = Math.max(p.index, 1);
        w.sec = Math.min(p.duration / 1000, DPPlayer.DUR - 1);
        return w;
    }

    @Override
    public IDPWidget createDramaHome(DPWidgetDramaHomeParams p) {
        DPPlayer w = new DPPlayer();
        w.kind = 2;
        w.list = all();
        w.hl = p.listener;
        return w;
    }

    /**
     * The card is a TextView without video, built with the application context.
     */
    @Override
    public void loadDramaCard(DPWidgetDramaCardParams p, long id, Callback cb) {
        DPSdk.post(() -> {
            DPDrama d = find(id);
            if (d == null || DPSdk.app == null) {
                cb.onError(-1, "no drama " + id);
                return;
            }
            TextView v = new TextView(DPSdk.app);
            v.setText(d.title + " 第1集");
            v.setOnClickListener(x -> {
                if (p.click != null) p.click.run();
            });
            cb.onSuccess(() -> v);
        }, 0);
    }

    /**
     * Only writes the event to the log, where the real factory uploads it.
     */
    @Override
    public void uploadDramaHomeLog(DPDramaLog log) {
        Log.d("DPSdk", "drama home log " + log.event + (log.drama == null ? "" : " " + log.drama.id));
    }
}
