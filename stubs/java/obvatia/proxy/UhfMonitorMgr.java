/*
 * In this stub the queries run in process over AppServerMgr's rows instead of asking the
 * application server. Each buffer query first gathers the buffer's items that pass the filter. It
 * then counts the items in the buffer at each whole hour before now for the trend, sorts the items
 * in it now into time buckets, or groups them by product. A buffer that the plant lacks throws
 * ServerArchipelException, while an unknown workstation or plant gives null.
 */
package obvatia.proxy;

import obvatia.bl.plant.Plant;
import obvatia.bl.plant.Workstation;
import obvatia.bl.scan.ProductionProcessBuffer;
import obvatia.bl.scan.TransactionType;
import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import obvatia.dto.uhf.BufferSizeTrendGraphValueDTO;
import obvatia.dto.uhf.FilterOptionsMonitorSelectionDTO;
import obvatia.dto.uhf.InfluxOutfluxGraphValueDTO;
import obvatia.dto.uhf.MonitorWorkstationDTO;
import obvatia.dto.uhf.ProductPerProcessBufferDTO;
import obvatia.dto.uhf.ProductionProcessBufferDTO;
import obvatia.dto.uhf.ProductionProcessBufferDetailsDTO;
import obvatia.dto.uhf.TimeInBufferGraphDTO;
import obvatia.exceptions.ServerArchipelException;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Stand-in for the app server's client library: the UHF monitor's queries, computed at the time of
 * the call from the application server's data (see AppServerMgr). An item carries the minutes
 * before now at which it came into its buffer and went out of it (empty while it is still in).
 */
public class UhfMonitorMgr {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final int TREND_HOURS = 23;
	/**
	 * The upper bounds, in minutes, of the time-in-buffer buckets; the first three are labelled in
	 * minutes, the rest in hours, and the last also holds all that stayed longer.
	 */
	private static final int[] BUCKETS = {15, 30, 45, 60, 120, 240, 480, 1440};

	public Workstation findWorkstationByNumber(String number) {
		return AppServerMgr.rows("workstation").stream().filter(r -> r[1].equals(number)).map(this::workstation).findFirst().orElse(null);
	}

	public Plant findPlant(long plantID) {
		return AppServerMgr.rows("plant").stream().filter(r -> id(r[1]) == plantID).map(r -> new Plant(plantID, r[2])).findFirst().orElse(null);
	}

	public Map<TransactionType, List<MonitorWorkstationDTO>> getWorkstationsForTransactionTypes(long plantID) throws ServerArchipelException {
		Map<String, TransactionType> transactionTypes = AppServerMgr.rows("transactiontype").stream().collect(Collectors.toMap(r -> r[1], r -> new TransactionType(id(r[1]), r[2])));
		Map<TransactionType, List<MonitorWorkstationDTO>> workstations = new LinkedHashMap<>();
		AppServerMgr.rows("workstation").stream().filter(r -> id(r[2]) == plantID).forEach(r -> workstations.computeIfAbsent(transactionTypes.get(r[4]), t -> new ArrayList<>())
				.add(new MonitorWorkstationDTO(workstation(r), new Date(System.currentTimeMillis() - id(r[5]) * 60000))));
		return workstations;
	}

	public Map<Integer, List<ProductionProcessBufferDTO>> findProductionProcessBuffersPerPlant(long plantID, FilterOptionsMonitorSelectionDTO filter) throws ServerArchipelException {
		Map<Integer, List<ProductionProcessBufferDTO>> buffers = new TreeMap<>();
		AppServerMgr.rows("buffer").stream().filter(r -> id(r[2]) == plantID).forEach(r -> {
			List<String[]> items = items(id(r[1]), filter);
			buffers.computeIfAbsent(Integer.valueOf(r[4]), s -> new ArrayList<>())
					.add(new ProductionProcessBufferDTO(new ProductionProcessBuffer(id(r[1]), r[3]), countAt(items, 0), trend(items, TREND_HOURS), Integer.parseInt(r[5])));
		});
		return buffers;
	}

	public ProductionProcessBufferDetailsDTO getProductionProcessBufferDetails(long plantID, long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filter)
			throws ServerArchipelException {
		List<String[]> items = items(buffer(plantID, productionProcessBufferID), filter);
		int[] quantities = new int[BUCKETS.length];
		items.stream().filter(i -> inBufferAt(i, 0)).forEach(i -> quantities[bucket(id(i[5]))]++);
		List<TimeInBufferGraphDTO> timeInBuffer = IntStream.range(0, BUCKETS.length)
				.mapToObj(b -> new TimeInBufferGraphDTO(b < 3 ? BUCKETS[b] : BUCKETS[b] / 60, quantities[b])).collect(Collectors.toList());
		List<InfluxOutfluxGraphValueDTO> influxOutflux = hoursAgo(TREND_HOURS)
				.mapToObj(h -> new InfluxOutfluxGraphValueDTO(time(h), movedInHour(items, 5, h), movedInHour(items, 6, h))).collect(Collectors.toList());
		return new ProductionProcessBufferDetailsDTO(trend(items, TREND_HOURS), timeInBuffer, influxOutflux);
	}

