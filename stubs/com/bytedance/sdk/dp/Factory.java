package com.bytedance.sdk.dp;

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

    /** Fresh copies of the whole catalog, in file order. */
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
        for (JsonElement e : catalog) l.add(g.fromJson(e, DPDrama.class));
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
        List<DPDrama> l = all();
        Collections.reverse(l);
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

    @Override
    public void uploadDramaHomeLog(DPDramaLog log) {
        Log.d("DPSdk", "drama home log " + log.event + (log.drama == null ? "" : " " + log.drama.id));
    }
}
