// Stand-in for the GPUImage 1.x add-blend filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageAddBlendFilter extends GPUImageFilter {
}
