package obvatia.uhfmonitor.model;

/**
 * MainServlet's init parameters, for the classes that connect to the application server.
 */
public class ServletInitParams {

    private static final ServletInitParams INSTANCE = new ServletInitParams();

    private String nsServer;
    private String nsPort;
    private String stationNumber;

    public static ServletInitParams getInstance() {
        return INSTANCE;
    }

    public String getNsServer() {
        return nsServer;
    }

    public void setNsServer(String nsServer) {
        this.nsServer = nsServer;
    }

    public String getNsPort() {
        return nsPort;
    }

    public void setNsPort(String nsPort) {
        this.nsPort = nsPort;
    }

    public String getStationNumber() {
        return stationNumber;
    }

    public void setStationNumber(String stationNumber) {
        this.stationNumber = stationNumber;
    }

    /**
     * Nothing sets it, so the default initial context factory is used.
     */
    public String getInitialContextFactory() {
        return null;
    }
}
