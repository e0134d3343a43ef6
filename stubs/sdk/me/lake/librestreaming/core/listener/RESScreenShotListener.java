// Stand-in for the live-stream library's screenshot callback.
package me.lake.librestreaming.core.listener;

import android.graphics.Bitmap;

public interface RESScreenShotListener {
    void onScreenShotResult(Bitmap bitmap);
}
