/*
 * Drives the running web application through HtmlUnit as a browser would and checks what its pages
 * show: version and health-check log at start, the reader and buffer views, the cascading filter,
 * the details, BI, size-trend and larger chart views, and the handled error when no buffer is
 * chosen. Helpers open, click or select, wait up to five seconds for background scripts and return
 * the window's current page; others read normalised texts or the data that PrimeFaces chart
 * widgets hold. The server must already be running.
 */
package obvatia.uhfmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import obvatia.bl.scan.ProductionProcessBuffer;
import obvatia.dto.uhf.BufferSizeTrendGraphValueDTO;
import obvatia.uhfmonitor.model.ProductionProcessBufferMonitor;

import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.After;
import org.junit.Test;
import org.primefaces.model.chart.AxisType;

/**
 * Uses the webapp that the build starts under Jetty, as a browser would, on the stand-in's data
 * (stubs/resources/uhfmonitor-data.txt): plant North of workstation W02.
 */
public class UhfMonitorIT {

	private static final String BASE = "http://localhost:8080/";

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own client and with
	 * it its own HTTP session.
	 */
	private final WebClient browser = browser();

	private static WebClient browser() {
		WebClient browser = new WebClient();
		// jqPlot draws on a canvas that HtmlUnit does not have
		browser.getOptions().setThrowExceptionOnScriptError(false);
		// The level is set on the shared named logger, so HtmlUnit stays silent for the whole JVM.
		java.util.logging.Logger.getLogger("org.htmlunit").setLevel(java.util.logging.Level.OFF);
		return browser;
	}

	@After
	public void close() {
		browser.close();
	}

	private HtmlPage open(String path) throws Exception {
		HtmlPage page = browser.getPage(BASE + path);
		browser.waitForBackgroundJavaScript(5000);
		return page;
	}

	/**
	 * A click may update by Ajax or navigate, so after the wait the window's current page is
	 * returned, not the click's own result.
	 */
	private HtmlPage click(HtmlPage page, String id) throws Exception {
		HtmlPage next = page.getHtmlElementById(id).click();
		browser.waitForBackgroundJavaScript(5000);
		return (HtmlPage) next.getEnclosingWindow().getEnclosedPage();
	}

	/**
	 * Selecting by visible text lets the page's change handlers run; the wait lets their requests
	 * finish.
	 */
	private HtmlPage select(HtmlPage page, String id, String option) throws Exception {
		HtmlSelect select = page.getHtmlElementById(id);
		select.setSelectedAttribute(select.getOptionByText(option), true);
		browser.waitForBackgroundJavaScript(5000);
		return (HtmlPage) page.getEnclosingWindow().getEnclosedPage();
	}

	private static List<String> texts(HtmlPage page, String xpath) {
		// Whitespace within each element, line breaks between children included, collapses to one
		// space, giving one line such as "Packing buffer 2 readers working".
		return page.<DomElement>getByXPath(xpath).stream().map(e -> e.asNormalizedText().replaceAll("\\s+", " ")).collect(Collectors.toList());
	}

	/** The buffer tiles as "description pieces status". */
	private static List<String> tiles(HtmlPage page) {
		return texts(page, "//a[contains(@class,'tile')]");
	}

	/**
	 * Loads the buffer view afresh within the same session, so what the session remembers carries
	 * into the tile click.
	 */
	private HtmlPage openTile(String description) throws Exception {
		HtmlPage overview = open("pages/bufferview.xhtml");
		HtmlElement tile = overview.getFirstByXPath("//a[contains(@class,'tile')][b='" + description + "']");
		return click(overview, tile.getId());
	}

	/** The data of the chart form:id, as its widget holds it. */
	private static String chartData(HtmlPage page, String id) {
		// PrimeFaces names a widget widget_ plus its client ID with colons as underscores, so
		// form:chart becomes widget_form_chart.
		return script(page, "JSON.stringify(PF('widget_form_" + id + "').cfg.data)");
	}

	private static String script(HtmlPage page, String script) {
		return String.valueOf(page.executeJavaScript(script).getJavaScriptResult());
	}

