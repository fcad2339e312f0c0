/*
 * Replacement for the android-wheel (kankan) library, which Maven Central does not serve: told
 * when the wheel's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
