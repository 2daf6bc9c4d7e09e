/*
 * In this stub the lists are kept as passed, not copied, so later changes by the caller show
 * through the getters.
 */
package obvatia.dto.uhf;

import java.util.List;

/**
 * Stand-in for the app server's client library: the charts' values for one buffer.
 */
public class ProductionProcessBufferDetailsDTO {

	private final List<BufferSizeTrendGraphValueDTO> bufferSizeTrendValues;
	private final List<TimeInBufferGraphDTO> timeInBufferGraphValues;
	private final List<InfluxOutfluxGraphValueDTO> influxOutfluxGraphValues;

	public ProductionProcessBufferDetailsDTO(List<BufferSizeTrendGraphValueDTO> bufferSizeTrendValues, List<TimeInBufferGraphDTO> timeInBufferGraphValues,
			List<InfluxOutfluxGraphValueDTO> influxOutfluxGraphValues) {
		this.bufferSizeTrendValues = bufferSizeTrendValues;
		this.timeInBufferGraphValues = timeInBufferGraphValues;
		this.influxOutfluxGraphValues = influxOutfluxGraphValues;
	}

	public List<BufferSizeTrendGraphValueDTO> getBufferSizeTrendValues() {
		return bufferSizeTrendValues;
	}

	public List<TimeInBufferGraphDTO> getTimeInBufferGraphValues() {
		return timeInBufferGraphValues;
	}

	public List<InfluxOutfluxGraphValueDTO> getInfluxOutfluxGraphValues() {
		return influxOutfluxGraphValues;
	}
}
