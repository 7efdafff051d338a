package com.tordetec.appsponsorsdk.resource;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

/**
 * Images of the popup ad: the frame around the web view and the close button, large and small.
 * Each is a plain placeholder: a solid rectangle (frames dark grey, close buttons red), sized in
 * dp; the frame's view sets its own size.
 */
public enum Drawables {
    FRAME_LANDSCAPE(Color.DKGRAY, 416, 316),
    FRAME_PORTRAIT(Color.DKGRAY, 316, 416),
    FRAME_SMALL_LANDSCAPE(Color.DKGRAY, 336, 256),
    FRAME_SMALL_PORTRAIT(Color.DKGRAY, 256, 336),
    CLOSE_BUTTON(Color.RED, 40, 40),
    CLOSE_BUTTON_SMALL(Color.RED, 30, 30);

    private final int color;
    private final int widthDp;
    private final int heightDp;

    Drawables(int color, int widthDp, int heightDp) {
        this.color = color;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public Drawable decodeImage(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize(px(context, widthDp), px(context, heightDp));
        return drawable;
    }

    private static int px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
