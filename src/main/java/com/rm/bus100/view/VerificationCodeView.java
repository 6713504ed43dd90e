/*
 * refreshCode picks the characters and asks for a redraw, and onDraw paints them every time the
 * view draws. One Random serves both, so the noise lines, colours and tilts change on every redraw
 * while the code stays the same until the next refreshCode. Until refreshCode is first called,
 * only the background and the lines are drawn.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A picture code made on the phone: four letters and digits drawn on crossing lines. getvCode()
 * is the code shown, for comparing with what the user typed; refreshCode() makes a new one.
 */
public class VerificationCodeView extends View {
    /** No 0/O, 1/I/L: they are hard to tell apart in the picture. */
    private static final String CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until refreshCode, so getvCode returns "" before then.
     */
    private String code = "";

    public VerificationCodeView(Context context) {
        super(context);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            // Each of the four picks is uniform over CHARS and may repeat, e.g. "7K7P".
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        invalidate();
    }

    public String getvCode() {
        return code;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.rgb(238, 238, 238));
        paint.setStrokeWidth(2);
        for (int i = 0; i < 3; i++) {
            paint.setColor(randomColor());
            // nextInt(width + 1) gives 0..width inclusive, so line ends may touch the right and
            // bottom edges.
            canvas.drawLine(random.nextInt(width + 1), random.nextInt(height + 1),
                    random.nextInt(width + 1), random.nextInt(height + 1), paint);
        }
        paint.setTextSize(height * 0.6f);
        // Four characters share five equal slots: at width 200 each slot is 40, and the characters
        // start at x = 24, 64, 104 and 144.
        float step = width / (float) (LENGTH + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            canvas.save();
            float x = step * (i + 0.6f);
            // Text size is 0.6 of the height and the baseline sits at 0.7: at 50 pixels high, that
            // gives 30-pixel letters on a baseline at 35.
            float y = height * 0.7f;
            // Tilts each character by -15 to +15 degrees around its own starting point; save and
            // restore keep the tilt from carrying over to the next one.
            canvas.rotate(random.nextInt(31) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
    }

    private int randomColor() {
        // Channels stay below 160, so letters and lines are darker than the light gray background
        // of 238.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
