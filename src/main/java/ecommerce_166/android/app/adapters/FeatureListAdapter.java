/*
 * Binds a JSON array of menu features to list rows. Each row shows the feature name, or the logout
 * text for the login feature while a user is signed in, and an icon loaded with Picasso from its
 * icon_path. Each row gets a click listener that carries its feature JSON. A separate method shows
 * a logout confirmation dialog, whose buttons go to LogoutConfirmListener and
 * LogoutCancelListener. Errors while binding or showing the dialog go to the error reporting task.
 */
package ecommerce_166.android.app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ecommerce_166.android.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.common.ErrorReportTask;
import privaza.android.baselib.model.UserBasicInfo;

public class FeatureListAdapter extends RecyclerView.Adapter<FeatureListAdapter.FeatureViewHolder> {
    /**
     * Used for resources, Picasso and the dialog; an AlertDialog needs a context that can host
     * windows, such as an activity.
     */
    Context context;
    private JSONArray features;
    private FragmentManager fragmentManager;
    protected final int pageSize = 10;

    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView icon;
        TextView label;

        public FeatureViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.icon = view.findViewById(R.id.feature_icon);
            this.label = view.findViewById(R.id.featured_label);
        }
    }

    public FeatureListAdapter(Context context, JSONArray features, FragmentManager manager) {
        this.context = context;
        this.features = features;
        this.fragmentManager = manager;
    }

    @Override
    public int getItemCount() {
        // features must be non-null; the array is kept by reference, so its current length is
        // reported.
        return this.features.length();
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    final void showLogoutDialog() {
        try {
            // The dialog appears only when both getFbUserName and the user id are non-empty;
            // otherwise the call does nothing.
            if (!TextUtils.isEmpty(UserBasicInfo.getFbUserName()) && !TextUtils.isEmpty(UserBasicInfo.getPlobalUserId())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setMessage(this.context.getString(R.string.dialog_logout_message));
                builder.setPositiveButton(this.context.getString(R.string.yes), new LogoutConfirmListener(this));
                builder.setNegativeButton(this.context.getString(R.string.btn_no), new LogoutCancelListener(this));
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReportTask exceptionLogTask = new ErrorReportTask(this.context, e, "YOUR_APP_ID", "YOUR_API_KEY", "");
            exceptionLogTask.execute(new String[0]);
        }
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder featureViewHolder, int position) {
        try {
            // feature_name, icon_path and feature_id are all required; a missing key throws,
            // leaves the row partly bound and is reported.
            JSONObject feature = this.features.getJSONObject(position);
            String name = feature.getString("feature_name");
            String iconPath = feature.getString("icon_path");
            // The logout label needs both the access token and the user id to be non-empty.
            if (feature.getString("feature_id").equals(this.context.getResources().getString(R.string.config_login))) {
                if (!TextUtils.isEmpty(UserBasicInfo.getPlobalAccessToken()) && !TextUtils.isEmpty(UserBasicInfo.getPlobalUserId())) {
                    featureViewHolder.label.setText(this.context.getResources().getString(R.string.logout));
                } else {
                    featureViewHolder.label.setText(name);
                }
            } else {
                featureViewHolder.label.setText(name);
            }
            // fit and centerInside scale the icon into the ImageView's current size without
            // cropping.
            RequestCreator request = Picasso.with(this.context).load(iconPath);
            request.fit();
            request.centerInside();
            request.into(featureViewHolder.icon);
            // The listener gets the whole feature object, so a click needs no position lookup.
            featureViewHolder.itemView.setOnClickListener(new FeatureListItemClickListener(this, feature));
        } catch (Exception e) {
            new ErrorReportTask(this.context, e, "YOUR_APP_ID", "YOUR_API_KEY", FeatureListAdapter.class.getSimpleName()).execute();
        }
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FeatureViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feature_list_item, null));
    }
}
