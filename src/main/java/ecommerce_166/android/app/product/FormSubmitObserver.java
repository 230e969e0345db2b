/*
 * Turns the server's response to a form submission into success or failure for the caller's
 * ResultCallback. A response counts as an error when the selected form object carries a "message"
 * key; that message is also shown through FormFragment. Parse errors and stream errors report
 * failure without showing anything. The callback may be null, in which case only the error display
 * happens.
 */
package ecommerce_166.android.app.product;

import org.json.JSONObject;

import java.util.Iterator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import privaza.android.baselib.callbacks.ResultCallback;
import privaza.android.baselib.model.FormModel;

class FormSubmitObserver implements Observer<String> {
    final FormFragment owner;
    final int requestType;
    final FormModel form;
    final ResultCallback callback;

    FormSubmitObserver(FormFragment ownerRef, int type, FormModel model, ResultCallback callbackRef) {
        owner = ownerRef;
        requestType = type;
        form = model;
        callback = callbackRef;
    }

    @Override
    public void onNext(String responseString) {
        try {
            JSONObject responseObj = new JSONObject(responseString);
            JSONObject formResponseObj = null;
            String message = "";
            boolean errorFound = false;
            // A request type of -1 takes the first key of the response, whatever it is, as the
            // form object; other types look up the form by its own id. With
            // {"42":{"message":"Required"}} and form id 42, both paths find the message.
            if (requestType == -1) {
                Iterator<String> iter = responseObj.keys();
                // An empty response object has no key, so next() throws and the catch reports
                // failure.
                String key = iter.next();
                formResponseObj = responseObj.getJSONObject(key);
                if (formResponseObj.has("message")) {
                    message = formResponseObj.getString("message");
                    errorFound = true;
                }
            } else {
                // If the form id is absent, errorFound stays false and the response is reported as
                // success.
                if (responseObj.has(form.getId())) {
                    formResponseObj = responseObj.getJSONObject(form.getId());
                    if (formResponseObj.has("message")) {
                        message = formResponseObj.getString("message");
                        errorFound = true;
                    }
                }
            }
            if (errorFound) {
                owner.showErrorMessage(message);
                if (callback != null) {
                    callback.onFailure(null);
                }
            } else {

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

        } catch (Exception e) {
            // Invalid JSON, or a non-object value under the key, lands here and reports failure
            // without showing a message.
            if (callback != null) {
                callback.onFailure(null);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onFailure(null);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
