/*
 * Loads the bitmap named by the intent and hands it to CropView together with the requested aspect
 * ratio. On Save, the frame rectangle is cut from that same bitmap and the source file is
 * overwritten with it as PNG. CropView keeps the frame in image pixels and maps every touch
 * through the inverse of its image-to-view matrix, so the frame does not depend on the screen
 * size. fitImage needs both the image and a laid-out view, and it is called from setImage and from
 * onSizeChanged, so whichever of the two comes last builds the matrices.
 */
package mideria.photomusicplayer.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import mideria.photomusicplayer.R;

/**
 * Crops the image at the "image-path" extra in place. The user moves the frame by dragging inside
 * it and resizes it by dragging a corner; "aspectX" and "aspectY" above 0 keep that ratio, 0 leaves
 * it free. Save writes the framed part back to the path and returns RESULT_OK with "image-path";
 * Cancel or Back returns RESULT_CANCELED.
 */
public class CropImage extends AppCompatActivity {
    private String imagePath;
    private Bitmap image;
    private CropView cropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        imagePath = getIntent().getStringExtra("image-path");
        // A missing extra or a file that will not decode leaves image null, and the activity then
        // ends as cancelled before any view is set up.
        image = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (image == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = findViewById(R.id.crop_view);
        cropView.setImage(image, getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // getCropRect rounds the frame to whole pixels and clips it to the bitmap before it
        // becomes createBitmap's bounds.
        Rect frame = cropView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(image, frame.left, frame.top, frame.width(), frame.height());
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            // The file is always rewritten as PNG whatever its original format; PNG is lossless,
            // so the quality value of 100 has no effect.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        finish();
    }

    /**
     * Shows the image fitted to the view with the crop frame over it. The frame is kept in image
     * pixels and never leaves the image.
     */
    public static class CropView extends View {
        /**
         * The smallest frame side, in image pixels, that resizeTo asks for before clamping to the
         * room left at the image edge.
         */
        private static final float MIN_SIZE = 16;
        private final Paint framePaint = new Paint();
        private final Paint shadePaint = new Paint();
        private final Matrix imageToView = new Matrix();
        /**
         * The inverse of imageToView, used to turn touch points from view pixels into image
         * pixels.
         */
        private final Matrix viewToImage = new Matrix();
        private final RectF frame = new RectF();
        /**
         * frame mapped into view pixels, recomputed on every draw.
         */
        private final RectF shown = new RectF();
        private Bitmap image;
        private int aspectX, aspectY;
        private boolean moving, resizing;
        /**
         * lastX and lastY hold the previous touch point in image pixels and feed the move deltas;
         * fixedX and fixedY hold the corner that stays put during a resize.
         */
        private float lastX, lastY, fixedX, fixedY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            framePaint.setColor(Color.WHITE);
            shadePaint.setColor(0x99000000);
        }

        /**
         * The frame starts centred, at four fifths of the image, narrowed to the aspect ratio.
         */
        void setImage(Bitmap image, int aspectX, int aspectY) {
            this.image = image;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            // Example: a 1000x500 image at aspect 1:1 starts at 800x400; width becomes min(800,
            // 400) = 400 and height 400, which gives the frame (300,50)-(700,450).
            float width = image.getWidth() * 0.8f;
            float height = image.getHeight() * 0.8f;
            if (aspectX > 0 && aspectY > 0) {
                width = Math.min(width, height * aspectX / aspectY);
                height = width * aspectY / aspectX;
            }
            frame.set((image.getWidth() - width) / 2, (image.getHeight() - height) / 2,
                    (image.getWidth() + width) / 2, (image.getHeight() + height) / 2);
            // Before layout this returns early, and onSizeChanged builds the matrices later.
            fitImage();
        }

        Rect getCropRect() {
            Rect rect = new Rect();
            frame.round(rect);
            // Clips the rounded rectangle in case rounding pushed an edge past the bitmap.
            rect.intersect(0, 0, image.getWidth(), image.getHeight());
            return rect;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            fitImage();
        }

        private void fitImage() {
            // Before layout getWidth() is 0, and mapping onto an empty destination would scale
            // everything to nothing.
            if (image == null || getWidth() == 0) {
                return;
            }
            // CENTER scales the image evenly so all of it fits, then centres it. Example: a
            // 1000x500 image in a 500x500 view is scaled by 0.5 and drawn at 500x250 between y 125
            // and 375.
            imageToView.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            imageToView.invert(viewToImage);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (image == null) {
                return;
            }
            canvas.drawBitmap(image, imageToView, null);
            imageToView.mapRect(shown, frame);
            // The bands above and below span the full width, and the left and right bands span
            // only between shown.top and shown.bottom, so no area is shaded twice.
            canvas.drawRect(0, 0, getWidth(), shown.top, shadePaint);
            canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, shown.top, shown.left, shown.bottom, shadePaint);
            canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, shadePaint);
            canvas.drawRect(shown, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (image == null) {
                return false;
            }
            float[] point = {event.getX(), event.getY()};
            viewToImage.mapPoints(point);
            float x = point[0];
            float y = point[1];
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A corner within 24dp is taken; its opposite corner stays put.
                    float reach = 24 * getResources().getDisplayMetrics().density / imageToView.mapRadius(1);
                    boolean nearLeft = Math.abs(x - frame.left) < reach;
                    boolean nearRight = Math.abs(x - frame.right) < reach;
                    boolean nearTop = Math.abs(y - frame.top) < reach;
                    boolean nearBottom = Math.abs(y - frame.bottom) < reach;
                    // An x edge and a y edge must both be near, so touching the middle of a side
                    // does not resize. On a small frame where both the left and right edges are
                    // near, nearLeft wins and the right edge becomes fixed.
                    resizing = (nearLeft || nearRight) && (nearTop || nearBottom);
                    fixedX = nearLeft ? frame.right : frame.left;
                    fixedY = nearTop ? frame.bottom : frame.top;
                    // A touch outside the frame and away from its corners sets neither flag, so
                    // the MOVE events that follow do nothing.
                    moving = !resizing && frame.contains(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (moving) {
                        // The delta is clamped between -left and (width - right), so the frame
                        // stops at the image edges without changing size. Example: with left at
                        // 10, a drag of -30 moves it by only -10.
                        float dx = Math.max(-frame.left, Math.min(image.getWidth() - frame.right, x - lastX));
                        float dy = Math.max(-frame.top, Math.min(image.getHeight() - frame.bottom, y - lastY));
                        frame.offset(dx, dy);
                    } else if (resizing) {
                        resizeTo(x, y);
                    }
                    invalidate();
                    break;
                // UP, CANCEL and any other action end the gesture.
                default:
                    moving = false;
                    resizing = false;
            }
            // These are updated after DOWN too, so the first MOVE measures from the point where
            // the finger went down.
            lastX = x;
            lastY = y;
            return true;
        }

