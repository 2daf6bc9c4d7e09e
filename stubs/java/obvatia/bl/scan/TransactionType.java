package obvatia.bl.scan;

import obvatia.dto.DTOCode;

/**
 * Stand-in for the app server's client library: the kind of transaction that a workstation books.
 */
public class TransactionType extends DTOCode {

	public TransactionType(long ID, String description) {
		super(ID, description);
	}
}
