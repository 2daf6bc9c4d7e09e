/*
 * Backs a details view for one production process buffer. On view creation it resolves the plant,
 * records this view in a cookie, takes the buffer ID from the session and fetches the buffer's
 * details using the current filter selection. The fetched details feed three chart models (size
 * trend, time in buffer, influx versus outflux), which the page reads through getters. Each filter
 * handler first lets the shared filter controller update the selection, then refetches and
 * rebuilds all charts, so the charts match the last successful fetch. The display methods store
 * the requested buffer ID in the session before redirecting to a detailed page.
 */
package obvatia.uhfmonitor.controller;

import obvatia.dto.uhf.BufferSizeTrendGraphValueDTO;
import obvatia.dto.uhf.FilterOptionsMonitorSelectionDTO;
import obvatia.dto.uhf.ProductionProcessBufferDetailsDTO;
import obvatia.dto.uhf.TimeInBufferGraphDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.uhfmonitor.model.FilterCriteriaModel;
import obvatia.uhfmonitor.util.Utils;

import java.util.List;
import java.util.Map;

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
import org.primefaces.model.chart.Axis;
import org.primefaces.model.chart.AxisType;
import org.primefaces.model.chart.BarChartModel;
import org.primefaces.model.chart.CategoryAxis;
import org.primefaces.model.chart.ChartSeries;
import org.primefaces.model.chart.LineChartModel;
import org.primefaces.model.chart.LineChartSeries;

@ManagedBean
@ViewScoped
public class BufferViewDetailsController extends AbstractDashboardController {

	/**
	 * Shared filter controller; the product group, product, size and clear handlers delegate to it
	 * before refetching.
	 */
	@ManagedProperty("#{filterCriteriaController}")
	private FilterCriteriaController filterCriteriaController;

	/**
	 * Holds the current filter selection that loadProductionProcessBufferDetails reads to build
	 * the filter DTO.
	 */
	@ManagedProperty("#{filterCriteriaModel}")
	private FilterCriteriaModel filterCriteriaModel;

	/**
	 * Result of the last successful fetch; null until the first load, and every chart builder
	 * reads from it.
	 */
	private ProductionProcessBufferDetailsDTO productionProcessBufferDetails;
	/**
	 * Buffer to fetch, read from the session in init.
	 */
	private long productionProcessBufferID;

	private LineChartModel bufferChartSizeModel;
	private BarChartModel timeInBufferModel;
	private LineChartModel influxOutfluxModel;



