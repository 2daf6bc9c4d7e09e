package obvatia.api;

/**
 * Stand-in for the app server's client library: the real class registers the client's manifest
 * API; the in-process stand-in has nothing to register.
 */
public class ManifestApiDummy {
}
