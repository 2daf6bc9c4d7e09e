package obvatia.uhfmonitor.util;

import obvatia.bl.plant.Plant;
import obvatia.bl.plant.Workstation;
import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import obvatia.proxy.WebClientProxyAppServer;
import obvatia.uhfmonitor.AppClient;
import obvatia.uhfmonitor.model.ServletInitParams;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.omnifaces.util.Faces;

public final class Utils {

	/** The proxy that MainServlet connects at start, shared by all sessions. */
	private static WebClientProxyAppServer webClientProxyNoSession;

	private Utils() {
	}

	public static void setWebClientProxyNoSession(WebClientProxyAppServer proxy) {
		webClientProxyNoSession = proxy;
	}

	public static WebClientProxyAppServer getWebClientProxyNoSession() {
		return webClientProxyNoSession;
	}

	/**
	 * The HTTP session's own proxy, made on first use.
	 */
	public static WebClientProxyAppServer getProxy() {
		WebClientProxyAppServer proxy = Faces.getSessionAttribute("proxy");
		if (proxy == null) {
			try {
				proxy = new WebClientProxyAppServer(AppClient.getInstance(), false);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot connect to the application server", e);
			}
			Faces.setSessionAttribute("proxy", proxy);
		}
		return proxy;
	}

	/**
	 * The plant of the workstation that MainServlet's stationNumber names, or null.
	 */
	public static Plant getSelectedPlant() {
		String stationNumber = ServletInitParams.getInstance().getStationNumber();
		Workstation workstation = stationNumber == null ? null : webClientProxyNoSession.getUhfMgrWihtoutSession().findWorkstationByNumber(stationNumber);
		return workstation == null ? null : workstation.getPlant();
	}

	/**
	 * Returns the session attribute and sets it again, so that it stays for the next page.
	 */
	public static Object getAndSetSessionAttribute(String name) {
		Object value = Faces.getSessionAttribute(name);
		Faces.setSessionAttribute(name, value);
		return value;
	}

	public static void handleException(String message, Exception exception, FacesContext facesContext, FacesMessage.Severity severity) {
		Logger.log(message, exception);
		facesContext.addMessage(null, new FacesMessage(severity, message, String.valueOf(exception)));
	}

	public static String translate(String key) {
		FacesContext context = FacesContext.getCurrentInstance();
		return context.getApplication().getResourceBundle(context, "msg").getString(key);
	}

	/**
	 * The unit after the time-in-buffer bucket at index i: the app server sends three buckets in
	 * minutes, then the ones in hours.
	 */
	public static String getHoursOrMinutesBasedOnIndex(int i) {
		return translate(i < 3 ? "lblMinutes" : "lblHours");
	}

	public static DTOCode getDTOCodeWithIDFromCollection(DTOCode code, List<DTOCode> list) {
		return code == null || list == null ? null : list.stream().filter(c -> c.getID() == code.getID()).findFirst().orElse(null);
	}

	public static DTONumber getDTONumberWithIDFromCollection(DTONumber number, List<DTONumber> list) {
		return number == null || list == null ? null : list.stream().filter(n -> n.getID() == number.getID()).findFirst().orElse(null);
	}
}
