/*
 * Catalog requests answer through DramaCallback and loadDramaCard through Callback, each with
 * either onSuccess or onError.
 */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/** Stand-in for the drama SDK's factory: catalog look-ups and the stand-in players. */
public interface IDPWidgetFactory {
    interface DramaCallback {
        void onError(int code, String msg);

        void onSuccess(List<? extends DPDrama> list, Map<String, Object> map);
    }

    interface Callback {
        void onError(int code, String msg);

        void onSuccess(IDPElement element);
    }

    void requestDrama(List<Long> ids, DramaCallback callback);

    void requestAllDrama(int page, int count, boolean b, DramaCallback callback);

    void requestAllDramaByRecommend(int page, int count, DramaCallback callback);

    IDPWidget createDraw(DPWidgetDrawParams params);

    IDPWidget createDramaDetail(DPWidgetDramaDetailParams params);

    IDPWidget createDramaHome(DPWidgetDramaHomeParams params);

    void loadDramaCard(DPWidgetDramaCardParams params, long id, Callback callback);

    void uploadDramaHomeLog(DPDramaLog log);
}
