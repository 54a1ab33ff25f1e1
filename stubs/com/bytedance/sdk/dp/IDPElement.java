package com.bytedance.sdk.dp;

import android.view.View;

/** Stand-in for the drama SDK's card element. */
public interface IDPElement {
    View getView();
}
