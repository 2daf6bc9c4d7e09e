package obvatia.dto.uhf;

import obvatia.bl.plant.Workstation;

import java.util.Date;

/**
 * Stand-in for the app server's client library: a workstation with the time its reader was last
 * seen.
 */
public class MonitorWorkstationDTO {

	private final Workstation workstation;
	private final Date lastSeen;

	public MonitorWorkstationDTO(Workstation workstation, Date lastSeen) {
		this.workstation = workstation;
		this.lastSeen = lastSeen;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public Date getLastSeen() {
		return lastSeen;
	}
}