	@Test
	public void startConnectsToTheAppServerAndWritesItsHealthCheck() throws Exception {
		HtmlPage page = open("");
		assertTrue(page.getHtmlElementById("footer").asNormalizedText().contains("Version 7.3.1"));
		assertEquals("", page.getHtmlElementById("form:invalidVersion").asNormalizedText());
		// The log path is relative to the working directory, so the test must run from the project
		// root.
		String healthCheck = Files.readString(Paths.get("src/main/webapp/logs/ABSHealthCheckUhfServer.log"));
		assertTrue(healthCheck, healthCheck.contains("application servers [localhost:1099]"));
	}

	@Test
	public void readerViewGroupsThePlantsReadersByTransactionTypeAndSwitchesToBuffers() throws Exception {
		HtmlPage page = open("pages/readerview.xhtml");
		// The expected title has the shape getTitleForTopBar builds when a plant is found: app
		// title, " - ", description.
		assertEquals("UHF Monitor - Plant North", page.getHtmlElementById("form:title").asNormalizedText());
		assertEquals(List.of("Cutting", "Sewing", "Packing"), texts(page, "//h2"));
		assertEquals(List.of("Cutting reader 1", "Cutting reader 2", "Sewing reader", "Packing reader"), texts(page, "//div[contains(@class,'reader')]/b"));
		// seen 10 hours ago, and the plant's last-seen hours are 4
		assertEquals(List.of("Cutting reader 2"), texts(page, "//div[contains(@class,'notseen')]/b"));
		assertTrue(texts(page, "//div[contains(@class,'notseen')]").get(0).endsWith("not seen"));

		// The URL path is asserted, so these buttons must change the browser address, not only the
		// content.
		page = click(page, "form:bufferView");
		assertTrue(page.getUrl().getPath().endsWith("/pages/bufferview.xhtml"));
		page = click(page, "form:readerView");
		assertTrue(page.getUrl().getPath().endsWith("/pages/readerview.xhtml"));
	}

	@Test
	public void themeChangeRecoloursTheBarForEveryUser() throws Exception {
		// The second client has its own session yet sees the red bar, so the theme is held for the
		// whole application.
		HtmlPage page = click(open("pages/readerview.xhtml"), "form:red");
		assertEquals("topbar-red", page.getHtmlElementById("topbar").getAttribute("class"));
		try (WebClient otherUser = browser()) {
			HtmlPage other = otherUser.getPage(BASE + "pages/bufferview.xhtml");
			assertEquals("topbar-red", other.getHtmlElementById("topbar").getAttribute("class"));
		}
		page = click(page, "form:green");
		assertEquals("topbar", page.getHtmlElementById("topbar").getAttribute("class"));
		// Its result is not checked; since the theme is shared, it is the theme later tests on the
		// same server start from.
		click(page, "form:blue");
	}

	@Test
	public void bufferViewShowsThePlantsBuffersPerSequenceNumber() throws Exception {
		HtmlPage page = open("pages/bufferview.xhtml");
		// Each sequence div joins the tiles that share a sequence number: Cutting and Sewing share
		// one, Packing has its own.
		assertEquals(List.of("Cutting buffer 6 readers working Sewing buffer 3 reader fault", "Packing buffer 2 readers working"),
				texts(page, "//div[@class='sequence']"));
		// trend charts of 24 hours, drawn with bufferChartExtender's borderless grid
		assertEquals("24,24,24", script(page, "$.map($('.tile > div'), function(chart) { var cfg = PF('widget_' + chart.id.replace(/:/g, '_')).cfg;"
				+ " return cfg.grid.drawBorder === false ? cfg.data[0].length : -1; }).join()"));
		// a trend of fewer hours spans its first to its last
		List<BufferSizeTrendGraphValueDTO> trend = List.of(new BufferSizeTrendGraphValueDTO("2026-12-17 08:00", 3), new BufferSizeTrendGraphValueDTO("2026-12-17 09:00", 5));
		// Built in the test JVM, so no server is involved; the X axis must end at the second
		// point's time, the trend's last.
		assertEquals("2026-12-17 09:00", new ProductionProcessBufferMonitor(new ProductionProcessBuffer(10, "Cutting buffer"), 5, trend, 1).getLineModel().getAxis(AxisType.X).getMax());
	}

