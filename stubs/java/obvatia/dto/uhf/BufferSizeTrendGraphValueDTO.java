package obvatia.dto.uhf;

/**
 * Stand-in for the app server's client library: a buffer's item count at one time
 * ("yyyy-MM-dd HH:mm").
 */
public class BufferSizeTrendGraphValueDTO {

	private String time;
	private int value;

	public BufferSizeTrendGraphValueDTO() {
	}

	public BufferSizeTrendGraphValueDTO(String time, int value) {
		this.time = time;
		this.value = value;
	}

	public String getTime() {
		return time;
	}

	public int getValue() {
		return value;
	}
}