        private void resizeTo(float x, float y) {
            // This is the room between the fixed corner and the image edge on the finger's side.
            // Example: with an image width of 1000 and fixedX at 300, x = 100 gives 300 and x =
            // 700 gives 700.
            float maxWidth = x < fixedX ? fixedX : image.getWidth() - fixedX;
            float maxHeight = y < fixedY ? fixedY : image.getHeight() - fixedY;
            // The finger may cross the fixed corner, and the frame then flips to that side of it.
            float width = Math.max(MIN_SIZE, Math.abs(x - fixedX));
            float height = Math.max(MIN_SIZE, Math.abs(y - fixedY));
            if (aspectX > 0 && aspectY > 0) {
                // Height follows width, and if either one exceeds its room both are scaled by the
                // same factor, so the ratio holds. Example: at 16:9, width 320 gives height 180;
                // with maxHeight at 90 the factor is 0.5, giving 160x90.
                height = width * aspectY / aspectX;
                float shrink = Math.min(1, Math.min(maxWidth / width, maxHeight / height));
                width *= shrink;
                height *= shrink;
            } else {
                width = Math.min(width, maxWidth);
                height = Math.min(height, maxHeight);
            }
            // The frame is placed on the finger's side of the fixed corner.
            float left = x < fixedX ? fixedX - width : fixedX;
            float top = y < fixedY ? fixedY - height : fixedY;
            frame.set(left, top, left + width, top + height);
        }
    }
}
