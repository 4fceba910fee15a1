/*
 * Draws three circles side by side and pulses each between full size and 30 percent.
 * onCreateAnimators builds one repeating animator per dot that writes into the shared scales
 * array, and draw reads that array on every redraw.
 */
package app.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.wang.avi.Indicator;

import java.util.ArrayList;

public class ThreeDotsIndicator extends Indicator {

    private float[] scales = new float[] {1, 1, 1};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 4;
        // Three diameters fill the smaller side once the two 4-pixel gaps are subtracted; a
        // 68-by-68 view gives radius (68 - 8) / 6 = 10.
        float radius = (Math.min(getWidth(), getHeight()) - 8.0F) / 6.0F;
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            // With that 68-pixel example, x = 34 - 24 = 10, so the centres land at 10, 34 and 58,
            // and the middle dot sits at the view's centre.
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Staggered starts make the three 750 ms pulses run one after another.
        int[] delays = new int[] {120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each listener writes only its own slot, then asks for a redraw so draw sees
                    // the new scale.
                    scales[index] = (float) valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
