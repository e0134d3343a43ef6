// Stand-in for the live-stream library's filter chain.
package me.lake.librestreaming.filter.hardvideofilter;

import java.util.List;

public class HardVideoGroupFilter extends BaseHardVideoFilter {
    private final List<BaseHardVideoFilter> filters;

    public HardVideoGroupFilter(List<BaseHardVideoFilter> filters) {
        this.filters = filters;
    }
}
