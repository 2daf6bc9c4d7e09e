/*
 * Keeps, for the session, each plant's last-seen hours setting, read once per plant ID from the
 * app server through the session's own proxy.
 */
package obvatia.uhfmonitor.controller;

import obvatia.proxy.WebClientProxyAppServer;
import obvatia.uhfmonitor.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
public class LoginController implements Serializable {

	/**
	 * Maps plant ID to its setting; it fills lazily and is never cleared.
	 */
	private final Map<Long, Integer> lastSeenNumberOfHours = new HashMap<>();

	/**
	 * The plant's setting UHFMONITORLASTSEENHOURS, asked of the app server once a session.
	 */
	public int getLastSeenNumberOfHours(long plantID) {
		return lastSeenNumberOfHours.computeIfAbsent(plantID, id -> {
			WebClientProxyAppServer proxy = Utils.getProxy();
			return proxy.getIntegerSettingValue(proxy.getUhfMonitorMgr().findPlant(id), "UHFMONITORLASTSEENHOURS");
		});
	}
}
