package com.tordetec.appsponsorsdk.resource;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

/**
 * Images of the popup ad: the frame around the web view and the close button, large and small.
 * Each is a plain placeholder: a solid rectangle (frames dark grey, close buttons red with a white
 * "X"), sized in dp; the frame's view sets its own size.
 */
public enum Drawables {
    /**
     * Width and height are in dp. The portrait sizes are the landscape ones swapped, for example
     * 416x316 and 316x416.
     */
    FRAME_LANDSCAPE(Color.DKGRAY, 416, 316, null),
    FRAME_PORTRAIT(Color.DKGRAY, 316, 416, null),
    FRAME_SMALL_LANDSCAPE(Color.DKGRAY, 336, 256, null),
    FRAME_SMALL_PORTRAIT(Color.DKGRAY, 256, 336, null),
    /**
     * Only the close buttons carry a word; the frames pass null and draw no text.
     */
    CLOSE_BUTTON(Color.RED, 40, 40, "X"),
    CLOSE_BUTTON_SMALL(Color.RED, 30, 30, "X");

    private final int color;
    private final int widthDp;
    private final int heightDp;
    private final String word;

    Drawables(int color, int widthDp, int heightDp, String word) {
        this.color = color;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.word = word;
    }

    public Drawable decodeImage(Context context) {
        GradientDrawable drawable = new GradientDrawable() {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                if (word != null) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.WHITE);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Text size is 60% of the height, so a 40 px tall button gets 24 px text.
                    paint.setTextSize(getBounds().height() * 0.6f);
                    // Subtracting half of ascent plus descent puts the middle of the glyphs on the
                    // center. Ascent is negative, so this moves the baseline down.
                    canvas.drawText(word, getBounds().exactCenterX(),
                            getBounds().exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
                }
            }
        };
        drawable.setColor(color);
        // setSize sets only the intrinsic size; a view can still draw the image at other bounds.
        drawable.setSize(px(context, widthDp), px(context, heightDp));
        return drawable;
    }

    private static int px(Context context, int dp) {
        // The cast truncates. For 30 dp, density 1.5 gives 45 px, while density 1.33 gives 39
        // (39.9 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
