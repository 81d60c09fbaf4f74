package controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The play/pause icon of the player screen: a play triangle (level 0) or two pause bars
 * (level 1). An animated change morphs for 200 ms and further animated requests are ignored
 * while it runs, so the player screen's "showPlay(true); showPause(true)" pair flips the icon
 * once; the level changes when the morph ends. A change without animation applies at once.
 */
public class ScreenLockHelper extends Drawable {

    private static final int LEVEL_PLAY = 0;
    private static final int LEVEL_PAUSE = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** 0 = play triangle, 1 = pause bars; in between while morphing. */
    private float morph;

    public ScreenLockHelper() {
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    public void showPlay(boolean animate) {
        show(LEVEL_PLAY, animate);
    }

    public void showPause(boolean animate) {
        show(LEVEL_PAUSE, animate);
    }

    private void show(final int level, boolean animate) {
        if (!animate) {
            if (animator != null) {
                animator.cancel();
            }
            morph = level;
            setLevel(level);
            invalidateSelf();
        } else if ((animator == null || !animator.isRunning()) && getLevel() != level) {
            animator = ValueAnimator.ofFloat(morph, level).setDuration(200);
            animator.addUpdateListener(a -> {
                morph = (Float) a.getAnimatedValue();
                invalidateSelf();
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    setLevel(level);
                }
            });
            animator.start();
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        if (morph >= 0.5f) {
            canvas.drawRect(b.left + w * 0.25f, b.top + h * 0.2f, b.left + w * 0.42f, b.top + h * 0.8f, paint);
            canvas.drawRect(b.left + w * 0.58f, b.top + h * 0.2f, b.left + w * 0.75f, b.top + h * 0.8f, paint);
        } else {
            Path path = new Path();
            path.moveTo(b.left + w * 0.3f, b.top + h * 0.2f);
            path.lineTo(b.left + w * 0.8f, b.top + h * 0.5f);
            path.lineTo(b.left + w * 0.3f, b.top + h * 0.8f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
