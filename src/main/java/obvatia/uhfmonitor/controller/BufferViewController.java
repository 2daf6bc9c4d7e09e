/*
 * This view-scoped bean backs a board of a plant's production process buffers grouped by sequence
 * number, and refetches them whenever a filter changes or a refresh is requested. Choosing a
 * buffer stores its ID and description in the session and redirects to either the buffer details
 * page or the BI page. The choice is made by a cookie that records which of the two was last used.
 * This bean creates that cookie with the details path when it is absent, and BIController rewrites
 * it to the BI path. The grouped map is the only data state, and the page getters rebuild model
 * objects from it on every call.
 */
package obvatia.uhfmonitor.controller;

import obvatia.dto.uhf.FilterOptionsMonitorSelectionDTO;
import obvatia.dto.uhf.ProductionProcessBufferDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.uhfmonitor.model.FilterCriteriaModel;
import obvatia.uhfmonitor.model.ProductionProcessBufferMonitor;
import obvatia.uhfmonitor.model.SequenceNumberProductionProcessBuffer;
import obvatia.uhfmonitor.util.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.omnifaces.util.Faces;

@ManagedBean
@ViewScoped
public class BufferViewController extends AbstractDashboardController{

	@ManagedProperty(value = "#{utilsController}")
	private UtilsController utilsController;
	@ManagedProperty(value = "#{filterCriteriaController}")
	private FilterCriteriaController filterCriteriaController;
	@ManagedProperty(value = "#{filterCriteriaModel}")
	private FilterCriteriaModel filterCriteriaModel;

	/**
	 * Buffers keyed by sequence number; null until the first successful fetch, and it stays null
	 * when no plant is available.
	 */
	private Map<Integer, List<ProductionProcessBufferDTO>> productionProcessBuffers;

