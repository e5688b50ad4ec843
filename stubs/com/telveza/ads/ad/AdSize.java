/* Stand-in for the ad SDK's AdSize (not available here): a width and height in dp. Used by the
 * app (MainActivity, DeviceUtils) and by the mediation adapters (getWidth/getHeight). */
package com.telveza.ads.ad;

public class AdSize {
    /** Standard phone banner, 320x50 dp. */
    public static final AdSize DEFAULT = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
