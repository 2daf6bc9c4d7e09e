package obvatia.uhfmonitor.controller;

import obvatia.bl.plant.Plant;
import obvatia.dto.DTOCode;
import obvatia.proxy.UhfMonitorMgr;
import obvatia.uhfmonitor.model.FilterCriteriaModel;
import obvatia.uhfmonitor.util.Utils;

import java.io.Serializable;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.event.AjaxBehaviorEvent;

/**
 * Fills the filter's option lists from the app server as the selections change.
 */
@ManagedBean
@SessionScoped
public class FilterCriteriaController implements Serializable {

	@ManagedProperty("#{filterCriteriaModel}")
	private FilterCriteriaModel filterCriteriaModel;

	@PostConstruct
	public void init() {
		Plant plant = Utils.getSelectedPlant();
		if (plant != null) {
			filterCriteriaModel.setProductGroups(uhfMonitorMgr().findProductGroups(plant.getID()));
			filterCriteriaModel.setCustomers(uhfMonitorMgr().findCustomers(plant.getID()));
		}
	}

	/**
	 * Offers the group's products; a product that is not among them falls away, and with it the
	 * sizes.
	 */
	public void productGroupSelectionChanged(AjaxBehaviorEvent event) {
		DTOCode productGroup = filterCriteriaModel.getProductGroup();
		filterCriteriaModel.setProducts(productGroup == null ? null : uhfMonitorMgr().findProducts(productGroup.getID()));
		filterCriteriaModel.setProductActive(productGroup != null);
		productSelectionChanged(event);
	}

	public void productSelectionChanged(AjaxBehaviorEvent event) {
		DTOCode product = filterCriteriaModel.getProduct();
		filterCriteriaModel.setSizes(product == null ? null : uhfMonitorMgr().findSizes(product.getID()));
		filterCriteriaModel.setSizeActive(product != null);
	}

	/**
	 * A size has no dependent list; the model only drops a size that its product does not offer.
	 */
	public void sizeSelectionChanged(AjaxBehaviorEvent event) {
		filterCriteriaModel.getSizeDefinition();
	}

	public void clearFields() {
		filterCriteriaModel.setProductGroup(null);
		filterCriteriaModel.setCustomer(null);
		productGroupSelectionChanged(null);
	}

	private UhfMonitorMgr uhfMonitorMgr() {
		return Utils.getProxy().getUhfMonitorMgr();
	}

	public FilterCriteriaModel getFilterCriteriaModel() {
		return filterCriteriaModel;
	}

	public void setFilterCriteriaModel(FilterCriteriaModel filterCriteriaModel) {
		this.filterCriteriaModel = filterCriteriaModel;
	}
}
