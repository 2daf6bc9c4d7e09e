package obvatia.dto.uhf;

/**
 * Stand-in for the app server's client library: how many items of a product are now in a buffer.
 */
public class ProductPerProcessBufferDTO {

	private final String product;
	private final int quantity;

	public ProductPerProcessBufferDTO(String product, int quantity) {
		this.product = product;
		this.quantity = quantity;
	}

	public String getProduct() {
		return product;
	}

	public int getQuantity() {
		return quantity;
	}
}
