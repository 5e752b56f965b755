/*
 * Stand-in for the StartApp ad SDK's banner view: no ad network exists here, so it stays empty.
 */
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
