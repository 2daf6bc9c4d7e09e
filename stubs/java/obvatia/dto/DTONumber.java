package obvatia.dto;

/**
 * Stand-in for the app server's client library: an entity that the business numbers, such as a customer.
 */
public class DTONumber extends DTOCode {

	public DTONumber(long ID, String description) {
		super(ID, description);
	}
}
