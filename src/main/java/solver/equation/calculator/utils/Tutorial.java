/*
 * Configured through a chain of calls and then show. setContentView fills the overlay with a hint
 * layout, on picks the target, addCircle or addRoundRect picks the hole shape, and onClick sets
 * the tap action. The hole is worked out again from the target's window position on every draw and
 * every touch. dismiss detaches the overlay and notifies the listener, and the overlay also
 * dismisses itself once its target stops being shown.
 */
package solver.equation.calculator.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * First-run overlay: it dims the activity, shows a hint layout and leaves a hole around one target
 * view. A tap inside the hole goes to the onClick listener; every other tap is swallowed.
 */
public class Tutorial {

    public interface Listener {
        void onDismiss();
    }

    private final Activity activity;
    private final Overlay overlay;
    private View target;
    private boolean circle;
    private View.OnClickListener targetClick;
    private Listener listener;

    private Tutorial(Activity activity) {
        this.activity = activity;
        overlay = new Overlay(activity);
    }

    public static Tutorial from(Activity activity) {
        return new Tutorial(activity);
    }

    public Tutorial setContentView(int layout) {
        // Clears earlier content, so a second call leaves only the newest hint layout as the
        // overlay's children.
        overlay.removeAllViews();
        LayoutInflater.from(activity).inflate(layout, overlay, true);
        return this;
    }

    /**
     * Sets a click listener on the hint content; layout is the layout given to setContentView.
     */
    public Tutorial onClickContentView(int layout, View.OnClickListener clickListener) {
        // The layout argument is not read: the listener goes on the overlay's first child, and
        // with no content this does nothing.
        if (overlay.getChildCount() > 0) overlay.getChildAt(0).setOnClickListener(clickListener);
        return this;
    }

    public Tutorial setFitsSystemWindows(boolean fits) {
        overlay.setFitsSystemWindows(fits);
        return this;
    }

    public Tutorial on(int id) {
        // Looks the id up at call time, so the view must already be in the activity; an unknown id
        // leaves a null target and no hole.
        return on(activity.findViewById(id));
    }

    public Tutorial on(View view) {
        target = view;
        return this;
    }

    public Tutorial addRoundRect() {
        circle = false;
        return this;
    }

    public Tutorial addCircle() {
        circle = true;
        return this;
    }

    public Tutorial onClick(View.OnClickListener clickListener) {
        targetClick = clickListener;
        return this;
    }

    public Tutorial show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added to the decor view so it covers the whole window; attaching then starts the target
        // watch in onAttachedToWindow.
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public Tutorial setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void dismiss() {
        // The parent check makes repeat calls do nothing, so onDismiss fires at most once per
        // attachment.
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            if (listener != null) listener.onDismiss();
        }
    }

    private class Overlay extends FrameLayout {
        private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole = new RectF();
        private final Path path = new Path();
        /** The overlay goes once its target is hidden (back closes the keyboard under it). */
        private final ViewTreeObserver.OnGlobalLayoutListener targetGone = () -> {
            // Posted rather than run inline, so the overlay is not removed from the tree while the
            // layout pass is still calling listeners.
            if (target != null && !target.isShown()) post(Tutorial.this::dismiss);
        };

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            // Alpha 170 of 255 darkens the screen to about two thirds black.
            dim.setColor(Color.argb(170, 0, 0, 0));
            ring.setColor(Color.WHITE);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(4);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            getViewTreeObserver().addOnGlobalLayoutListener(targetGone);
        }

        @Override
        protected void onDetachedFromWindow() {
            getViewTreeObserver().removeOnGlobalLayoutListener(targetGone);
            super.onDetachedFromWindow();
        }

        /** The target's bounds in this overlay's coordinates, padded a little. */
        private boolean findHole() {
            if (target == null) return false;
            int[] own = new int[2];
            int[] at = new int[2];
            // Both positions are window coordinates, so subtracting the overlay's own origin
            // converts the target's position into overlay space. A 50x40 target at (100, 300) over
            // an overlay at (0, 0) gives, with the 8 px pad, a hole from (92, 292) to (158, 348).
            getLocationInWindow(own);
            target.getLocationInWindow(at);
            float left = at[0] - own[0];
            float top = at[1] - own[1];
            hole.set(left - 8, top - 8, left + target.getWidth() + 8, top + target.getHeight() + 8);
            return true;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            path.reset();
            // With EVEN_ODD the area inside both the full rect and the hole counts as outside, so
            // drawPath paints everything except the hole.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (findHole()) {
                if (circle) {
                    // The radius is half the longer side of the padded hole; a 66x56 hole gets a
                    // radius of 33.
                    path.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
                } else {
                    path.addRoundRect(hole, 16, 16, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, dim);
            if (target != null) {
                if (circle) {
                    canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, ring);
                } else {
                    canvas.drawRoundRect(hole, 16, 16, ring);
                }
            }
            // Children are drawn after the dim layer, so the hint content stays undimmed.
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Intercepting only inside the hole sends those touches to onTouchEvent; touches
            // elsewhere reach the hint children first.
            return findHole() && hole.contains(event.getX(), event.getY());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The tap fires on ACTION_UP inside the hole; returning true for every event keeps
            // each gesture here, away from the activity.
            if (event.getAction() == MotionEvent.ACTION_UP && findHole()
                    && hole.contains(event.getX(), event.getY()) && targetClick != null) {
                targetClick.onClick(target);
            }
            return true;
        }
    }
}
