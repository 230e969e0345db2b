/*
 * String array adapter for a spinner that draws both the closed view and the drop-down rows in the
 * font loaded from the default_font.ttf asset.
 */
package ecommerce_166.android.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class FontSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Field initializers run after the ArrayAdapter constructor, so getContext() already returns
     * the context passed in; the asset is loaded once per adapter.
     */
    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "default_font.ttf");

    public FontSpinnerAdapter(Context context, int i, List<String> list) {
        super(context, i, list);
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) super.getDropDownView(i, view, viewGroup);
        textView.setTypeface(this.typeface);
        return textView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = (TextView) super.getView(i, view, viewGroup);
        textView.setTypeface(this.typeface);
        return textView;
    }
}
