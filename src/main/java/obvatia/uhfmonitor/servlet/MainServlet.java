/*
 * Starts the UHF monitor web application: the servlet is loaded at startup and, during init,
 * copies its init parameters into the ServletInitParams singleton, parses the server list,
 * prepares the log folder and ExceptionHandler, writes a health-check log and then connects to the
 * application server. The result of connecting is published as servlet-context attributes for
 * pages to read. A failure to build the proxy makes the servlet unavailable, whereas version
 * problems are only recorded in an attribute. Static helpers record JSF navigation and forward log
 * messages to Logger.
 */
package obvatia.uhfmonitor.servlet;

import obvatia.api.ManifestApiDummy;
import obvatia.bl.Version;
import obvatia.bl.VersionEnum;
import obvatia.exceptions.InvalidVersionException;
import obvatia.proxy.WebClientProxyAppServer;
import obvatia.rmi.log.ClientSocketLogger;
import obvatia.uhfmonitor.AppClient;
import obvatia.uhfmonitor.model.ServletInitParams;
import obvatia.uhfmonitor.util.Constants;
import obvatia.uhfmonitor.util.Logger;
import obvatia.uhfmonitor.util.Utils;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.ServerConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.annotation.WebInitParam;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Only nsServer and nsPort have defaults here; stationNumber and BIContentFrameHeight must come
 * from other configuration, or else getInitParameter returns null for them.
 */
@WebServlet(name = "MainServlet",
        loadOnStartup = 1,
        urlPatterns = {"/uhfmonitor"},
        initParams = {
            @WebInitParam(name = "nsServer", value = "localhost:1099"),
            @WebInitParam(name = "nsPort", value = "")}
)
public class MainServlet extends HttpServlet {

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        // The singleton is fetched before readParams fills it, and since it is the same instance,
        // the getters used below see the values readParams set.
        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        readParams();

        /*Set Client Parameters*/
        ArrayList<ServerConfiguration> serverConfigurations = ABSUtil.parseAvailableServers(
                servletInitParams.getNsServer(), servletInitParams.getNsPort());
        // An empty or null server list is only logged; init goes on and passes it to AppClient and
        // to logApplicationServers unchanged.
        if (serverConfigurations == null || serverConfigurations.isEmpty()) {
            Logger.log("Invalid server configurations found!");
            Logger.log("\tnsServer : " + servletInitParams.getNsServer());
            Logger.log("\tnsPort   : " + servletInitParams.getNsPort());
        }
        /*End set Client Parameters*/
        AppClient.getInstance().setAvailableServerConfigurations(serverConfigurations);
        /*Start util exceptionhandler*/

        String path = this.getServletContext().getRealPath("");
        File logFolder = new File(path + File.separator + "logs");
        // If a plain file named logs already exists, mkdir fails and logging falls back to the
        // application root directory.
        if (!logFolder.exists() || !logFolder.isDirectory()) {
            if (!logFolder.mkdir()) {
                logFolder = new File(path);
            }
        }
        // A trailing separator is appended so that ExceptionHandler receives a directory path.
        ExceptionHandler.setLogFileName(logFolder.getPath() + File.separator, "ABSSoluteUhfServer", false);
        ExceptionHandler.setWorkingMode(1);

        /*Log Appserver status*/
        final String fileName = logFolder.getPath() + File.separator + "ABSHealthCheckUhfServer.log";
        log("HealtchCheck log file: " + fileName);
        // The third argument is true exactly when no initial context factory is configured.
        WebClientProxyAppServer.logApplicationServers(fileName, serverConfigurations, servletInitParams.getInitialContextFactory() == null, null, true);
        /*- Log Appserver status*/

