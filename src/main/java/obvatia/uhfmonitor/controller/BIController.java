/*
 * When the BI view is built, this view-scoped bean records in a cookie that BI was the last of the
 * two buffer views used. It then reads the selected buffer ID from the session and builds the URL
 * of a BI dashboard filtered to that buffer. The host, port, scheme, credentials and dashboard
 * path all come from plant settings fetched through the proxy. The finished URL is handed to the
 * page as the request attribute "biUrl". BufferViewController reads the same cookie to choose
 * between the details page and this page.
 */
package obvatia.uhfmonitor.controller;

import obvatia.bl.plant.Plant;
import obvatia.proxy.WebClientProxyAppServer;
import obvatia.uhfmonitor.util.Constants;
import obvatia.uhfmonitor.util.Logger;
import obvatia.uhfmonitor.util.Utils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.omnifaces.util.Faces;

@ManagedBean
@ViewScoped
public class BIController implements Serializable {

	private long productionProcessBufferID;

	@PostConstruct
	public void init() {
		saveLastUsedViewInCookie();
		// The session value is unboxed from Long to long, so an absent attribute makes this line
		// throw NullPointerException; nothing in init catches it.
		productionProcessBufferID = (Long) Utils.getAndSetSessionAttribute("productionProcessBufferID");
		// For this request's page: the flash would hand it to the next request only
		Faces.setRequestAttribute("biUrl", createBiUrlPath());
	}

	private void saveLastUsedViewInCookie() {
		// No cookie is written when UtilsController.isBufferDetailsView() is true, or when an
		// existing cookie was just rewritten to the BI path. Otherwise a new cookie holding the BI
		// path is added.
		if (!UtilsController.isBufferDetailsView() && !cookieExistsAndChangeValueToBIView()) {
			ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
			HttpServletResponse response = (HttpServletResponse) context.getResponse();
			Cookie c = new Cookie("lastViewUsed_BufferDetails_Or_BI", "/pages/biview");
			response.addCookie(c);
		}
	}

	private boolean cookieExistsAndChangeValueToBIView() {
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		if (request.getCookies() == null) {
			return false;
		}
		for (Cookie c : request.getCookies()) {
			if ("lastViewUsed_BufferDetails_Or_BI".equals(c.getName())) {
				// Changing the request's cookie object alone does not reach the browser; it takes
				// effect only because it is added to the response next.
				c.setValue("/pages/biview");
				((HttpServletResponse) context.getResponse()).addCookie(c);
				return true;
			}
		}
		return false;
	}

	/**
	 * @return URL
	 */
	public String createBiUrlPath() {
		WebClientProxyAppServer proxy = Utils.getProxy();
		Plant plant = Utils.getSelectedPlant();
		boolean biViaSecureHttp = proxy.getBooleanSettingValue(plant, "BIVIASECUREHTTP");
		String serverName = proxy.getStringSettingValue(plant, "BISERVERNAME");
		int serverPort = proxy.getIntegerSettingValue(plant, "BISERVERPORT");
		String biUserName = proxy.getStringSettingValue(plant, "BIUSERNAME");
		String biPassword = proxy.getStringSettingValue(plant, "BIPASSWORD");
		String biUhfMonitorPath = proxy.getStringSettingValue(plant, "BIUHFMONITORDASHBOARDPATH");

		// The query places the buffer ID as the fourth navigation parameter. For ID 42 it ends
		// "&P3=42&Options=r&hideMainBar=true". Setting values are inserted as they are.
		String path = "/analytics/saw.dll";
		// @formatter:off
		String query = new StringBuilder()
				.append("dashboard&NQUser=")
				.append(biUserName)
				.append("&NQPassword=")
				.append(biPassword)
				.append("&PortalPath=/")
				.append(biUhfMonitorPath)
				.append("&Action=Navigate")
				.append("&P0=1")
				.append("&P1=eq")
				.append("&P2=")
				.append("\"Production Process Buffer\".\"ID\"")
				.append("&P3=")
				.append(Long.toString(productionProcessBufferID)).append("&Options=r")
				.append("&hideMainBar=true").toString();
		// @formatter:on
		URI uri = null;
		String url = "";
		try {
			// The scheme follows the BIVIASECUREHTTP setting. This seven-argument URI constructor
			// percent-quotes characters that are illegal in a query, so the quotes and spaces in
			// the column name become %22 and %20.
			uri = new URI(biViaSecureHttp ? "https" : "http", null, serverName, serverPort, path, query, null);
			url = uri.toURL().toString();
		} catch (URISyntaxException e) {
			// On either failure the error is logged and the empty string from above is returned,
			// so the page receives "" as the URL.
			Logger.log(e.getMessage(), e);
		} catch (MalformedURLException e) {
			Logger.log(e.getMessage(), e);
		}
		return url;
	}

	public String getBIIFrameStyle() {
		return "border: 0;width:100%; height: " + Constants.BI_CONTENT_HEIGHT + "px;";
	}

	public long getProductionProcessBufferID() {
		return productionProcessBufferID;
	}

	public void setProductionProcessBufferID(long productionProcessBufferID) {
		this.productionProcessBufferID = productionProcessBufferID;
	}
}