	public List<ProductPerProcessBufferDTO> findTopProductsPerProcessBuffer(long plantID, long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filter)
			throws ServerArchipelException {
		Map<String, Long> quantities = items(buffer(plantID, productionProcessBufferID), filter).stream().filter(i -> inBufferAt(i, 0))
				.collect(Collectors.groupingBy(i -> i[1], Collectors.counting()));
		return quantities.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
				.map(e -> new ProductPerProcessBufferDTO(rowsOf("product", e.getKey()).findFirst().get()[3], e.getValue().intValue())).collect(Collectors.toList());
	}

	public List<BufferSizeTrendGraphValueDTO> findBufferSizeTrendGraphValuesPerProcessBuffer(long plantID, long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filter,
			int lastXHours) throws ServerArchipelException {
		return trend(items(buffer(plantID, productionProcessBufferID), filter), lastXHours);
	}

	public List<DTOCode> findProductGroups(long plantID) {
		return codes("productgroup", plantID, DTOCode::new);
	}

	public List<DTOCode> findProducts(long productGroupID) {
		return codes("product", productGroupID, DTOCode::new);
	}

	public List<DTOCode> findSizes(long productID) {
		return codes("size", productID, DTOCode::new);
	}

	public List<DTONumber> findCustomers(long plantID) {
		return codes("customer", plantID, DTONumber::new);
	}

	/** Rows of the form type;ID;parent ID;description. */
	private static <T> List<T> codes(String type, long parentID, BiFunction<Long, String, T> entity) {
		return AppServerMgr.rows(type).stream().filter(r -> id(r[2]) == parentID).map(r -> entity.apply(id(r[1]), r[3])).collect(Collectors.toList());
	}

	private static Stream<String[]> rowsOf(String type, String ID) {
		return AppServerMgr.rows(type).stream().filter(r -> r[1].equals(ID));
	}

	private Workstation workstation(String[] row) {
		return new Workstation(row[3], findPlant(id(row[2])));
	}

	private static long buffer(long plantID, long productionProcessBufferID) throws ServerArchipelException {
		if (rowsOf("buffer", String.valueOf(productionProcessBufferID)).noneMatch(r -> id(r[2]) == plantID)) {
			throw new ServerArchipelException("Plant " + plantID + " has no production process buffer " + productionProcessBufferID);
		}
		return productionProcessBufferID;
	}

	/** The items of the buffer, past and present, that pass the filter. */
	private static List<String[]> items(long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filter) {
		return AppServerMgr.rows("item").stream().filter(i -> id(i[4]) == productionProcessBufferID
				&& filter.accepts(rowsOf("product", i[1]).mapToLong(r -> id(r[2])).findFirst().orElse(-1), id(i[1]), id(i[2]), id(i[3]))).collect(Collectors.toList());
	}

	private static boolean inBufferAt(String[] item, long minutesAgo) {
		return id(item[5]) >= minutesAgo && (item[6].isEmpty() || id(item[6]) < minutesAgo);
	}

	private static int countAt(List<String[]> items, long minutesAgo) {
		return (int) items.stream().filter(i -> inBufferAt(i, minutesAgo)).count();
	}

	/** The item count at each hour from the given hours before now up to now. */
	private static List<BufferSizeTrendGraphValueDTO> trend(List<String[]> items, int hours) {
		return hoursAgo(hours).mapToObj(h -> new BufferSizeTrendGraphValueDTO(time(h), countAt(items, h * 60L))).collect(Collectors.toList());
	}

	/** How many items came in (column 5) or went out (column 6) in the hour that ended hoursAgo. */
	private static int movedInHour(List<String[]> items, int column, int hoursAgo) {
		return (int) items.stream().filter(i -> !i[column].isEmpty() && id(i[column]) / 60 == hoursAgo).count();
	}

	private static IntStream hoursAgo(int hours) {
		return IntStream.rangeClosed(0, hours).map(h -> hours - h);
	}

	private static String time(int hoursAgo) {
		return TIME.format(LocalDateTime.now().minusHours(hoursAgo));
	}

	/**
	 * Picks the first bucket whose bound is not below the minutes, else the last: 20 minutes gives
	 * bucket 1 (bound 30), and 2000 minutes gives bucket 7 (bound 1440).
	 */
	private static int bucket(long minutes) {
		int bucket = 0;
		while (bucket < BUCKETS.length - 1 && minutes > BUCKETS[bucket]) {
			bucket++;
		}
		return bucket;
	}

	private static long id(String field) {
		return Long.parseLong(field);
	}
}
