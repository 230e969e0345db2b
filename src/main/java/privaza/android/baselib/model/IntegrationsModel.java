package privaza.android.baselib.model;

import org.json.JSONObject;

/**
 * An outside service the app is set up to use: its type (such as "klevu") and its details object.
 */
public class IntegrationsModel {
    private final String type;
    private final JSONObject details;

    public IntegrationsModel(JSONObject integration) {
        type = integration.optString("type");
        details = integration.optJSONObject("details");
    }

    public String getType() { return type; }
    /** A JSONObject, or null. */
    public Object getDetailsObject() { return details; }
}
