// Stand-in for the GPUImage 1.x filter base (no GL here; a filter is only a marker).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
