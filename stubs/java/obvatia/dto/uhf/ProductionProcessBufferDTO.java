package obvatia.dto.uhf;

import obvatia.bl.scan.ProductionProcessBuffer;

import java.util.List;

/**
 * Stand-in for the app server's client library: a buffer with its item count, hourly trend and
 * reader status (1 when its readers work).
 */
public class ProductionProcessBufferDTO {

	private final ProductionProcessBuffer productionProcessBuffer;
	private final int noOfItems;
	private final List<BufferSizeTrendGraphValueDTO> graphValues;
	private final int readerStatus;

	public ProductionProcessBufferDTO(ProductionProcessBuffer productionProcessBuffer, int noOfItems, List<BufferSizeTrendGraphValueDTO> graphValues, int readerStatus) {
		this.productionProcessBuffer = productionProcessBuffer;
		this.noOfItems = noOfItems;
		this.graphValues = graphValues;
		this.readerStatus = readerStatus;
	}

	public ProductionProcessBuffer getProductionProcessBuffer() {
		return productionProcessBuffer;
	}

	public int getNoOfItems() {
		return noOfItems;
	}

	public List<BufferSizeTrendGraphValueDTO> getGraphValues() {
		return graphValues;
	}

	public int getReaderStatus() {
		return readerStatus;
	}
}
