package obvatia.bl.plant;

import obvatia.dto.DTOCode;

/**
 * Stand-in for the app server's client library: a plant.
 */
public class Plant extends DTOCode {

	public Plant(long ID, String description) {
		super(ID, description);
	}
}
