package com.galvonex.networksdk.network;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the shared download client: a file the server does not have (HTTP 404) fails the
 * call with FileNotFoundException, so no error page is saved or shown as the file.
 */
public class FileOpener implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 404) {
            response.close();
            throw new FileNotFoundException("File[" + chain.request().url() + "] Not Found");
        }
        return response;
    }
}
