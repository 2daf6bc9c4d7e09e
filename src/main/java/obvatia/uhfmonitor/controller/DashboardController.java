/*
 * Builds a per-plant dashboard that groups monitored workstations by transaction type. Init asks
 * the service for the plant's workstations per type and wraps each one with its last-seen hour
 * count from the login controller; refresh simply reruns init. The page reads either the raw map
 * or a list sorted by the monitor comparator. Two navigation methods switch to the reader or
 * buffer dashboard.
 */
package obvatia.uhfmonitor.controller;

import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.TransactionTypeComparatorForUhfMonitor;
import obvatia.dto.uhf.MonitorWorkstationDTO;
import obvatia.uhfmonitor.model.MonitorTransactionType;
import obvatia.uhfmonitor.model.WorkstationMonitor;
import obvatia.uhfmonitor.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;

import org.omnifaces.util.Faces;

@ManagedBean
@ViewScoped
public class DashboardController extends AbstractDashboardController {

    @ManagedProperty("#{loginController}")
    private LoginController loginController;

    /**
     * Keeps the service map's insertion order and is replaced wholesale on each load.
     */
    private Map<TransactionType, List<WorkstationMonitor>> workstations = new LinkedHashMap<>();

    @PostConstruct
    public void init() {
        try {
            long plantID = initPlant();
            // A negative plant ID ends init without loading. On refresh this keeps the previous
            // workstations; on first load the map stays empty.
            if (plantID < 0)
                return;

            Map<TransactionType, List<MonitorWorkstationDTO>> map = Utils.getWebClientProxyNoSession().getUhfMgrWihtoutSession().getWorkstationsForTransactionTypes(plantID);
            initializeWorkstations(map);
        } catch (Exception ex) {
            Utils.handleException("DashboardController init failed ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
            // On any failure the dashboard falls back to an empty map rather than showing partial
            // data.
            workstations = new LinkedHashMap<>();
        }
    }

    private void initializeWorkstations(Map<TransactionType, List<MonitorWorkstationDTO>> map) {
        workstations = new LinkedHashMap<>();
        // Each DTO list becomes a new ArrayList of WorkstationMonitor wrappers under the same
        // transaction type key.
        map.forEach((k, v) -> workstations.put(k, v.stream().map(w -> new WorkstationMonitor(w, getLastSeenNoOfHours(w))).collect(Collectors.toCollection(ArrayList::new))));
    }

    private int getLastSeenNoOfHours(MonitorWorkstationDTO w) {
        // Uses the workstation's own plant ID, not the plant ID returned by initPlant.
        return loginController.getLastSeenNumberOfHours(w.getWorkstation().getPlant().getID());
    }

    public Map<TransactionType, List<WorkstationMonitor>> getWorkstations() {
        return workstations;
    }

    public void setWorkstations(Map<TransactionType, List<WorkstationMonitor>> workstations) {
        this.workstations = workstations;
    }

    public void refresh() {
        init();
    }

    public List<MonitorTransactionType> getMonitorTransactionTypes() {
        // The list is sorted again on every call. Only transaction types present as keys in the
        // map appear.
        return workstations.keySet().stream().sorted(new TransactionTypeComparatorForUhfMonitor()).map(tt -> new MonitorTransactionType(tt, workstations.get(tt))).collect(Collectors.toList());
    }

    public LoginController getLoginController() {
        return loginController;
    }

    public void setLoginController(LoginController loginController) {
        this.loginController = loginController;
    }

    public String changeDashboardReaderView() {
        return UtilsController.navigateRedirect("/pages/readerview");
    }

    public String changeDashboardBufferView() {
        return UtilsController.navigateRedirect("/pages/bufferview");
    }
}
