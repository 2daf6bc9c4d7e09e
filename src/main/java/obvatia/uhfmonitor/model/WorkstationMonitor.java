/*
 * Pairs a workstation DTO with the plant's last-seen hours; the check runs against the current
 * clock on each call.
 */
package obvatia.uhfmonitor.model;

import obvatia.dto.uhf.MonitorWorkstationDTO;

/**
 * A workstation's reader, and whether it was seen within the plant's last-seen hours.
 */
public class WorkstationMonitor {

    private final MonitorWorkstationDTO monitorWorkstationDTO;
    private final int lastSeenNoOfHours;

    public WorkstationMonitor(MonitorWorkstationDTO monitorWorkstationDTO, int lastSeenNoOfHours) {
        this.monitorWorkstationDTO = monitorWorkstationDTO;
        this.lastSeenNoOfHours = lastSeenNoOfHours;
    }

    public MonitorWorkstationDTO getMonitorWorkstationDTO() {
        return monitorWorkstationDTO;
    }

    /**
     * With 4 hours the cutoff is now minus 14,400,000 ms, so a reader seen 10 hours ago, or never
     * (null), fails.
     */
    public boolean isSeenWithinLastHours() {
        return monitorWorkstationDTO.getLastSeen() != null
                && monitorWorkstationDTO.getLastSeen().getTime() >= System.currentTimeMillis() - lastSeenNoOfHours * 3600000L;
    }
}
