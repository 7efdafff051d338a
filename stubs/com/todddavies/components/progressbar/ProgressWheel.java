/*
 * Stand-in for the ProgressWheel widget (com.todddavies.components.progressbar), a third-party
 * circular progress view: a plain View that keeps the values it is given.
 */
package com.todddavies.components.progressbar;

import android.content.Context;
import android.view.View;

public class ProgressWheel extends View {

    private int barLength;
    private int barColor;
    private int barWidth;
    private int rimWidth;
    private int rimColor;
    private int progress;

    public ProgressWheel(Context context) {
        super(context);
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
    }

    /** Degrees of the wheel, 0..360. */
    public void setProgress(int progress) {
        // Nothing is redrawn here; the widget invalidates itself and draws the new arc.
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
