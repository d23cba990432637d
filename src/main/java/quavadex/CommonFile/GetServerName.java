package quavadex.CommonFile;

/**
 * Host (and port) of the institute's web service for a package name. The system property
 * "eduapplet.server" points every build at another host, e.g. a stand-in on this machine.
 */
public class GetServerName {

    public String getServer(String packageName) {
        return System.getProperty("eduapplet.server", "portal.service.example");
    }
}
