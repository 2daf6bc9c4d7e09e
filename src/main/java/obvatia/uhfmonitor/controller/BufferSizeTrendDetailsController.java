/*
 * This view-scoped bean backs a page that plots one production process buffer's piece count over
 * the last N hours as a line chart. On construction it resolves the plant, takes the buffer ID
 * from the session and the hour count stored per plant by the login controller, then draws the
 * chart. Every slider move or filter change follows the same path: the shared
 * FilterCriteriaController and FilterCriteriaModel are updated first, then updateGraph refetches
 * the values with the current filters and rebuilds the chart model from scratch. Failures become
 * fatal faces messages through Utils.handleException instead of propagating.
 */
package obvatia.uhfmonitor.controller;

import obvatia.dto.uhf.BufferSizeTrendGraphValueDTO;
import obvatia.dto.uhf.FilterOptionsMonitorSelectionDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.uhfmonitor.model.FilterCriteriaModel;
import obvatia.uhfmonitor.util.Utils;

import java.text.MessageFormat;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;
import javax.faces.event.AjaxBehaviorEvent;

import org.omnifaces.util.Faces;
import org.primefaces.event.SlideEndEvent;
import org.primefaces.model.chart.Axis;
import org.primefaces.model.chart.AxisType;
import org.primefaces.model.chart.CategoryAxis;
import org.primefaces.model.chart.LineChartModel;
import org.primefaces.model.chart.LineChartSeries;

@ManagedBean
@ViewScoped
public class BufferSizeTrendDetailsController extends AbstractDashboardController {

	@ManagedProperty(value = "#{filterCriteriaController}")
	private FilterCriteriaController filterCriteriaController;
	@ManagedProperty(value = "#{filterCriteriaModel}")
	private FilterCriteriaModel filterCriteriaModel;
	@ManagedProperty(value = "#{loginController}")
	private LoginController loginController;

	private long productionProcessBufferID;
	/**
	 * Hour window for the trend; 1 is only the value used before init replaces it with the stored
	 * per-plant value.
	 */
	private int lastXHours = 1;

	private LineChartModel bufferSizeChartModel;

	private List<BufferSizeTrendGraphValueDTO> bufferSizeTrendGraphValues;

	@PostConstruct
	public void init() {
		try {
			initPlant();
			// initPlant must run first because currentPlant is read on the next lines. The session
			// ID is unboxed from Long, so an absent attribute throws, and the catch below reports
			// it.
			productionProcessBufferID = (Long) Utils.getAndSetSessionAttribute("productionProcessBufferID");
			// Retrieve saved value
			lastXHours = loginController.getLastSeenNumberOfHours(currentPlant.getID());
			updateGraph();
		} catch (Exception ex) {
			Utils.handleException("Exception at BufferSizeTrendDetailsController initialization ", ex, Faces.getContext(),
					FacesMessage.SEVERITY_FATAL);
		}
	}

	public void updateGraphSliderEventAction(SlideEndEvent event) {
		// Hours come from the slider end value. The buffer ID is written back to the session so
		// the attribute keeps naming this buffer.
		lastXHours = event.getValue();
		Faces.setSessionAttribute("productionProcessBufferID", productionProcessBufferID);
		updateGraph();
	}

