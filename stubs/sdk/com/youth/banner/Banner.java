// Stand-in for the 1.x banner view: one ImageView per image, filled through the given ImageLoader;
// while auto play is on it turns to the next image every delay ms.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = this::turn;
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private int delayTime = 2000, current;
    private boolean autoPlay = true, started;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The indicator style; this stand-in draws no indicator. */
    public Banner setBannerStyle(int style) {
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setDelayTime(int ms) {
        delayTime = ms;
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner isAutoPlay(boolean on) {
        autoPlay = on;
        schedule();
        return this;
    }

    /**
     * Unlike the real 1.x banner, which pages through a swipeable ViewPager, this stub only
     * switches child visibility, so there is no swipe, slide animation or indicator.
     */
    public Banner start() {
        removeAllViews();
        for (Object path : images) {
            ImageView view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), path, view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        started = true;
        show(0);
        schedule();
        return this;
    }

    private void turn() {
        show(current + 1);
        schedule();
    }

    private void show(int index) {
        int n = getChildCount();
        current = n == 0 ? 0 : index % n;
        for (int i = 0; i < n; i++) getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
    }

    private void schedule() {
        handler.removeCallbacks(turn);
        if (autoPlay && started && getChildCount() > 1) handler.postDelayed(turn, delayTime);
    }
}
