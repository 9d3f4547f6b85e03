/*
 * Mutable int holder whose count starts at 0.
 */
package holder;

public class Counter {
	private int count;

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
