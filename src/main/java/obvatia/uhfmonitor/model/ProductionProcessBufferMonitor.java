/*
 * Wraps a ProductionProcessBuffer with a piece count, a reader status and a PrimeFaces line chart
 * of buffer-size trend values, for display on a page. The constructor builds the chart once:
 * initLinearModel supplies default data when none is given, and createLineChartSeries adds the
 * points and then sets both axes from them. Later changes to the count or status do not rebuild
 * the chart; a new chart has to be passed to setLineModel. getFormattedNoOfPieces only works
 * inside a JSF request.
 */
package obvatia.uhfmonitor.model;

import obvatia.bl.scan.ProductionProcessBuffer;
import obvatia.dto.uhf.BufferSizeTrendGraphValueDTO;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.faces.context.FacesContext;

import org.primefaces.model.chart.Axis;
import org.primefaces.model.chart.AxisType;
import org.primefaces.model.chart.DateAxis;
import org.primefaces.model.chart.LineChartModel;
import org.primefaces.model.chart.LineChartSeries;

public class ProductionProcessBufferMonitor implements Serializable {

    private ProductionProcessBuffer productionProcessBuffer;
    private int noOfPieces;
    private LineChartModel lineModel;
    private int readerStatus;

    public ProductionProcessBufferMonitor(ProductionProcessBuffer productionProcessBuffer, int noOfPieces, List<BufferSizeTrendGraphValueDTO> graphValues, int readerStatus) {
        this.productionProcessBuffer = productionProcessBuffer;
        this.noOfPieces = noOfPieces;
        this.readerStatus = readerStatus;
        // The trend values are used only to build the chart and are not kept on the object.
        lineModel = initLinearModel(graphValues);

    }

    public ProductionProcessBuffer getProductionProcessBuffer() {
        return productionProcessBuffer;
    }

    public void setProductionProcessBuffer(ProductionProcessBuffer productionProcessBuffer) {
        this.productionProcessBuffer = productionProcessBuffer;
    }

    public LineChartModel getLineModel() {
        return lineModel;
    }

    public void setLineModel(LineChartModel lineModel) {
        this.lineModel = lineModel;
    }

    public int getNoOfPieces() {
        return noOfPieces;
    }

    public String getFormattedNoOfPieces() {
        // Needs a current FacesContext and view root, so it fails outside a JSF request. The
        // view's locale picks the grouping separator; for example, 12345 prints as "12,345" in an
        // English locale and as "12.345" in a German one.
        NumberFormat nf = NumberFormat.getInstance(FacesContext.getCurrentInstance().getViewRoot().getLocale());
        nf.setGroupingUsed(true);
        nf.setParseIntegerOnly(true);

        return nf.format(noOfPieces);
    }

    public void setNoOfPieces(int noOfPieces) {
        this.noOfPieces = noOfPieces;
    }

    public int getReaderStatus() {
        return readerStatus;
    }

    public void setReaderStatus(int readerStatus) {
        this.readerStatus = readerStatus;
    }

    private LineChartModel initLinearModel(List<BufferSizeTrendGraphValueDTO> graphValues) {
        // Null or empty input is replaced so that createLineChartSeries always has at least one
        // element for its get(0) and get(size - 1) calls.
        if (graphValues == null || graphValues.isEmpty()) {
            // The fallback holds 24 references to the same default DTO, because Stream.iterate
            // with an identity step repeats one instance.
            graphValues = Stream.iterate(new BufferSizeTrendGraphValueDTO(), i -> i)
                    .limit(24)
                    .collect(Collectors.toCollection(ArrayList::new));
        }

        LineChartModel model = new LineChartModel();

        model.setTitle(" ");
        model.setSeriesColors("33AFDE");
        createLineChartSeries(graphValues, model);

        return model;
    }

    private void setupYAxis(LineChartModel model, int maxValue) {
        Axis yAxis = model.getAxis(AxisType.Y);
        // Small maxima get a fixed top of 35, and larger ones get one unit of headroom. For
        // example, a maximum of 12 gives an axis top of 35, 20 gives 21 and 50 gives 51. The
        // bottom of -1 leaves one unit below zero.
        yAxis.setMax(maxValue < 20 ? 35 : maxValue + 1);
        yAxis.setMin(-1);
    }

    private void setupXAxis(LineChartModel model, String minTime, String maxTime) {
        // The minimum and maximum are passed as the time strings taken from the DTOs, and ticks
        // show hours and minutes.
        DateAxis xAxis = new DateAxis("time");
        xAxis.setMin(minTime);
        xAxis.setMax(maxTime);
        xAxis.setTickFormat("%H:%M");
        model.getAxes().put(AxisType.X, xAxis);
    }

    private void createLineChartSeries(List<BufferSizeTrendGraphValueDTO> graphValues, LineChartModel model) {

        LineChartSeries series = new LineChartSeries();

        series.setLabel(" ");
        series.setSmoothLine(true);
        series.setFill(true);

        // Because maxValue starts at 0, negative values never raise it, and an all-zero series
        // ends with an axis top of 35.
        int maxValue = 0;

        for (int i = 0; i < graphValues.size(); i++) {
            // Each entry adds one point, keyed by its time with its value as the height, while the
            // loop also tracks the largest value for the y-axis.
            series.set(graphValues.get(i).getTime(), graphValues.get(i).getValue());
            if (maxValue < graphValues.get(i).getValue()) {
                maxValue = graphValues.get(i).getValue();
            }
        }

        // The axis spans the first entry to the last.
        setupXAxis(model, graphValues.get(0).getTime(), graphValues.get(graphValues.size() - 1).getTime());
        setupYAxis(model, maxValue);
        model.addSeries(series);
        // Names a client-side JavaScript function that PrimeFaces calls to adjust the chart
        // options, so the page has to define it.
        model.setExtender("bufferChartExtender");
    }
}
