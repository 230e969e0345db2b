/* Stand-in for the Places SDK's prediction (see Places). */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/** One predicted place: its id, its primary text (the name) and secondary text (where it is). */
public final class AutocompletePrediction {

    private final String placeId;
    private final String primary;
    private final String secondary;

    public AutocompletePrediction(String placeId, String primary, String secondary) {
        this.placeId = placeId;
        this.primary = primary;
        this.secondary = secondary;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(primary, style);
    }

    public SpannableString getSecondaryText(CharacterStyle style) {
        return styled(secondary, style);
    }

    public SpannableString getFullText(CharacterStyle style) {
        return styled(primary + ", " + secondary, style);
    }

    /** The text with the style over all of it (none without a style). */
    private static SpannableString styled(String text, CharacterStyle style) {
        SpannableString out = new SpannableString(text);
        if (style != null) {
            // The style covers the whole text here, while the real SDK puts it only over the parts
            // of the text that matched the query.
            out.setSpan(style, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }
}
