package obvatia.bl.plant;

/**
 * Stand-in for the app server's client library: a workstation (here a UHF reader) of a plant.
 */
public class Workstation {

	private final String description;
	private final Plant plant;

	public Workstation(String description, Plant plant) {
		this.description = description;
		this.plant = plant;
	}

	public String getDescription() {
		return description;
	}

	public Plant getPlant() {
		return plant;
	}
}
