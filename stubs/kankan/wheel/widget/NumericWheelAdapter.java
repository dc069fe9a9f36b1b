/*
 * Stand-in for the kankan wheel widget library: a wheel adapter holding the whole numbers
 * minValue..maxValue (both included).
 */
package kankan.wheel.widget;

public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.valueOf(minValue + index);
	}
}
