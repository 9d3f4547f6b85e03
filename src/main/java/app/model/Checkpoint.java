/*
 * Holds a mutable timestamp and count with plain getters and setters; neither value is checked
 * when set.
 */
package app.model;

public class Checkpoint {
	// 检查点时间
	private long timestamp;
	private int count;
	public Checkpoint(long timeStamp, int count)
	{
		this.timestamp = timeStamp;
		this.count = count;
	}

	public long getTimestamp(){
		return timestamp;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setTimestamp(long time)
	{
		this.timestamp = time;
	}

	public int getCount()
	{
		return this.count;
	}
}
