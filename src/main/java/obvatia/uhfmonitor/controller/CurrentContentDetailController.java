/*
 * Backs a page listing the top products in one production process buffer. Init resolves the plant,
 * reads the buffer ID from the session and fetches the list using the current filter selection.
 * Every filter handler ends in a reload through the same loader, so the list reflects the last
 * successful fetch with the shared filter model's selection. The session attribute is not written
 * here; it is set by the page that navigated here, such as BufferViewDetailsController.
 */
package obvatia.uhfmonitor.controller;

import obvatia.dto.uhf.FilterOptionsMonitorSelectionDTO;
import obvatia.dto.uhf.ProductPerProcessBufferDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.uhfmonitor.model.FilterCriteriaModel;
import obvatia.uhfmonitor.util.Utils;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;
import javax.faces.event.AjaxBehaviorEvent;

import org.omnifaces.util.Faces;

@ManagedBean
@ViewScoped
public class CurrentContentDetailController extends AbstractDashboardController {

	@ManagedProperty("#{filterCriteriaController}")
	private FilterCriteriaController filterCriteriaController;

	@ManagedProperty("#{filterCriteriaModel}")
	private FilterCriteriaModel filterCriteriaModel;

	private long productionProcessBufferID;
	private List<ProductPerProcessBufferDTO> productProcessBufferInfo;


	@PostConstruct
	public void init() {
		// initPlant must run first because the loader uses currentPlant. A missing session ID
		// makes the unboxing cast throw NullPointerException, which the catch reports, leaving the
		// list null.
		try {
			initPlant();
			productionProcessBufferID = (Long) Utils.getAndSetSessionAttribute("productionProcessBufferID");

			loadProductProcessBufferInfo();
		} catch (Exception ex) {
			Utils.handleException("Exception at CurrentContentDetailController initialization ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}

	}

	private void loadProductProcessBufferInfo() throws ServerArchipelException {
		// Unselected filters are sent as -1. For example, with only customer 12 chosen, the DTO
		// receives -1, -1, -1, 12.
		long productGroupID = filterCriteriaModel.getProductGroup() != null ? filterCriteriaModel.getProductGroup().getID() : -1;
		long productID = filterCriteriaModel.getProduct() != null ? filterCriteriaModel.getProduct().getID() : -1;
		long sizeDefinitionID = filterCriteriaModel.getSizeDefinition() != null ? filterCriteriaModel.getSizeDefinition().getID() : -1;
		long customerID = filterCriteriaModel.getCustomer() != null ? filterCriteriaModel.getCustomer().getID() : -1;

		// If the fetch throws, the assignment never happens, so the previous list stays on the
		// page.
		productProcessBufferInfo = Utils.getProxy().getUhfMonitorMgr().findTopProductsPerProcessBuffer(currentPlant.getID(), productionProcessBufferID, new FilterOptionsMonitorSelectionDTO(productGroupID, productID, sizeDefinitionID, customerID));
	}


	@Override
	public boolean isBackButtonVisible() {
		return true;
	}

	public List<ProductPerProcessBufferDTO> getProductProcessBufferInfo() {
		return productProcessBufferInfo;
	}

	public void setProductProcessBufferInfo(List<ProductPerProcessBufferDTO> productProcessBufferInfo) {
		this.productProcessBufferInfo = productProcessBufferInfo;
	}

	public FilterCriteriaController getFilterCriteriaController() {
		return filterCriteriaController;
	}

	public void setFilterCriteriaController(FilterCriteriaController filterCriteriaController) {
		this.filterCriteriaController = filterCriteriaController;
	}

	public FilterCriteriaModel getFilterCriteriaModel() {
		return filterCriteriaModel;
	}

	public void setFilterCriteriaModel(FilterCriteriaModel filterCriteriaModel) {
		this.filterCriteriaModel = filterCriteriaModel;
	}

	public long getProductionProcessBufferID() {
		return productionProcessBufferID;
	}

	public void setProductionProcessBufferID(long productionProcessBufferID) {
		this.productionProcessBufferID = productionProcessBufferID;
	}

	/**
	 * The filter controller call sits outside any try, so only exceptions from the reload reach
	 * handleException. The controller must update the selection before filterCriteriaChanged reads
	 * it.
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

	/**
	 * No filter controller call here; it reloads with whatever customer the model already holds.
	 */
	public void customerSelectionChanged() {
		filterCriteriaChanged();
	}

	public void clearFields() {
		try {
			// Clearing happens before the reload, so the list is fetched with the selection left
			// after clearing.
			filterCriteriaController.clearFields();
			loadProductProcessBufferInfo();
		} catch (Exception ex) {
			Utils.handleException("Exception on clearFields ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	public void filterCriteriaChanged() {
		try {
			loadProductProcessBufferInfo();
		} catch (Exception ex) {
			Utils.handleException("Exception on filterCriteriaChanged ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

}
