package obvatia.dto;

/**
 * Stand-in for the app server's client library: an entity known by its ID and description. Its
 * text form is unique per ID, as select-item converters need.
 */
public class DTOCode {

	private final long ID;
	private final String description;

	public DTOCode(long ID, String description) {
		this.ID = ID;
		this.description = description;
	}

	public long getID() {
		return ID;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ID;
	}
}
