package obvatia.uhfmonitor.controller;

import obvatia.bl.plant.Plant;
import obvatia.uhfmonitor.util.Utils;

import java.io.Serializable;

/**
 * The plant that a dashboard page shows, and its top bar.
 */
public abstract class AbstractDashboardController implements Serializable {

	protected Plant currentPlant;
	protected String plantDescription;

	/**
	 * @return the ID of the selected plant, or -1 when none is configured or found
	 */
	protected long initPlant() {
		currentPlant = Utils.getSelectedPlant();
		plantDescription = currentPlant == null ? null : currentPlant.getDescription();
		return currentPlant == null ? -1 : currentPlant.getID();
	}

	public boolean isBackButtonVisible() {
		return false;
	}

	public String getTitleForTopBar() {
		return plantDescription == null ? Utils.translate("appTitle") : Utils.translate("appTitle") + " - " + plantDescription;
	}
}
