/*
 * A circular seek control that holds an integer progress clamped to 0 to 100. Drawing turns
 * progress into a clockwise sweep from twelve o'clock: a coloured arc over a grey full circle,
 * with a thumb at the arc's end. Touches turn the finger's angle around the view centre into
 * progress and report start, change and stop to an optional listener. setProgress called from code
 * redraws the view without notifying the listener.
 */
package mideria.photomusicplayer.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The seek view: a circle whose arc, clockwise from the top, shows the progress (0-100), with a
 * thumb at its end. A touch sets the progress from its angle round the centre.
 */
public class SeekArc extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float thumbRadius;
    private int progress;
    private SeekArcListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.LTGRAY);
        // This copies trackPaint's stroke style and width, so it must come after trackPaint is set
        // up; only the colour then changes.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.rgb(0, 150, 136));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekArcChangeListener(SeekArcListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle is inset by the thumb radius so the thumb, centred on the circle's edge, is
        // not clipped by the view bounds.
        float radius = Math.min(cx, cy) - thumbRadius;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = progress * 360f / 100;
        // Canvas angles start at three o'clock and run clockwise, so -90 starts the arc at the
        // top.
        canvas.drawArc(arcRect, -90, 360, false, trackPaint);
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        // The same -90 offset applies here. Example: progress 25 gives a sweep of 90, so the angle
        // is 0 and the thumb sits at (cx + radius, cy) on the right.
        double thumbAngle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + radius * (float) Math.cos(thumbAngle),
                cy + radius * (float) Math.sin(thumbAngle), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                onTouchAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                onTouchAt(event.getX(), event.getY());
                // falls through: both end the drag
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Touches are always consumed so that the MOVE and UP events after a DOWN keep arriving.
        return true;
    }

    /**
     * The top of the circle is 0, its right 25, its bottom 50 and its left 75.
     */
    private void onTouchAt(float x, float y) {
        // atan2 takes the rightward offset first and the upward offset second, so 0° points
        // straight up and angles grow clockwise. A point to the left gives -90, which becomes 270,
        // or 75.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) {
            angle += 360;
        }
        // Angles just under 360 round up to 100; for example 358.2° gives 99.5, which rounds to
        // 100.
        setProgress((int) Math.round(angle * 100 / 360));
        if (listener != null) {
            // fromUser is always true here, because only touches reach this path.
            listener.onProgressChanged(this, progress, true);
        }
    }

    public interface SeekArcListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }
}
