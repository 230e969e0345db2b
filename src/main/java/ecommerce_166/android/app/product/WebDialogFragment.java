/*
 * Shows prefetched HTML in a bottom sheet that exposes a JavaScript bridge, and lets that page
 * open further URLs. The sheet's arguments supply "response", the HTML, and "url", the base
 * against which relative links resolve. Pages call AndroidBridge.openURLNew with a JSON string,
 * which routes to an in-app container screen, a Custom Tabs browser or a plain dialog built by
 * showUrlDialog. That dialog attaches the bridge only when its target shares scheme, host and port
 * with the sheet's url, so onCreateView must have set url first.
 */
package ecommerce_166.android.app.product;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import ecommerce_166.android.app.R;

import ecommerce_166.android.app.activities.MainActivityContainer;
import ecommerce_166.android.app.provider.AppDetailsProvider;
import ecommerce_166.android.app.helpers.BaseJsBridge;

import org.json.JSONException;
import org.json.JSONObject;

import ecommerce_166.android.app.utils.AppConfig;

public class WebDialogFragment extends BottomSheetDialogFragment {

  WebView webView;
  ProgressBar progressBar;
  private String url, response;
  private View rootView;
  private FragmentActivity activity;
  protected AppConfig appConfig;

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    rootView = inflater.inflate(R.layout.web_sheet, container, false);
    // The activity and AppConfig are taken before initWebView, because it reads the activity's
    // debug flag and builds the bridge with it.
    activity = getActivity();
    appConfig = AppConfig.getInstance(activity);
    getDialog().getWindow().setWindowAnimations(R.style.WebSheetAnimation);
    getDialog().setOnShowListener(new BottomSheetShowListener(this));
    initWebView();

    Bundle bundle = getArguments();
    if (bundle != null) {
      if (bundle.containsKey("url")) {
        url = bundle.getString("url");
      }
      if (bundle.containsKey("response")) {
        response = bundle.getString("response");
      }
      // Content loads only when arguments exist; a missing "response" key leaves the content null,
      // and a missing "url" gives a null base URL.
      webView.loadDataWithBaseURL(url, response, "text/html; charset=UTF-8", null, null);
    }
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void initWebView() {
    webView = rootView.findViewById(R.id.webView);
    progressBar = rootView.findViewById(R.id.progressBar);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSupportZoom(false);
    webView.getSettings().setBuiltInZoomControls(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      webView.getSettings().setDisplayZoomControls(true);
    }
    // Remote debugging of web contents is on only for debuggable builds, as read from the
    // application's flags.
    WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    JsBridge jsBridge = new JsBridge(activity);
    // Every page loaded into this sheet sees the bridge under the name AndroidBridge, through
    // which it calls openURLNew.
    webView.addJavascriptInterface(jsBridge, "AndroidBridge");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Third-party cookies are accepted only from Lollipop upward, where this setter exists.
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    webView.setWebViewClient(new WebDialogClient(this));
    }


