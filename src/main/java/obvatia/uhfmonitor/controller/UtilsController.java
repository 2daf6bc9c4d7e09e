/*
 * Gives pages navigation through MainServlet and a check on the current view; both methods are
 * static, so the bean holds no state.
 */
package obvatia.uhfmonitor.controller;

import obvatia.uhfmonitor.servlet.MainServlet;

import java.io.Serializable;

import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;

import org.omnifaces.util.Faces;

@ManagedBean
@ApplicationScoped
public class UtilsController implements Serializable {

	public static String navigateRedirect(String page) {
		return MainServlet.navigateRedirect(page);
	}

	public static boolean isBufferDetailsView() {
		return Faces.getViewId().startsWith("/pages/bufferdetailsview");
	}
}
