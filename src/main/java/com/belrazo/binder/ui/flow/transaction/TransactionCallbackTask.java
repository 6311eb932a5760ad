/*
 * Posts a transaction step's button choice as JSON to the step's callback URL and reports the
 * result to a TransactionContract.View. The constructor sends the request at once through
 * transactionPayload, which enqueues it on OkHttp. Both OkHttp callbacks lead into checkResponse,
 * which hides progress and then calls at most one outcome method on the view.
 */
package com.belrazo.binder.ui.flow.transaction;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionCallbackTask {


    private static final String logTag = TransactionCallbackTask.class.getSimpleName();
    TransactionContract.View view;

    TransactionData data;

    public TransactionCallbackTask(TransactionData data, TransactionContract.View view) {
        super();
        this.view = view;
        this.data = data;
        transactionPayload(data);
    }


    /**
     * Runs on OkHttp's callback thread with a Response, or with null after a transport failure. A
     * null response or any status other than 200 goes to onNetWorkError. A 200 succeeds only when
     * "code" equals RESPONSE_SUCCESS and error.message is absent or empty:
     * {"code":"RESPONSE_SUCCESS"} succeeds, while adding "error":{"message":"x"} fails with "x".
     */
    protected void checkResponse(Object object) {
        if (view != null) view.hideProgress();
        Response response = (Response)object;
        Log.i(logTag, "onPostExecute response =" + response);
        if (response == null) {
            if (view != null) view.onNetWorkError();
        } else if (response.code() != 200) {
            if (view != null) view.onNetWorkError();
        } else {
            try {
                // A missing "code", an "error" object without "message", or an unreadable body all
                // end in the catches below, which only print the trace, so the view gets no
                // outcome call.
                JSONObject callback = new JSONObject(response.body().string());
                String code = callback.getString("code");
                JSONObject errorObject = callback.optJSONObject("error");
                String message = "";
                if (null != errorObject) message = errorObject.getString("message");
                if (TextUtils.isEmpty(message) && TextUtils.equals(code, "RESPONSE_SUCCESS")) {
                    if (view != null) view.onTransactionCallbackSuccess();

                } else {
                    if (view != null) view.onTransactionCallbackFailed(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void transactionPayload(TransactionData data) {
        String stepCallbackURL = data.getCallbackUrl();
        CallbackPayload payload = new CallbackPayload();
        payload.transaction_id = String.valueOf(data.getTransactionId());
        payload.step_id = data.getStepId();
        payload.button_id = data.getButtonId();
        payload.payload = data.getPayload();

        // The step timeout is read as seconds and limits only the connect phase.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(data.getStepTimeout(), TimeUnit.SECONDS).build();
        // Gson keeps the CallbackPayload field names as they are, so the JSON keys are
        // transaction_id, step_id, button_id and payload.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                new Gson().toJson(payload));
        Request request = new Request.Builder()
                .url(stepCallbackURL)
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once, so construction does not block.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                checkResponse(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                checkResponse(response);
            }
        });
    }


    /** The posted JSON, keyed as the step callback's receiver reads it. */
    static class CallbackPayload {
        String transaction_id;
        String step_id;
        String button_id;
        String payload;
    }

}
