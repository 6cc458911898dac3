/*
 * Draws adapter drawables as equal sectors of a circle under a pointer at the top, and spins the
 * wheel to a chosen slot. The angle field is the only rotation state: spinTo's animator writes it
 * on each frame, onDraw reads it, and the listener hears the position once the spin ends. Only one
 * spin runs at a time, and detaching cancels it without a report.
 */
package com.belvevik.minecraft.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.belvevik.minecraft.wheelview.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A round wheel of adapter slots with a pointer at the top. Slot 0 starts under the pointer and
 * the others follow clockwise. spinTo turns the wheel until the chosen slot is under the pointer.
 */
public class WheelView extends View {
    private static final int FULL_TURNS = 5;
    private static final long SPIN_DURATION_MS = 3000;

    /**
     * Filled once in setAdapter, so adapter changes show only after setAdapter is called again.
     * Null entries leave empty sectors.
     */
    private final List<Drawable> slots = new ArrayList<>();
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();
    private OnWheelItemClickListener listener;
    /**
     * Non-null exactly while a spin runs; spinTo uses it as the busy flag.
     */
    private ValueAnimator animator;
    // Clockwise rotation of the whole wheel, in degrees
    private float angle = 0f;

    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView wheelView, int position, boolean isSelected);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pointerPaint.setColor(Color.DKGRAY);
    }

    public void setAdapter(AbstractWheelAdapter<?> adapter) {
        this.slots.clear();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                this.slots.add(adapter.getDrawable(i));
            }
        }
        invalidate();
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Spins a few full turns, slowing down, and stops with slot position under the pointer.
     * Ignored while a spin is running or when position is not a slot.
     */
    public void spinTo(final int position) {
        if (this.animator != null || position < 0 || position >= this.slots.size()) {
            return;
        }
        float sweep = 360f / this.slots.size();
        // Slot i sits under the pointer when the rotation is -i * sweep, modulo 360.
        float delta = ((-position * sweep - this.angle) % 360f + 360f) % 360f;
        this.animator = ValueAnimator.ofFloat(this.angle, this.angle + FULL_TURNS * 360f + delta);
        this.animator.setDuration(SPIN_DURATION_MS);
        this.animator.setInterpolator(new DecelerateInterpolator(2f));
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                // Reducing modulo 360 keeps later start values small; 2070 becomes 270, the same
                // position on screen.
                angle = angle % 360f;
                invalidate();
                if (listener != null) {
                    listener.onWheelItemClick(WheelView.this, position, true);
                }
            }
        });
        this.animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drop the spin without reporting a result to a caller that is going away.
        if (this.animator != null) {
            // The listeners are removed first because cancel ends the animation, which would
            // otherwise run onAnimationEnd and report the position.
            this.animator.removeAllListeners();
            this.animator.cancel();
            this.animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float r = Math.min(w, h) / 2f;
        int count = this.slots.size();
        // When padding leaves no space or there are no slots, nothing is drawn, not even the
        // pointer.
        if (r <= 0 || count == 0) {
            return;
        }
        float sweep = 360f / count;
        float half = sweep / 2f;
        this.oval.set(cx - r, cy - r, cx + r, cy + r);
        // The sector of a slot centred on the top; each slot is drawn there, then rotated.
        this.path.reset();
        if (count == 1) {
            this.path.addCircle(cx, cy, r, Path.Direction.CW);
        } else {
            this.path.moveTo(cx, cy);
            // Path angles run clockwise from three o'clock, so -90 is the top. With 4 slots the
            // arc spans -135 to -45.
            this.path.arcTo(this.oval, -90f - half, sweep);
            this.path.close();
        }
        double rad = Math.toRadians(Math.min(half, 90f));
        float halfWidth = (float) (r * Math.sin(rad));
        // The drawable's box spans the sector's width at the rim down to the centre. With 4 slots
        // half is 45, so the box is 1.41r wide and runs from the top of the circle to cy. A single
        // slot gets the full 2r square.
        float bottom = half <= 90f ? cy : cy - (float) (r * Math.cos(Math.toRadians(half)));
        for (int i = 0; i < count; i++) {
            Drawable d = this.slots.get(i);
            if (d == null) {
                continue;
            }
            canvas.save();
            // The canvas is rotated before clipping, so the top sector turns with the slot and
            // slot i lands i sectors clockwise from the rotated start.
            canvas.rotate(this.angle + i * sweep, cx, cy);
            canvas.clipPath(this.path);
            d.setBounds(Math.round(cx - halfWidth), Math.round(cy - r), Math.round(cx + halfWidth), Math.round(bottom));
            d.draw(canvas);
            canvas.restore();
        }
        // Pointer: a small triangle at the top, pointing into the wheel
        float p = r / 12f;
        this.path.reset();
        this.path.moveTo(cx - p, cy - r);
        this.path.lineTo(cx + p, cy - r);
        this.path.lineTo(cx, cy - r + 2 * p);
        this.path.close();
        canvas.drawPath(this.path, this.pointerPaint);
    }
}
