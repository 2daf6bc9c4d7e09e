package obvatia.dto.uhf;

/**
 * Stand-in for the app server's client library: the filter of a buffer query; -1 means any.
 */
public class FilterOptionsMonitorSelectionDTO {

	private final long productGroupID;
	private final long productID;
	private final long sizeDefinitionID;
	private final long customerID;

	public FilterOptionsMonitorSelectionDTO(long productGroupID, long productID, long sizeDefinitionID, long customerID) {
		this.productGroupID = productGroupID;
		this.productID = productID;
		this.sizeDefinitionID = sizeDefinitionID;
		this.customerID = customerID;
	}

	public boolean accepts(long productGroupID, long productID, long sizeDefinitionID, long customerID) {
		return (this.productGroupID == -1 || this.productGroupID == productGroupID) && (this.productID == -1 || this.productID == productID)
				&& (this.sizeDefinitionID == -1 || this.sizeDefinitionID == sizeDefinitionID) && (this.customerID == -1 || this.customerID == customerID);
	}
}