        try {
            // connectToAppServer catches every exception raised inside its version block, so only
            // failures before that block, such as building the proxy, reach this catch and make
            // the container mark the servlet unavailable.
            connectToAppServer();
            this.getServletContext().setAttribute("communication_with_ABS_server_is_ok", Boolean.TRUE);
        } catch (Exception e) {
            log("Cannot connect to ABSSolute Server", e);
            this.getServletContext().setAttribute("communication_with_ABS_server_is_ok", Boolean.FALSE);
            throw new UnavailableException("Cannot connect to ABSSolute Server");
        }
    }

    private void readParams() throws UnavailableException {
        String nsServer = getInitParameter("nsServer");
        String nsPort = getInitParameter("nsPort");
        String stationNumber = getInitParameter("stationNumber");

        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        servletInitParams.setNsServer(nsServer);
        servletInitParams.setNsPort(nsPort);
        servletInitParams.setStationNumber(stationNumber);

        try {
            // A missing or non-numeric value makes parseInt throw; this is logged with an empty
            // message, and BI_CONTENT_HEIGHT keeps its previous value.
            Constants.BI_CONTENT_HEIGHT = Integer.parseInt(getInitParameter("BIContentFrameHeight"));
        } catch (Exception ex) {
            Logger.log("", ex);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Stops the socket logger when the container takes the servlet out of service.
        ClientSocketLogger.getInstance().stopLogging();
    }

    private void connectToAppServer() throws Exception {
        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        /*Connect to Appserver*/
        log("Finding available ABSSolute Server");
        log("\tnsServer: " + servletInitParams.getNsServer());
        log("\tnsPort  : " + servletInitParams.getNsPort());
        WebClientProxyAppServer proxy = new WebClientProxyAppServer(AppClient.getInstance(), true);

        // Registers the proxy through Utils for use in code that has no user session.
        Utils.setWebClientProxyNoSession(proxy);
        try {
            new ManifestApiDummy();

            // Version data comes from the application server manager and is exposed to pages as
            // the version and versionFull context attributes.
            Version.fillVersion(proxy.getAppServerMgr(), ExceptionHandler.getErrorLog(), false, getServletContext().getRealPath(""), VersionEnum.UHFMONITOR);
            getServletContext().setAttribute("version", Version.getAbsWebVersion());
            getServletContext().setAttribute("versionFull", Version.getAbsWebVersionFull());

            /*print to std output version installed*/
            System.out.println("VERSION: " + Version.getAbsWebVersion() + " " + Version.getAbsWebVersionFull());

            // This is read from the context parameters, not the servlet's own. A missing value
            // parses to false, and only "true", ignoring case, gives true.
            final boolean noRevision = Boolean.parseBoolean(getServletContext().getInitParameter("NOREVISION"));

            Version.checkVersion(7, noRevision);

        } catch (InvalidVersionException ex) {
            String invVersionMsg = ex.getOriginalMessage();
            // Newlines are turned into HTML line breaks so the message renders on several lines in
            // a page.
            invVersionMsg = invVersionMsg.replaceAll("\n", "<br/>");

            getServletContext().setAttribute("invalidVersionFound", invVersionMsg);
        } catch (Exception ex) {
            // getMessage may be null, and a null attribute would remove the message.
            String invVersionMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            getServletContext().setAttribute("invalidVersionFound", invVersionMsg);
        }

        // Logged even after a version failure, because both catch blocks above swallow their
        // exception.
        log("ABSSolute Proxy Server Connection Successful established");
    }

    @Override
    public void log(String message, Throwable th) {
        // Both log overrides write to the container log and to Logger, so every log call in init
        // reaches both destinations.
        super.log(message, th);
        Logger.log(message, th);
    }

    @Override
    public void log(String message) {
        super.log(message);
        Logger.log(message);
    }

    public static String navigate(String page) {
        ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest httpServletRequest = (HttpServletRequest) externalContext.getRequest();
        // getSession() creates a session if none exists, so calling this can start one.
        HttpSession session = httpServletRequest.getSession();
        Logger.log(session.getId() + " navigate to " + page);
        return page;
    }

    // Stores the bare page in the dashboard session attribute and then appends the JSF redirect
    // flag, for example "home" becomes "home?faces-redirect=true".
    public static String navigateRedirect(String page) {
        ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest httpServletRequest = (HttpServletRequest) externalContext.getRequest();
        HttpSession session = httpServletRequest.getSession();
        session.setAttribute("dashboard", page);
        page += "?faces-redirect=true";
        Logger.log(session.getId() + " navigate to " + page);
        return page;
    }

    public static void logStackTrace(Exception e) {

        // StringWriter.close is declared to throw IOException, which is why try-with-resources
        // needs this catch.
        try (StringWriter sw = new StringWriter(); PrintWriter pw = new PrintWriter(sw)) {
            e.printStackTrace(pw);
            Logger.log(sw.toString());
        } catch (IOException ioe) {
            Logger.log("MainServlet.logStackTrace " + ioe.getMessage());
        }
    }

    public static void logInfo(String strMessage) {
        Logger.log(strMessage);
    }

    public static void logInfo(String strMessage, Exception e) {
        Logger.log(strMessage, e);
    }

}
