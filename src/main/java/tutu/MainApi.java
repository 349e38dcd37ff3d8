package tutu;

/**
 * Main server calls; the app calls none of them yet.
 */
public interface MainApi {
}