	@Test
	public void filterNarrowsTheCountsStepByStepAndClearBringsAllBack() throws Exception {
		// productGroupSelectionChanged fills the products, then productSelectionChanged, with no
		// product yet, clears the sizes and sets sizeActive false, so form:size is absent.
		HtmlPage page = select(open("pages/bufferview.xhtml"), "form:productGroup", "Shirts");
		assertEquals("Cutting buffer 4 readers working", tiles(page).get(0));
		assertEquals(List.of("All", "Shirt basic", "Shirt slim"), texts(page, "//select[@id='form:product']/option"));
		assertNull(page.getElementById("form:size"));

		page = select(page, "form:product", "Shirt basic");
		assertEquals(List.of("All", "S", "M"), texts(page, "//select[@id='form:size']/option"));
		page = select(page, "form:size", "S");
		page = select(page, "form:customer", "Beta Retail");
		// Shirts, Shirt basic, size S and Beta Retail together leave one item, in Cutting only.
		assertEquals(List.of("Cutting buffer 1 readers working", "Sewing buffer 0 reader fault", "Packing buffer 0 readers working"), tiles(page));

		// another group drops the product, and with it the sizes
		page = select(page, "form:productGroup", "Trousers");
		// Changing the group leaves the customer untouched, so Cutting's 1 is Trousers with Beta
		// Retail still chosen.
		assertEquals(List.of("All", "Jeans"), texts(page, "//select[@id='form:product']/option"));
		assertNull(page.getElementById("form:size"));
		assertEquals("Cutting buffer 1 readers working", tiles(page).get(0));

		// The checks mirror clearFields: group and customer null, then
		// productGroupSelectionChanged with a null group, so productActive is false and the
		// customer reads All.
		page = click(page, "form:clear");
		assertEquals(List.of("Cutting buffer 6 readers working", "Sewing buffer 3 reader fault", "Packing buffer 2 readers working"), tiles(page));
		assertNull(page.getElementById("form:product"));
		assertEquals("All", ((HtmlSelect) page.getHtmlElementById("form:customer")).getSelectedOptions().get(0).getText());
	}

	@Test
	public void tileOpensTheDetailsAndAfterBiWasViewedTheBiView() throws Exception {
		// The later steps show that the session remembers whether details or BI was chosen last
		// and opens tiles there.
		HtmlPage page = openTile("Sewing buffer");
		assertTrue(page.getUrl().getPath().endsWith("/pages/bufferdetailsview.xhtml"));
		assertEquals(List.of("Sewing buffer"), texts(page, "//h2"));

		page = click(page, "form:biView");
		assertTrue(page.getUrl().getPath().endsWith("/pages/biview.xhtml"));
		assertTrue(openTile("Packing buffer").getUrl().getPath().endsWith("/pages/biview.xhtml"));

		page = click(openTile("Packing buffer"), "form:detailsView");
		assertTrue(page.getUrl().getPath().endsWith("/pages/bufferdetailsview.xhtml"));
		assertTrue(openTile("Cutting buffer").getUrl().getPath().endsWith("/pages/bufferdetailsview.xhtml"));
	}

	@Test
	public void biViewFramesTheAddressBuiltFromThePlantsSettings() throws Exception {
		HtmlPage page = click(openTile("Cutting buffer"), "form:biView");
		DomElement frame = page.getElementById("bi");
		assertEquals("http://localhost:9502/analytics/saw.dll?dashboard&NQUser=uhfmonitor&NQPassword=secret&PortalPath=/shared/UHF%20Monitor/Buffers"
				+ "&Action=Navigate&P0=1&P1=eq&P2=%22Production%20Process%20Buffer%22.%22ID%22&P3=10&Options=r&hideMainBar=true", frame.getAttribute("src"));
		// 900, not Constants' default of 800, so the height came from the BIContentFrameHeight
		// setting.
		assertTrue(frame.getAttribute("style").contains("height: 900px"));
	}

