/*
 * Replacement for the android-wheel (kankan) library: told when the user (or scroll()) starts and
 * stops turning the wheel.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
