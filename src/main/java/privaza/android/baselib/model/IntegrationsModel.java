/*
 * The constructor copies only type and details from the given JSON, which must not be null. Every
 * other field stays null or false unless filled some other way, and value is set later through
 * setValue. details is transient, so Java serialization and Gson both skip it.
 */
package privaza.android.baselib.model;

import org.json.JSONObject;

/**
 * An outside service the app is set up to use: its type (such as "klevu") and its details object;
 * for one whose answer the product page shows as a link (such as a review summary), where to ask
 * it, the link's title, how its answer opens, and whether its failure hides every integration;
 * on the integrations page, the value typed for it.
 */
public class IntegrationsModel {
    private String integration_id;
    private String title;
    private String url;
    private String open_links_in;
    private boolean required;
    private String type;
    private transient JSONObject details;

    public IntegrationsModel(JSONObject integration) {
        // optString returns "" for a missing key, so type is never null right after construction.
        type = integration.optString("type");
        // optJSONObject returns null when "details" is missing or is not an object, so the details
        // may be null.
        details = integration.optJSONObject("details");
    }
    private String value;

    public String getIntegration_id() { return integration_id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getOpen_links_in() { return open_links_in; }
    public boolean isRequired() { return required; }
    public String getType() { return type; }
    /** A JSONObject, or null. */
    public Object getDetailsObject() { return details; }
    public String getValue() { return value; }
    /**
     * value is kept apart from the JSON and is never written back into details.
     */
    public void setValue(String value) { this.value = value; }
}