	@Test
	public void detailsChartTheBufferAndFollowTheFilter() throws Exception {
		HtmlPage page = openTile("Cutting buffer");
		// items now in it for 10, 25, 40, 100, 200 and 700 minutes
		assertEquals("[[1,1,1,0,1,1,0,1]]", chartData(page, "timeInBufferChart"));
		// The trend's last value is 6, the six items above.
		assertTrue(chartData(page, "sizeTrendChart").endsWith(",6]]]"));
		// in the last hour 3 came in and 1 went out
		String influxOutflux = chartData(page, "influxOutfluxChart");
		assertTrue(influxOutflux, influxOutflux.contains(",3]],[[") && influxOutflux.endsWith(",1]]]"));

		page = select(page, "form:productGroup", "Trousers");
		// Only the 200 and 700 minute items are Trousers, so just the 4 h and 24 h buckets keep
		// one, and the trend ends at 2.
		assertEquals("[[0,0,0,0,0,1,0,1]]", chartData(page, "timeInBufferChart"));
		assertTrue(chartData(page, "sizeTrendChart").endsWith(",2]]]"));
	}

	@Test
	public void currentContentsListTheProductsNowInTheBuffer() throws Exception {
		HtmlPage page = click(openTile("Cutting buffer"), "form:currentContents");
		// Quantities add up to 6, Cutting's unfiltered count.
		assertEquals(List.of("Shirt basic 3", "Jeans 2", "Shirt slim 1"), texts(page, "//tbody[@id='form:contents_data']/tr"));
		page = select(page, "form:customer", "Alpha Textiles");
		assertEquals(List.of("Shirt basic 1", "Shirt slim 1", "Jeans 1"), texts(page, "//tbody[@id='form:contents_data']/tr"));
	}

	@Test
	public void sizeTrendSliderChangesTheHours() throws Exception {
		HtmlPage page = click(openTile("Cutting buffer"), "form:sizeTrend");
		// the plant's last-seen hours
		assertEquals("See last 4 hours", page.getHtmlElementById("form:sliderValue").asNormalizedText());
		// Splitting on "],[" counts points: hours plus one, 5 for 4 and 9 for 8.
		assertEquals(5, chartData(page, "chart").split("\\],\\[").length);

		// Fires slidestop on the slider's jQuery element with value 8, as a finished drag would,
		// then waits for the update.
		page.executeJavaScript("PF('hoursSlider').jq.trigger('slidestop', {value: 8})");
		browser.waitForBackgroundJavaScript(5000);
		assertEquals("See last 8 hours", page.getHtmlElementById("form:sliderValue").asNormalizedText());
		assertEquals(9, chartData(page, "chart").split("\\],\\[").length);

		page = click(page, "form:details");
		assertTrue(page.getUrl().getPath().endsWith("/pages/bufferdetailsview.xhtml"));
	}

	@Test
	public void timeInBufferAndInfluxOutfluxViewsShowTheirChartLarger() throws Exception {
		HtmlPage page = click(openTile("Cutting buffer"), "form:timeInBuffer");
		assertTrue(page.getUrl().getPath().endsWith("/pages/timeinbufferdetailedview.xhtml"));
		assertEquals("[[1,1,1,0,1,1,0,1]]", chartData(page, "chart"));
		// Three minute labels, then hours, as getHoursOrMinutesBasedOnIndex switches the unit at
		// index 3.
		assertEquals("[\"15 min\",\"30 min\",\"45 min\",\"1 h\",\"2 h\",\"4 h\",\"8 h\",\"24 h\"]", script(page, "JSON.stringify(PF('widget_form_chart').cfg.ticks)"));
		// set by chartExtender
		assertEquals("true", script(page, "PF('widget_form_chart').cfg.highlighter.show"));

		page = click(openTile("Cutting buffer"), "form:influxOutflux");
		assertTrue(page.getUrl().getPath().endsWith("/pages/influxoutfluxdetailedview.xhtml"));
		assertTrue(chartData(page, "chart").startsWith("[["));
	}

	@Test
	public void detailsWithoutAChosenBufferShowTheHandledError() throws Exception {
		// With no tile clicked in this session, handleException logs and shows its message as a
		// FacesMessage summary in form:messages.
		HtmlPage page = open("pages/bufferdetailsview.xhtml");
		assertTrue(page.getHtmlElementById("form:messages").asNormalizedText().contains("Exception at BufferViewDetailsController initialization"));
		// The charts are absent from the markup, not just hidden.
		assertFalse(page.asXml().contains("timeInBufferChart"));
	}
}
