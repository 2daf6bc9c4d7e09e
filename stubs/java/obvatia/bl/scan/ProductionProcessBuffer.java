package obvatia.bl.scan;

import obvatia.dto.DTOCode;

/**
 * Stand-in for the app server's client library: a buffer between two production steps,
 * watched by UHF readers.
 */
public class ProductionProcessBuffer extends DTOCode {

	public ProductionProcessBuffer(long ID, String description) {
		super(ID, description);
	}
}
