package obvatia.bl.scan;

import java.util.Comparator;

/**
 * Stand-in for the app server's client library: orders transaction types by their ID, the order in
 * which the application server defines the production steps.
 */
public class TransactionTypeComparatorForUhfMonitor implements Comparator<TransactionType> {

	@Override
	public int compare(TransactionType first, TransactionType second) {
		return Long.compare(first.getID(), second.getID());
	}
}
