// Stand-in for the live-stream library's video filter base (no GL here).
package me.lake.librestreaming.filter.hardvideofilter;

public abstract class BaseHardVideoFilter {
}
