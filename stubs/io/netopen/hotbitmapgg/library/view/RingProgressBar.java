// Stand-in for the RingProgressBar library view (not served by any reachable registry):
// a ring that shows the seconds left of the quiz's 30-second clock, with the number in its middle.
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {

    /**
     * Fixed at 30 here; the real view takes its max from XML or setMax.
     */
    private static final int MAX = 30;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 360f * progress / MAX, false, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(String.valueOf(progress), getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
