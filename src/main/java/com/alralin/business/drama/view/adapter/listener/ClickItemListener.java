/*
 * Callback interface that receives the DPDrama item the user tapped.
 */
package com.alralin.business.drama.view.adapter.listener;

import com.bytedance.sdk.dp.DPDrama;

public interface ClickItemListener {

    void click(DPDrama drama);
}
