/*
 * Holds a transaction type and its workstation monitors in final fields; the list is kept as
 * passed in, not copied.
 */
package obvatia.uhfmonitor.model;

import obvatia.bl.scan.TransactionType;

import java.util.List;

/**
 * A transaction type with its workstations, as one group of the reader view.
 */
public class MonitorTransactionType {

    private final TransactionType transactionType;
    private final List<WorkstationMonitor> workstationMonitors;

    public MonitorTransactionType(TransactionType transactionType, List<WorkstationMonitor> workstationMonitors) {
        this.transactionType = transactionType;
        this.workstationMonitors = workstationMonitors;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    /**
     * Returns the stored list itself, so a caller's changes show here too.
     */
    public List<WorkstationMonitor> getWorkstationMonitors() {
        return workstationMonitors;
    }
}
