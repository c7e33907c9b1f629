/*
 * Turns Retrofit's callback into a success or failure on the unwrapped data. onResponse checks the
 * HTTP status and the wrapper's code and data, calls onSuccess with the data when all pass, and
 * otherwise calls Retrofit's onFailure, which subclasses still implement. An exception thrown from
 * onSuccess is also routed to onFailure, so each response ends in exactly one of the two.
 */
package com.vc.browser.vclibrary.network;

import com.vc.browser.vclibrary.bean.base.Result;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the server's {@link Result}: its data goes to onSuccess; an HTTP error, a code other
 * than 0, no data, or an exception thrown by onSuccess goes to onFailure.
 */
public abstract class NetworkCallback<T> implements Callback<Result<T>> {

    /**
     * May throw; whatever it throws is passed to onFailure with the same call.
     */
    public abstract void onSuccess(T data, Call<Result<T>> call, Response<Result<T>> response) throws Exception;

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        // Retrofit leaves the body null for a non-2xx response, and the first check catches that
        // before the body's fields are read.
        Result<T> result = response.body();
        // All four checks lead to the same IOException; the message carries only the HTTP status,
        // for example "no data, HTTP 200" when the code was not 0.
        if (!response.isSuccessful() || result == null || result.getCode() != 0 || result.getData() == null) {
            onFailure(call, new IOException("no data, HTTP " + response.code()));
            return;
        }
        try {
            // Only the unwrapped data is handed on; the code is 0 at this point.
            onSuccess(result.getData(), call, response);
        } catch (Exception e) {
            onFailure(call, e);
        }
    }
}
