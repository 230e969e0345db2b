/*
 * Base class holding the Context that JavaScript bridge subclasses use for their calls; it adds
 * nothing else.
 */
package ecommerce_166.android.app.helpers;

import android.content.Context;

/**
 * What the app's JavaScript bridges share: the context their calls act in.
 */
public class BaseJsBridge {

    protected final Context context;

    public BaseJsBridge(Context context) {
        this.context = context;
    }
}