	@PostConstruct
	public void init() {
		// Order matters: the load needs the plant from initPlant and the buffer ID read below, and
		// initChartModels needs the loaded details. If any step throws, the later steps are
		// skipped and the chart models stay null.
		try {
			initPlant();
			saveLastUsedViewInCookie();
			// The cast unboxes to long, so a missing session attribute raises
			// NullPointerException, which the catch below reports.
			productionProcessBufferID = (Long) Utils.getAndSetSessionAttribute("productionProcessBufferID");

			loadProductionProcessBufferDetails();
			initChartModels();

		} catch (Exception ex) {
			Utils.handleException("Exception at BufferViewDetailsController initialization ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	private void saveLastUsedViewInCookie() {
		// A new cookie is written only on the buffer details view, and only when the helper did
		// not already find and update one. Without the second check, a second cookie of the same
		// name would be added to the response.
		if (UtilsController.isBufferDetailsView() && !cookieExistsAndChangeValueToDetailsView()) {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletResponse response = (HttpServletResponse) context.getResponse();

			Cookie c = new Cookie("lastViewUsed_BufferDetails_Or_BI", "/pages/bufferdetailsview");
			response.addCookie(c);
		}
	}

	/**
	 * Returns true after rewriting an existing cookie to the details view path and re-adding it to
	 * the response. Returns false when the request has no cookies or none with that name, leaving
	 * the caller to create one.
	 */
	private boolean cookieExistsAndChangeValueToDetailsView() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		// the request carries no cookies at all
		if (request.getCookies() == null) {
			return false;
		}

		for (Cookie c : request.getCookies()) {
			if ("lastViewUsed_BufferDetails_Or_BI".equals(c.getName())) {
				c.setValue("/pages/bufferdetailsview");
				((HttpServletResponse)context.getResponse()).addCookie(c);
				// Stops at the first matching cookie, so it is added to the response only once.
				return true;
			}
		}

		return false;
	}

	/**
	 * Rebuilds all three models from productionProcessBufferDetails, so the details must be loaded
	 * first; otherwise the first getter call on them throws NullPointerException.
	 */
	private void initChartModels() {
		initBufferChartSizeModel();
		initTimeInBufferChartModel();
		initInfluxOutfluxModel();
	}

	private void initTimeInBufferChartModel() {
		timeInBufferModel = new BarChartModel();
		timeInBufferModel.setTitle(" ");
		timeInBufferModel.setSeriesColors("33AFDE");
		// The first formatted value goes into a hidden span, so only the second value shows in the
		// tooltip; the other charts use the same format.
		timeInBufferModel.setDatatipFormat("<span style='display:none;'>R$ %d</span><span >%d</span>");

		ChartSeries series = new ChartSeries();
		List<TimeInBufferGraphDTO> timeInGraphValues = productionProcessBufferDetails.getTimeInBufferGraphValues();

		// Each bar label joins the entry's duration with a unit chosen by the entry's position in
		// the list. For example, the entry at index 0 with duration 5 gets "5 " followed by the
		// unit for index 0. The bar height is the entry's quantity.
		for (int i = 0; i < timeInGraphValues.size(); ++i) {
			series.set(timeInGraphValues.get(i).getXAxisDuration() + " " + Utils.getHoursOrMinutesBasedOnIndex(i), timeInGraphValues.get(i).getQuantity());
		}

		timeInBufferModel.addSeries(series);
		Axis xAxis = timeInBufferModel.getAxis(AxisType.X);
		xAxis.setLabel(Utils.translate("titleDuration"));

		Axis yAxis = timeInBufferModel.getAxis(AxisType.Y);
		yAxis.setLabel(Utils.translate("titlePieces"));
		timeInBufferModel.setExtender("chartExtender");
	}

	private void initBufferChartSizeModel() {
		bufferChartSizeModel = new LineChartModel();
		bufferChartSizeModel.setTitle(" ");
		bufferChartSizeModel.setSeriesColors("33AFDE");

		LineChartSeries trendSeries = new LineChartSeries();
		trendSeries.setLabel(" ");
		trendSeries.setSmoothLine(true);
		trendSeries.setFill(true);

		List<BufferSizeTrendGraphValueDTO> bufferSizeTrendGraphValues = productionProcessBufferDetails.getBufferSizeTrendValues();
		// One point per trend value, with its time as the category and its value as the height, in
		// list order.
		bufferSizeTrendGraphValues.forEach(e -> trendSeries.set(e.getTime(), e.getValue()));

		// A category axis plots the times as labels in list order rather than on a numeric scale;
		// its tick labels are tilted -50 degrees.
		CategoryAxis categoryAxis = new CategoryAxis(Utils.translate("titleTime"));
		bufferChartSizeModel.getAxes().put(AxisType.X, categoryAxis);
		categoryAxis.setTickAngle(-50);

		Axis yAxis = bufferChartSizeModel.getAxis(AxisType.Y);
		yAxis.setLabel(Utils.translate("titlePieces"));
		// The Y axis starts at zero, so piece counts are measured from a zero baseline rather than
		// from the smallest value.
		yAxis.setMin(0);

		bufferChartSizeModel.addSeries(trendSeries);
		bufferChartSizeModel.setDatatipFormat("<span style='display:none;'>R$ %d</span><span >%d</span>");
		bufferChartSizeModel.setExtender("chartExtender");
	}

	private void initInfluxOutfluxModel() {
		influxOutfluxModel = new LineChartModel();
		influxOutfluxModel.setTitle(" ");
		// Colors apply in series order: the first goes to the influx series, which is added first
		// below, and the second to outflux. Swapping the addSeries calls would swap the colors.
		influxOutfluxModel.setSeriesColors("37E56A,D0525D");
		influxOutfluxModel.setDatatipFormat("<span style='display:none;'>R$ %d</span><span >%d</span>");

		CategoryAxis categoryAxis = new CategoryAxis(Utils.translate("titleTime"));
		categoryAxis.setTickAngle(-50);
		influxOutfluxModel.getAxes().put(AxisType.X, categoryAxis);

		Axis yAxis = influxOutfluxModel.getAxis(AxisType.Y);
		yAxis.setLabel(Utils.translate("titlePieces"));
		yAxis.setMin(0);

		LineChartSeries influxSeries = new LineChartSeries();
		influxSeries.setLabel(" ");
		influxSeries.setSmoothLine(true);

		// Both loops walk the same list, so the influx and outflux points share the same time
		// categories.
		for (int i = 0; i < productionProcessBufferDetails.getInfluxOutfluxGraphValues().size(); ++i) {
			influxSeries.set(productionProcessBufferDetails.getInfluxOutfluxGraphValues().get(i).getTime(), productionProcessBufferDetails.getInfluxOutfluxGraphValues().get(i).getInfluxQuantity());
		}
		influxOutfluxModel.addSeries(influxSeries);

		LineChartSeries outfluxSeries = new LineChartSeries();
		outfluxSeries.setLabel(" ");
		outfluxSeries.setSmoothLine(true);
		for (int i = 0; i < productionProcessBufferDetails.getInfluxOutfluxGraphValues().size(); ++i) {
			outfluxSeries.set(productionProcessBufferDetails.getInfluxOutfluxGraphValues().get(i).getTime(), productionProcessBufferDetails.getInfluxOutfluxGraphValues().get(i).getOutfluxQuantity());
		}
		influxOutfluxModel.addSeries(outfluxSeries);
		influxOutfluxModel.setExtender("chartExtender");
	}


	public LineChartModel getBufferChartSizeModel() {
		return bufferChartSizeModel;
	}

	public void setBufferChartSizeModel(LineChartModel bufferChartSizeModel) {
		this.bufferChartSizeModel = bufferChartSizeModel;
	}

	public BarChartModel getTimeInBufferModel() {
		return timeInBufferModel;
	}

	public void setTimeInBufferModel(BarChartModel timeInBufferModel) {
		this.timeInBufferModel = timeInBufferModel;
	}

	public LineChartModel getInfluxOutfluxModel() {
		return influxOutfluxModel;
	}

	public void setInfluxOutfluxModel(LineChartModel influxOutfluxModel) {
		this.influxOutfluxModel = influxOutfluxModel;
	}

	public ProductionProcessBufferDetailsDTO getProductionProcessBufferDetails() {
		return productionProcessBufferDetails;
	}

	public void setProductionProcessBufferDetails(ProductionProcessBufferDetailsDTO productionProcessBufferDetails) {
		this.productionProcessBufferDetails = productionProcessBufferDetails;
	}

	public FilterCriteriaController getFilterCriteriaController() {
		return filterCriteriaController;
	}

	public void setFilterCriteriaController(FilterCriteriaController filterCriteriaController) {
		this.filterCriteriaController = filterCriteriaController;
	}

	public long getProductionProcessBufferID() {
		return productionProcessBufferID;
	}

	public void setProductionProcessBufferID(long productionProcessBufferID) {
		this.productionProcessBufferID = productionProcessBufferID;
	}

	private void loadProductionProcessBufferDetails() throws ServerArchipelException {
		// Any filter not chosen is sent as -1. For example, with only product group 7 selected,
		// the DTO receives 7, -1, -1, -1.
		long productGroupID = filterCriteriaModel.getProductGroup() != null ? filterCriteriaModel.getProductGroup().getID() : -1;
		long productID = filterCriteriaModel.getProduct() != null ? filterCriteriaModel.getProduct().getID() : -1;
		long sizeDefinitionID = filterCriteriaModel.getSizeDefinition() != null ? filterCriteriaModel.getSizeDefinition().getID() : -1;
		long customerID = filterCriteriaModel.getCustomer() != null ? filterCriteriaModel.getCustomer().getID() : -1;

		// If the fetch throws, the assignment never happens, so the old details remain and the
		// caller skips rebuilding the charts.
		productionProcessBufferDetails = Utils.getProxy().getUhfMonitorMgr().getProductionProcessBufferDetails(currentPlant.getID(), productionProcessBufferID, new FilterOptionsMonitorSelectionDTO(productGroupID, productID, sizeDefinitionID, customerID));
	}


	public void productGroupSelectionChanged(AjaxBehaviorEvent event) {
		// The filter controller must update the selection before the reload, because
		// loadProductionProcessBufferDetails reads it from filterCriteriaModel.
		try {
			filterCriteriaController.productGroupSelectionChanged(event);
			loadProductionProcessBufferDetails();
			initChartModels();
		} catch (Exception ex) {
			Utils.handleException("Exception on productGroupSelectionChanged ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	public void productSelectionChanged(AjaxBehaviorEvent event) {
		try {
			filterCriteriaController.productSelectionChanged(event);
			loadProductionProcessBufferDetails();
			initChartModels();
		} catch (Exception ex) {
			Utils.handleException("Exception on productSelectionChanged ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	public void sizeSelectionChanged(AjaxBehaviorEvent event) {
		try {
			filterCriteriaController.sizeSelectionChanged(event);
			loadProductionProcessBufferDetails();
			initChartModels();
		} catch (Exception ex) {
			Utils.handleException("Exception on sizeSelectionChanged ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	/**
	 * No filter controller call here; it only refetches with the customer already held in
	 * filterCriteriaModel.
	 */
	public void customerSelectionChanged() {
		try {
			loadProductionProcessBufferDetails();
			initChartModels();
		} catch (Exception ex) {
			Utils.handleException("Exception on customerSelectionChanged ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	public void clearFields() {
		try {
			// Refetches after the filter controller clears, so the charts reflect whatever
			// selection remains in the model.
			filterCriteriaController.clearFields();
			loadProductionProcessBufferDetails();
			initChartModels();
		} catch (Exception ex) {
			Utils.handleException("Exception on clearFields ", ex, Faces.getContext(), FacesMessage.SEVERITY_FATAL);
		}
	}

	/**
	 * Each display method stores the buffer ID from the current request in the session, then
	 * redirects. The target page's controller reads the ID back in its init, as
	 * CurrentContentDetailController does.
	 */
	public String displayCurrentContentsDetails() {
		setProductionProcessBufferSessionAttribute();
		return UtilsController.navigateRedirect("/pages/currentcontentsdetailedview");
	}

	public String displayBufferSizeTrendDetails() {
		setProductionProcessBufferSessionAttribute();
		return UtilsController.navigateRedirect("/pages/buffersizetrenddetailedview");
	}

	public String displayTimeInBufferDetails() {
		setProductionProcessBufferSessionAttribute();
		return UtilsController.navigateRedirect("/pages/timeinbufferdetailedview");
	}

	public String displayInfluxOutfluxDetails() {
		setProductionProcessBufferSessionAttribute();
		return UtilsController.navigateRedirect("/pages/influxoutfluxdetailedview");
	}

	private void setProductionProcessBufferSessionAttribute() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		Map<String, String> params = context.getRequestParameterMap();

		// If the productionProcessBufferID parameter is missing or not a number, Long.parseLong
		// throws NumberFormatException, which propagates because nothing here catches it.
		Faces.setSessionAttribute("productionProcessBufferID", Long.parseLong(params.get("productionProcessBufferID")));
	}

	public FilterCriteriaModel getFilterCriteriaModel() {
		return filterCriteriaModel;
	}

	public void setFilterCriteriaModel(FilterCriteriaModel filterCriteriaModel) {
		this.filterCriteriaModel = filterCriteriaModel;
	}

	@Override
	public boolean isBackButtonVisible() {
		return true;
	}

	@Override
	public String getTitleForTopBar() {
		// The top bar shows the inherited plantDescription rather than a fixed page title.
		return plantDescription;
	}
}
