package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

/** Stand-in for the drama SDK's widget handle. */
public interface IDPWidget {
    Fragment getFragment();

    void refresh();

    void destroy();

    boolean canBackPress();

    void backRefresh();
}
