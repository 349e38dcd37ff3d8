/*
 * Joins a map into a form-encoded string, encoding each key and value as UTF-8 in the map's
 * iteration order.
 */
package tutu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamsUtil {

    /**
     * The fields as an url-encoded form: "a=1&b=2".
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : params.entrySet()) {
                // The separator goes before every field but the first, so an empty map gives an
                // empty string.
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value is sent as an empty one, so a key a with no value becomes "a=".
                query.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
