package tutu;

/**
 * Where ApiClient sends its requests. The host is a setting: the system property
 * "recorder.api.host", by default the stand-in server on this machine's loopback.
 */
public class ApiConfig {

    /**
     * Read once when the class loads; setting the property later changes nothing.
     */
    public static final String HOST_TEST = System.getProperty("recorder.api.host", "http://127.0.0.1:8765/");
}
