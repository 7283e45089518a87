/*
 * A field initializer runs a method that parses jsonString, prints any exception and always leaves
 * the field null.
 */
package weltatra.ns_bike.klase;

import org.json.JSONObject;

public class napraviJSON {

    String jsonString = readJsonObjectFromSomeWhere();

    private String readJsonObjectFromSomeWhere() {
        try {
            new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
