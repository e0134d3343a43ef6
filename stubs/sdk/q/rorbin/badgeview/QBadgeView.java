// Stand-in for the badge view: bound to a target, it lies over the target's parent and draws the number
// at the chosen corner of the target; 0 hides it. The target's parent must be a FrameLayout or RelativeLayout.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect box = new Rect(), at = new Rect();
    private final float dp;
    private View target;
    private int number, gravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        super(context);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    public QBadgeView setBadgeTextSize(float size, boolean isDp) {
        paint.setTextSize(isDp ? size * dp : size);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    public QBadgeView bindTarget(View target) {
        this.target = target;
        // The real badge view wraps the target in its own container, so it works under any parent;
        // this stub adds itself to the target's parent, so a parent of another kind is not
        // supported.
        if (getParent() == null) ((ViewGroup) target.getParent()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        setVisibility(number == 0 ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return number;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null || number == 0) return;
        // A negative number is drawn as its digits here, so -3 shows "-3", whereas the real badge
        // view draws a plain dot for negative numbers.
        String text = number > 99 ? "99+" : String.valueOf(number);
        float h = paint.getTextSize() * 1.4f;
        box.set(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        box.offset(-getLeft(), -getTop());
        Gravity.apply(gravity, (int) Math.max(h, paint.measureText(text) + h / 2), (int) h, box, at, getLayoutDirection());
        paint.setColor(Color.RED);
        canvas.drawRoundRect(new RectF(at), h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, at.exactCenterX(), at.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
