/*
 * A custom View runs the lottery highlight. setLuckNum stores the target cell. startAnim counts
 * how many single steps reach it after three full rounds, then posts the step Runnable on the main
 * thread. Each run moves current one cell, redraws, and reposts itself with a delay that grows
 * over the last eight steps. When the count reaches zero, the listener is told. onDraw only reads
 * current and the bitmaps, so every visible change goes through invalidate.
 */
package com.lanrerex.myshop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 3x3 lottery board. The eight outer cells show prizes 0 to 7 of setBitmap (clockwise from the top
 * left), the centre shows prize 8 (or the word "抽奖"). startAnim runs a highlight round the ring
 * for a few rounds and stops on the prize set by setLuckNum: values 1 to 8 stop on ring cell
 * value - 1, values 9 and 10 end on the centre (prize 8), the same prizes ChouJiangActivity shows.
 */
public class LuckyView extends View {

    public interface OnLuckAnimationEndListener {
        /**
         * index is the 0-based cell the highlight stopped on (8 for the centre), and msg is a
         * ready-made text naming the prize as index + 1.
         */
        void onLuckAnimationEnd(int index, String msg);
    }

    /** Grid column and row of ring cells 0 to 7, then the centre (8). */
    private static final int[][] CELLS = {
            {0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}, {1, 1}
    };
    /**
     * The highlight only ever walks the eight ring cells; the centre can be lit only on the last
     * step.
     */
    private static final int RING = 8;
    private static final int CENTRE = 8;
    /**
     * Full rounds run before the highlight heads for its target, so every draw lasts at least 24
     * steps.
     */
    private static final int ROUNDS = 3;

    /**
     * The main-thread handler lets step change the view and call invalidate directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cellRect = new RectF();
    private final Rect imageRect = new Rect();

    private List<Bitmap> bitmaps;
    private int luckIndex;
    /**
     * -1 means no cell is lit, so onDraw draws no highlight until the first step.
     */
    private int current = -1;
    private int stepsLeft;
    private OnLuckAnimationEndListener listener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            stepsLeft--;
            // The centre is reached only on the final step, and only when it is the target; every
            // other step moves one place clockwise round the ring.
            if (stepsLeft == 0 && luckIndex == CENTRE) {
                current = CENTRE;
            } else {
                current = (current + 1) % RING;
            }
            invalidate();
            if (stepsLeft > 0) {
                // The delay is taken after the decrement, so the pause before the next step
                // already belongs to the slower final stretch.
                handler.postDelayed(this, delay());
            } else if (listener != null) {
                // The message counts from luckIndex, so a draw of 9 or 10 both read as prize 9.
                listener.onLuckAnimationEnd(luckIndex, "抽中第" + (luckIndex + 1) + "个奖品");
            }
        }
    };

    public LuckyView(Context context) {
        super(context);
        init();
    }

    public LuckyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        cellPaint.setColor(Color.WHITE);
        lightPaint.setColor(Color.argb(120, 255, 196, 0));
        textPaint.setColor(Color.rgb(228, 57, 60));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setBitmap(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        invalidate();
    }

    /**
     * The draw result from the server (1 to 10).
     */
    public void setLuckNum(int luckNum) {
        // Expects 1 to 10: 3 gives cell 2 (the top-right corner), while 9 and 10 both give the
        // centre.
        luckIndex = luckNum >= 9 ? CENTRE : luckNum - 1;
    }

    public void setLuckAnimationEndListener(OnLuckAnimationEndListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the highlight from where it stands, a few rounds, slowing down, to the prize of
     * setLuckNum; then tells the listener.
     */
    public void startAnim() {
        // Cancelling a pending step stops a second tap from running two chains at once, which
        // would double the speed and corrupt stepsLeft.
        handler.removeCallbacks(step);
        // With nothing lit, or with the centre lit, the run starts from ring cell 7, so its first
        // step lands on cell 0.
        int start = current < 0 || current == CENTRE ? RING - 1 : current;
        int target = luckIndex == CENTRE ? start : luckIndex;
        // Starting from cell 7 with target cell 2 gives 24 + (2 - 7 + 8) % 8 = 27 steps, and (7 +
        // 27) % 8 = 2. For the centre, target equals start, so 24 steps return to 7 and the extra
        // step jumps to the centre.
        stepsLeft = ROUNDS * RING + (target - start + RING) % RING + (luckIndex == CENTRE ? 1 : 0);
        current = start;
        handler.postDelayed(step, delay());
    }

    /** 50 ms a step, slowing to about 400 ms over the last eight. */
    private long delay() {
        // Steps run every 50 ms until eight remain, then slow down: 95 ms with 8 left, up to 410
        // ms with 1 left.
        return stepsLeft > RING ? 50 : 50 + (RING - stepsLeft + 1) * 45L;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The board is kept square at the smaller side. When one side measures 0, as with an
        // unbounded height, the other side is used instead.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each cell is a third of the smaller side; gap spaces the cells apart and corner rounds
        // them, both scaled to the cell size.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float gap = cell * 0.04f;
        float corner = cell * 0.08f;
        textPaint.setTextSize(cell * 0.25f);
        for (int i = 0; i < CELLS.length; i++) {
            float left = CELLS[i][0] * cell + gap;
            float top = CELLS[i][1] * cell + gap;
            cellRect.set(left, top, left + cell - 2 * gap, top + cell - 2 * gap);
            canvas.drawRoundRect(cellRect, corner, corner, cellPaint);

            // A missing list, a short list or a null entry leaves that cell empty, except the
            // centre, which then shows its text.
            Bitmap bitmap = bitmaps != null && i < bitmaps.size() ? bitmaps.get(i) : null;
            if (bitmap != null) {
                int inset = (int) (cell * 0.08f);
                imageRect.set((int) cellRect.left + inset, (int) cellRect.top + inset,
                        (int) cellRect.right - inset, (int) cellRect.bottom - inset);
                // The picture is scaled into the cell minus an 8% inset, whatever its own aspect
                // ratio.
                canvas.drawBitmap(bitmap, null, imageRect, null);
            } else if (i == CENTRE) {
                // ascent is negative, so subtracting half of ascent plus descent moves the
                // baseline down until the text is centred vertically.
                canvas.drawText("抽奖", cellRect.centerX(),
                        cellRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
            if (i == current) {
                // The translucent highlight is drawn over the cell's content, so the prize stays
                // visible underneath it.
                canvas.drawRoundRect(cellRect, corner, corner, lightPaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending step ends the run when the view leaves the window; the listener is
        // then never called for that draw.
        handler.removeCallbacks(step);
    }
}
