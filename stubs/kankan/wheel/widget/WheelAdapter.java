/*
 * Stand-in for the kankan wheel widget library: the adapter interface a WheelView reads its items
 * from (the app only passes NumericWheelAdapter and ArrayWheelAdapter to WheelView.setAdapter).
 */
package kankan.wheel.widget;

public interface WheelAdapter {

	/** Number of items on the wheel. */
	int getItemsCount();

	/** Text of the item at index, or null when index is out of range. */
	String getItem(int index);
}