	@PostConstruct
	public void init() {
		try {
			initPlant();
			// With no plant, nothing is loaded and no cookie is written, so the page getters
			// return empty lists.
			if (currentPlant == null) {
				return;
			}
			// Called only for its effect; the returned value is discarded.
			Utils.getAndSetSessionAttribute("productionProcessBufferID");
			saveLastUsedViewInCookie();
			refreshProductionProcessBufferBoard();
		} catch (Exception ex) {
			Utils.handleException("Problem initializing BufferViewController ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	public void refreshProductionProcessBufferBoard() {
		try {
			if (currentPlant == null) {
				return;
			}
			productionProcessBuffers = findProductionProcessBuffersPerPlant();
		} catch (Exception ex) {
			Utils.handleException("Error in refreshProductionProcessBufferBoard ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}
	
	/**
	 * The filter handlers have no catch of their own, so an exception from
	 * filterCriteriaController reaches the caller. The refresh catches its own errors.
	 */
	public void productGroupSelectionChanged(AjaxBehaviorEvent event) {
		filterCriteriaController.productGroupSelectionChanged(event);
		filterCriteriaChanged();
	}

	public void productSelectionChanged(AjaxBehaviorEvent event) {
		filterCriteriaController.productSelectionChanged(event);
		filterCriteriaChanged();
	}

	public void sizeSelectionChanged(AjaxBehaviorEvent event) {
		filterCriteriaController.sizeSelectionChanged(event);
		filterCriteriaChanged();
	}

	public void customerSelectionChanged() {
		filterCriteriaChanged();
	}
	
	public void clearFields() {
		filterCriteriaController.clearFields();
		refreshProductionProcessBufferBoard();
	}

	public void filterCriteriaChanged() {
		refreshProductionProcessBufferBoard();
	}

	public UtilsController getUtilsController() {
		return utilsController;
	}

	public void setUtilsController(UtilsController utilsController) {
		this.utilsController = utilsController;
	}

	public FilterCriteriaController getFilterCriteriaController() {
		return filterCriteriaController;
	}

	public void setFilterCriteriaController(FilterCriteriaController filterCriteriaController) {
		this.filterCriteriaController = filterCriteriaController;
	}

	public String displayDetailsOrBI() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		Map<String, String> params = context.getRequestParameterMap();
		// Long.parseLong throws NumberFormatException when the parameter is missing or not
		// numeric, for example "abc" or null.
		long productionProcessBufferID = Long.parseLong(params.get("productionProcessBufferID"));
		Faces.setSessionAttribute("productionProcessBufferID", productionProcessBufferID);
		Faces.setSessionAttribute("productionProcessBufferDescription", params.get("productionProcessBufferDescription"));
		if (isDetailsViewLastUsedPageFromCookie()) {
			return displayDetails();
		}
		return displayBI();
	}

	private boolean isDetailsViewLastUsedPageFromCookie() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		if (request.getCookies() == null) {
			// With no cookies, or none of this name, details is the default. Only a matching
			// cookie whose value is anything other than the details path, such as "/pages/biview",
			// leads to BI.
			return true;
		}
		for (Cookie c : request.getCookies()) {
			if ("lastViewUsed_BufferDetails_Or_BI".equals(c.getName())) {
				return "/pages/bufferdetailsview".equals(c.getValue());
			}
		}
		return true;
	}
	
	public String displayDetails() {
		return UtilsController.navigateRedirect("/pages/bufferdetailsview");
	}

	public String displayBI() {
		return UtilsController.navigateRedirect("/pages/biview");
	}

	public List<SequenceNumberProductionProcessBuffer> getSequenceNumbersForProcessBuffersPerPlant() {
		// One entry per map key, in the iteration order of the map as returned by the server call.
		if (productionProcessBuffers == null) {
			return Collections.emptyList();
		} else {
			return productionProcessBuffers.keySet().stream()
					.map(sn -> new SequenceNumberProductionProcessBuffer(sn, getProductionProcessBufferMonitorList(sn)))
					.collect(Collectors.toList());
		}
	}

	private List<ProductionProcessBufferMonitor> getProductionProcessBufferMonitorList(Integer sn) {
		if (productionProcessBuffers == null) {
			return Collections.emptyList();
		} else {
			// Each DTO is copied into a new ProductionProcessBufferMonitor, so every page call to
			// the getter above builds fresh objects.
			return productionProcessBuffers.get(sn).stream().map(ppb -> new ProductionProcessBufferMonitor(ppb.getProductionProcessBuffer(),
					ppb.getNoOfItems(), ppb.getGraphValues(), ppb.getReaderStatus())).collect(Collectors.toList());
		}
	}

	/**
	 * Each unselected criterion becomes -1. This fetch goes through the session-less proxy, unlike
	 * the trend controller's Utils.getProxy().
	 */
	private Map<Integer, List<ProductionProcessBufferDTO>> findProductionProcessBuffersPerPlant() throws ServerArchipelException {
		long productGroupID = filterCriteriaModel.getProductGroup() != null
				? filterCriteriaModel.getProductGroup().getID()
				: -1;
		long productID = filterCriteriaModel.getProduct() != null ? filterCriteriaModel.getProduct().getID() : -1;
		long sizeDefinitionID = filterCriteriaModel.getSizeDefinition() != null
				? filterCriteriaModel.getSizeDefinition().getID()
				: -1;
		long customerID = filterCriteriaModel.getCustomer() != null ? filterCriteriaModel.getCustomer().getID() : -1;
		return Utils.getWebClientProxyNoSession().getUhfMgrWihtoutSession()
				.findProductionProcessBuffersPerPlant(currentPlant.getID(),
						new FilterOptionsMonitorSelectionDTO(productGroupID, productID, sizeDefinitionID, customerID));
	}
	public FilterCriteriaModel getFilterCriteriaModel() {
		return filterCriteriaModel;
	}

	public void setFilterCriteriaModel(FilterCriteriaModel filterCriteriaModel) {
		this.filterCriteriaModel = filterCriteriaModel;
	}
	
	/**
	 * This cookie is intended to store the last used view "Buffer Details" or BI
	 * dashboard
	 */
	private void saveLastUsedViewInCookie() {
		// The cookie is only created when absent, so an earlier BI choice written by BIController
		// is kept; a new visitor starts on details.
		if (!cookieExists("lastViewUsed_BufferDetails_Or_BI")) {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletResponse response = (HttpServletResponse) context.getResponse();
			Cookie c = new Cookie("lastViewUsed_BufferDetails_Or_BI", "/pages/bufferdetailsview");
			response.addCookie(c);
		}
	}
	/**
	 * A null cookie array means the request carried no cookies, which is treated as not found.
	 */
	private boolean cookieExists(String cookieName) {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		if (request.getCookies() == null) {
			return false;
		}
		for (Cookie c : request.getCookies()) {
			if (cookieName.equals(c.getName())) {
				return true;
			}
		}
		return false;
	}
}
