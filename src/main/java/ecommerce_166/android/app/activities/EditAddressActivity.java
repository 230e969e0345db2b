/*
 * The places adapter gets the same countries list that the country request later fills, so its
 * suggestions are limited to those countries only once the reply arrives. The countries request
 * goes out from onCreate, without a body and so as a GET. On save, an AddressModel built from the
 * trimmed name, city and zip and the untrimmed address text is stored as JSON under the add
 * string's key, replacing any address saved before.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.libraries.places.api.Places;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ecommerce.plobalapps.shopify.common.LibConstants;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.adapters.PlacesAutocompleteAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import privaza.android.baselib.callbacks.ResultCallback;
import privaza.android.baselib.model.AddressModel;
import privaza.android.baselib.model.CountryModel;

/**
 * The shipping address form. Its address field suggests places in the shop's countries (read from
 * the shop once the screen opens); Save keeps the address in the preferences and closes the form.
 */
public class EditAddressActivity extends BaseActivity {

    /**
     * Shared by reference with the autocomplete adapter and filled on the main thread by
     * callShop's callback; it is empty until then.
     */
    final ArrayList<CountryModel> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        // Places has to be initialized before createClient on the next lines.
        Places.initialize(getApplicationContext(), getString(R.string.places_api_key));
        AutoCompleteTextView address = findViewById(R.id.address_line);
        address.setAdapter(new PlacesAutocompleteAdapter(this, Places.createClient(this), countries));
        callShop(LibConstants.URL.COUNTRY_LIST_URL, null, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // A reply without a countries key parses the default "[]" and adds nothing, so the
                // list stays empty.
                countries.addAll(new Gson().<ArrayList<CountryModel>>fromJson(
                        ((JSONObject) result).optString("countries", "[]"), new TypeToken<ArrayList<CountryModel>>() { }.getType()));
            }

            @Override
            public void onFailure(Object error) {
                // Without the shop's countries, places are suggested from anywhere.
            }
        });
        findViewById(R.id.save_address).setOnClickListener(v -> {
            savePreference(getString(R.string.add), new Gson().toJson(new AddressModel(text(R.id.address_name),
                    address.getText().toString(), text(R.id.address_city), text(R.id.address_zip))));
            finish();
        });
    }

    /**
     * Reads a form field by id and trims it; the address field is read separately without
     * trimming.
     */
    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }
}
