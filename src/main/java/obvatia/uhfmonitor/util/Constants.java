package obvatia.uhfmonitor.util;

public final class Constants {

	/** The BI view's frame height in pixels; MainServlet sets it from BIContentFrameHeight. */
	public static int BI_CONTENT_HEIGHT = 800;

	private Constants() {
	}
}
