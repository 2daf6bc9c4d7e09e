package obvatia.dto.uhf;

/**
 * Stand-in for the app server's client library: the items that came into and went out of a buffer
 * in the hour that ended at time ("yyyy-MM-dd HH:mm").
 */
public class InfluxOutfluxGraphValueDTO {

	private final String time;
	private final int influxQuantity;
	private final int outfluxQuantity;

	public InfluxOutfluxGraphValueDTO(String time, int influxQuantity, int outfluxQuantity) {
		this.time = time;
		this.influxQuantity = influxQuantity;
		this.outfluxQuantity = outfluxQuantity;
	}

	public String getTime() {
		return time;
	}

	public int getInfluxQuantity() {
		return influxQuantity;
	}

	public int getOutfluxQuantity() {
		return outfluxQuantity;
	}
}
