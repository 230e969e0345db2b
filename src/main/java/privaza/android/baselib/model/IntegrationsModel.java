package privaza.android.baselib.model;

/**
 * A service whose answer the product page shows as a link (such as a review summary): where to
 * ask it, the link's title, how its answer opens, and whether its failure hides every integration;
 * on the integrations page, the value typed for it.
 */
public class IntegrationsModel {
    private String integration_id;
    private String title;
    private String url;
    private String open_links_in;
    private boolean required;
    private String value;

    public String getIntegration_id() { return integration_id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getOpen_links_in() { return open_links_in; }
    public boolean isRequired() { return required; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
