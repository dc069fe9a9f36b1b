/*
 * Stand-in for the kankan wheel widget library: a wheel adapter over an array, each item shown by
 * its toString().
 */
package kankan.wheel.widget;

public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		if (index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}
}