  /**
   * Builds a cancelable dialog with no title that loads the given URL in its own WebView,
   * stretched to the screen's width and centred. Any failure while building it is printed, and no
   * dialog is shown.
   */
  final void showUrlDialog(String url) {
    try {
      Dialog dialog = new Dialog(getActivity());
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.web_url_dialog);
      dialog.setCancelable(true);
      WebView webView = dialog.findViewById(R.id.webView);
      ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
      progressBar.setVisibility(View.GONE);
      webView.setVisibility(View.VISIBLE);
      // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
      // to another app.
      webView.setWebViewClient(new WebViewClient());
      webView.loadUrl(url);
      WindowManager.LayoutParams lp =
          new WindowManager.LayoutParams();
      // The window's current attributes are copied first, so only width, height and gravity
      // change.
      lp.copyFrom(dialog.getWindow().getAttributes());
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.gravity = Gravity.CENTER;
      dialog.getWindow().setAttributes(lp);
      webView.getSettings().setJavaScriptEnabled(true);
      WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
      // The bridge is attached only to same-origin targets, so a dialog showing another origin has
      // no AndroidBridge object.
      if (isSameOrigin(url)) {
        JsBridge jsBridge = new JsBridge(getActivity());
        webView.addJavascriptInterface(jsBridge, "AndroidBridge");
      }
      dialog.show();
    } catch (Exception exception){
      exception.printStackTrace();
    }
  }

  /**
   * Scheme and host are compared ignoring case and ports compared exactly, and Uri.getPort returns
   * -1 when no port is written, so a URL with an explicit default port does not match one without
   * it. The result is also false when either string is empty or the base has no host.
   */
  private boolean isSameOrigin(String target) {
    if (TextUtils.isEmpty(this.url) || TextUtils.isEmpty(target)) {
      return false;
    }
    Uri base = Uri.parse(this.url);
    Uri other = Uri.parse(target);
    return base.getHost() != null
        && base.getHost().equalsIgnoreCase(other.getHost())
        && base.getScheme() != null
        && base.getScheme().equalsIgnoreCase(other.getScheme())
        && base.getPort() == other.getPort();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  /**
   * Bridge object handed to page JavaScript; it keeps the context it was built with and uses the
   * enclosing fragment to start activities and to read the theme color.
   */
  public class JsBridge extends BaseJsBridge {
    private Context context;

    public JsBridge(Context context) {
      super(context);
      this.context = context;
    }

    WebDialogFragment fragment() {
      return WebDialogFragment.this;
    }

    // Opens the given url in a browser tab, an in-app screen or a dialog, depending on "type"
    @JavascriptInterface
    public void openURLNew(String params) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
      // params must be a JSON object with optional "type", "url" and "title" keys; an empty url
      // makes the call do nothing, and a type other than the three handled is ignored.
      try {
        JSONObject configJson = new JSONObject(params);
        String webviewType = "";
        String webviewURL = "";
        if(configJson.has("type")){
          webviewType = configJson.getString("type");
        }
        if(configJson.has("url")){
          webviewURL = configJson.getString("url");
        }
        if(!TextUtils.isEmpty(webviewURL)){
          switch (webviewType){
            // For in_app, a feature-details JSON is built with container_id "4", the app details
            // and the URL under elements_json.webview_url, then passed as a string extra to
            // MainActivityContainer.
            case "in_app":
              AppDetailsProvider detailsProvider = new AppDetailsProvider();
              JSONObject featureDetailsJson = new JSONObject();
              try{
                String webviewTitle = "";
                // isNull is true both for a missing key and for JSON null, so either case leaves
                // the title empty.
                if(!configJson.isNull("title")){
                  webviewTitle = configJson.getString("title");
                }
                if(!TextUtils.isEmpty(webviewTitle)){
                  featureDetailsJson.put("feature_name", webviewTitle);
                } else {
                  featureDetailsJson.put("feature_name", "");
                }
                featureDetailsJson.put("container_id","4");
                featureDetailsJson.put("app_details", detailsProvider.getAppDetails(WebDialogFragment.this.activity));
                //To put elements_json
                JSONObject clientFeatureJson = new JSONObject();
                clientFeatureJson.put("webview_url", webviewURL);
                featureDetailsJson.put("elements_json", clientFeatureJson);
                Intent i_webview = new Intent(WebDialogFragment.this.activity, MainActivityContainer.class);
                i_webview.putExtra("feature_details", featureDetailsJson.toString());
                WebDialogFragment.this.startActivity(i_webview);
              }catch (JSONException e) {
                e.printStackTrace();
              }
              break;
            case "browser":
              Uri webpage = Uri.parse(webviewURL);
              // The Custom Tab is tinted with the app's theme color and shows the page title, a
              // close icon and the default share item.
              CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
              builder.setToolbarColor(WebDialogFragment.this.appConfig.getThemeColor());
              builder.setShowTitle(true);
              builder.setCloseButtonIcon(BitmapFactory.decodeResource(WebDialogFragment.this.getResources(), R.drawable.ic_close));
              builder.addDefaultShareMenuItem();
              CustomTabsIntent customTabsIntent = builder.build();
              customTabsIntent.launchUrl(WebDialogFragment.this.activity, webpage);
              // The push_left animations are applied right after launching, so the tab slides in.
              WebDialogFragment.this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
              break;
            case "dialog":
              // JavascriptInterface methods are called on a WebView background thread, so building
              // the dialog is posted to the UI thread.
              WebDialogFragment.this.activity.runOnUiThread(new UrlDialogRunnable(this, webviewURL));
              break;
          }
        }
      }catch (Exception ex){
        // Invalid JSON or any failure while launching is printed, and the call returns normally to
        // the page.
        ex.printStackTrace();
      }
    }
  }
}
