package obvatia.uhfmonitor.model;

import java.util.List;

/**
 * The buffers that share one sequence number, as one row of the buffer view.
 */
public class SequenceNumberProductionProcessBuffer {

    private final int sequenceNumber;
    private final List<ProductionProcessBufferMonitor> monitors;

    public SequenceNumberProductionProcessBuffer(int sequenceNumber, List<ProductionProcessBufferMonitor> monitors) {
        this.sequenceNumber = sequenceNumber;
        this.monitors = monitors;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public List<ProductionProcessBufferMonitor> getMonitors() {
        return monitors;
    }
}