	public void updateGraph() {
		try {
			// The order matters because the chart is built from the list just loaded. If loading
			// throws, the previous chart model stays in place.
			loadBufferSizeTrendInfo();
			initBufferSizeTrendChartModel();
		} catch (Exception ex) {
			Utils.handleException("Exception on updateGraph ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	private void loadBufferSizeTrendInfo() throws ServerArchipelException {
		// Each criterion not selected in the filter model is sent as -1.
		long productGroupID = filterCriteriaModel.getProductGroup() != null ? filterCriteriaModel.getProductGroup().getID() : -1;
		long productID = filterCriteriaModel.getProduct() != null ? filterCriteriaModel.getProduct().getID() : -1;
		long sizeDefinitionID = filterCriteriaModel.getSizeDefinition() != null ? filterCriteriaModel.getSizeDefinition().getID() : -1;
		long customerID = filterCriteriaModel.getCustomer() != null ? filterCriteriaModel.getCustomer().getID() : -1;

		bufferSizeTrendGraphValues = Utils.getProxy().getUhfMonitorMgr()
				.findBufferSizeTrendGraphValuesPerProcessBuffer(currentPlant.getID(), productionProcessBufferID,
						new FilterOptionsMonitorSelectionDTO(productGroupID, productID, sizeDefinitionID, customerID), lastXHours);
	}

	private void initBufferSizeTrendChartModel() {
		bufferSizeChartModel = new LineChartModel();
		bufferSizeChartModel.setTitle(" ");
		// Colour is given as a hex string without a leading '#'.
		bufferSizeChartModel.setSeriesColors("33AFDE");
		LineChartSeries trendSeries = new LineChartSeries();
		trendSeries.setLabel(" ");
		trendSeries.setSmoothLine(true);
		trendSeries.setFill(true);
		// Each DTO becomes one point, with its time as the category and its value as the height.
		// An empty list gives a series with no points.
		bufferSizeTrendGraphValues.forEach(e -> trendSeries.set(e.getTime(), e.getValue()));
		// A category axis treats the times as labels, not as a numeric scale. The -50 tick angle
		// slants those labels so they do not overlap.
		CategoryAxis categoryAxis = new CategoryAxis(Utils.translate("titleTime"));
		bufferSizeChartModel.getAxes().put(AxisType.X, categoryAxis);
		categoryAxis.setTickAngle(-50);
		Axis yAxis = bufferSizeChartModel.getAxis(AxisType.Y);
		yAxis.setLabel(Utils.translate("titlePieces"));
		yAxis.setMin(0);
		bufferSizeChartModel.addSeries(trendSeries);
		// jqPlot fills the two %d in order; the first span is hidden, so the tooltip shows only
		// the second value.
		bufferSizeChartModel.setDatatipFormat("<span style='display:none;'>R$ %d</span><span >%d</span>");
		// Names a JavaScript function that must be defined on the page for the chart to render
		// with its extra options.
		bufferSizeChartModel.setExtender("chartExtender");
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

	public LineChartModel getBufferSizeChartModel() {
		return bufferSizeChartModel;
	}

	public void setBufferSizeChartModel(LineChartModel bufferSizeChartModel) {
		this.bufferSizeChartModel = bufferSizeChartModel;
	}

	public List<BufferSizeTrendGraphValueDTO> getBufferSizeTrendGraphValues() {
		return bufferSizeTrendGraphValues;
	}

	public void setBufferSizeTrendGraphValues(List<BufferSizeTrendGraphValueDTO> bufferSizeTrendGraphValues) {
		this.bufferSizeTrendGraphValues = bufferSizeTrendGraphValues;
	}

	public int getLastXHours() {
		return lastXHours;
	}

	public void setLastXHours(int lastXHours) {
		this.lastXHours = lastXHours;
	}

	public LoginController getLoginController() {
		return loginController;
	}

	public void setLoginController(LoginController loginController) {
		this.loginController = loginController;
	}

	public String getLblSliderValue() {
		// MessageFormat fills any {0} placeholder, and then a literal " X " is replaced as well.
		// For example, the text "See last X hours" with lastXHours 6 becomes "See last 6 hours".
		return MessageFormat.format(Utils.translate("lblSeeLastXHours"), lastXHours).replace(" X ",
				" " + lastXHours + " ");
	}

	public String displayDetails() {
		// The buffer ID goes into the session so the details page can read it after the redirect.
		Faces.setSessionAttribute("productionProcessBufferID", productionProcessBufferID);
		return UtilsController.navigateRedirect("/pages/bufferdetailsview");
	}

	@Override
	public boolean isBackButtonVisible() {
		return true;
	}

	public void productGroupSelectionChanged(AjaxBehaviorEvent event) {
		try {
			filterCriteriaController.productGroupSelectionChanged(event);
			updateGraph();
		} catch (Exception ex) {
			Utils.handleException("Exception on productGroupSelectionChanged ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	public void productSelectionChanged(AjaxBehaviorEvent event) {
		try {
			filterCriteriaController.productSelectionChanged(event);
			updateGraph();
		} catch (Exception ex) {
			Utils.handleException("Exception on productSelectionChanged ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	public void sizeSelectionChanged(AjaxBehaviorEvent event) {
		try {
			filterCriteriaController.sizeSelectionChanged(event);
			updateGraph();
		} catch (Exception ex) {
			Utils.handleException("Exception on sizeSelectionChanged ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	/**
	 * Unlike the other handlers, this one makes no FilterCriteriaController call; it relies on
	 * filterCriteriaModel already holding the new customer.
	 */
	public void customerSelectionChanged() {
		try {
			updateGraph();
		} catch (Exception ex) {
			Utils.handleException("Exception on customerSelectionChanged ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	public void clearFields() {
		try {
			filterCriteriaController.clearFields();
			updateGraph();
		} catch (Exception ex) {
			Utils.handleException("Exception on clearFields ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}
}
