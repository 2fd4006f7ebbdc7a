/*
 * Lazily created singleton that reads screen values from AppEnvironment on every call and caches
 * nothing; each get/getScreen pair returns the same number.
 */
package cc.zendelor.bang.util;

/**
 * 屏幕信息，取自AppEnvironment
 */
public class ScreenInfo {

    private static ScreenInfo instance;

    public static ScreenInfo getInstance() {
        if (null == instance) {
            instance = new ScreenInfo();
        }
        return instance;
    }

    public int getWidth() {
        return AppEnvironment.getInstance().getScreenWidth();
    }

    public int getHeight() {
        return AppEnvironment.getInstance().getScreenHeight();
    }

    public int getScreenWidth() {
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public float getScale() {
        return AppEnvironment.getInstance().getScale();
    }

    public float getScaleX() {
        // Width relative to a 640 px base; a 1080 px wide screen gives 1.6875.
        return getWidth() / 640f;
    }

    public float getScaleY() {
        // Height relative to an 1136 px base; a 1920 px tall screen gives about 1.69.
        return getHeight() / 1136f;
    }

    public float getDensity() {
        return AppEnvironment.getInstance().getDensity();
    }
}
