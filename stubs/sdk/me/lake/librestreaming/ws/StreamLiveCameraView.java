// Stand-in for the live-stream camera view: no camera and no network. startStreaming checks the push
// url and reports the result to its listeners; takeScreenShot hands back a plain bitmap.
package me.lake.librestreaming.ws;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.core.listener.RESScreenShotListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class StreamLiveCameraView extends View {
    private final List<RESConnectionListener> listeners = new ArrayList<>();
    private StreamAVOption option;
    private BaseHardVideoFilter filter;
    private boolean streaming;

    public StreamLiveCameraView(Context context) {
        super(context);
    }

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, StreamAVOption option) {
        this.option = option;
    }

    public void addStreamStateListener(RESConnectionListener listener) {
        listeners.add(listener);
    }

    /**
     * The filter is only stored and never applied, whereas the real view runs it over the camera
     * frames it streams.
     */
    public void setHardVideoFilter(BaseHardVideoFilter filter) {
        this.filter = filter;
    }

    public boolean isStreaming() {
        return streaming;
    }

    /** An rtmp:// url with a host opens (result 0); any other url fails (result -1). */
    public void startStreaming(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        streaming = uri != null && "rtmp".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
        for (RESConnectionListener l : new ArrayList<>(listeners)) l.onOpenConnectionResult(streaming ? 0 : -1);
    }

    public void stopStreaming() {
        if (!streaming) return;
        streaming = false;
        for (RESConnectionListener l : new ArrayList<>(listeners)) l.onCloseConnectionResult(0);
    }

    public void takeScreenShot(RESScreenShotListener listener) {
        // The bitmap is blank, not a camera frame as in the real view, and falls back to 320x240
        // before layout.
        int w = getWidth() > 0 ? getWidth() : 320, h = getHeight() > 0 ? getHeight() : 240;
        listener.onScreenShotResult(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    public void destroy() {
        stopStreaming();
        listeners.clear();
    }
}
