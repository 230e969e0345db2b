package ecommerce_166.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import ecommerce_166.android.app.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void launchShowsTheCodeField() {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        EditText code = activity.findViewById(2131363369);
        assertNotNull(code);
        assertEquals(View.VISIBLE, code.getVisibility());
        System.out.println(AppHost.screen(activity));
    }
}
