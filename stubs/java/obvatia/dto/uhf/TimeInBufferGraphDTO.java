package obvatia.dto.uhf;

/**
 * Stand-in for the app server's client library: how many of the items now in a buffer have been
 * there up to xAxisDuration (minutes for the first buckets, hours for the rest) and longer than
 * the bucket before.
 */
public class TimeInBufferGraphDTO {

	private final int xAxisDuration;
	private final int quantity;

	public TimeInBufferGraphDTO(int xAxisDuration, int quantity) {
		this.xAxisDuration = xAxisDuration;
		this.quantity = quantity;
	}

	public int getXAxisDuration() {
		return xAxisDuration;
	}

	public int getQuantity() {
		return quantity;
	}
}
