// Stand-in for the live-stream library's wrapper that applies a GPUImage filter to the stream.
package me.lake.librestreaming.ws.filter.hardfilter.extra;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class GPUImageCompatibleFilter<T extends GPUImageFilter> extends BaseHardVideoFilter {
    private final T filter;

    public GPUImageCompatibleFilter(T filter) {
        this.filter = filter;
    }
}
