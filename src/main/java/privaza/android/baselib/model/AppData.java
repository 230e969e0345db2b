/*
 * Strings start empty and flags start false, so an object that was never filled reads as "" and
 * false rather than null. AppGlobals holds one of these from startup. Apart from the flag setters,
 * only customer_account and platform can be changed through this class.
 */
package privaza.android.baselib.model;

/**
 * The "app" object of the app config reply, as the screens read it; the field names are the
 * reply's keys.
 */
public class AppData {
    private String client_id = "";
    private String email = "";
    private String intercom_user_id = "";
    private String menu_type = "";
    private String start_feature = "";
    private String customer_account = "";
    private String splash_path = "";
    private String logo_path = "";
    private String platform = "";
    private boolean is_preview_app;
    private boolean is_free_trial_expired;
    private boolean is_deep_linking_enable;

    /**
     * The getters keep the keys' underscore spelling so they match the reply.
     */
    public String getClient_id() { return client_id; }
    public String getEmail() { return email; }
    public String getIntercom_user_id() { return intercom_user_id; }
    public String getMenu_type() { return menu_type; }
    public String getStart_feature() { return start_feature; }
    public String getCustomer_account() { return customer_account; }
    /**
     * customer_account and platform are the only string fields with setters.
     */
    public void setCustomer_account(String customer_account) { this.customer_account = customer_account; }
    public String getSplash_path() { return splash_path; }
    public String getLogo_path() { return logo_path; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    /**
     * The isIs_ names come from adding JavaBean "is" to fields that already start with is_.
     */
    public boolean isIs_preview_app() { return is_preview_app; }
    public void setIs_preview_app(boolean is_preview_app) { this.is_preview_app = is_preview_app; }
    /**
     * There is a setter for the free-trial flag, but the deep-linking flag below has none.
     */
    public boolean isIs_free_trial_expired() { return is_free_trial_expired; }
    /** Whether links into the app (deep_link_host) open it. */
    public boolean is_deep_linking_enable() { return is_deep_linking_enable; }
    public void setIs_free_trial_expired(boolean is_free_trial_expired) { this.is_free_trial_expired = is_free_trial_expired; }
}
