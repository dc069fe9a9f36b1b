/*
 * Stand-in for the kankan wheel widget library: told when a WheelView's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	/** Called with the old and the new current item index of the wheel. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
