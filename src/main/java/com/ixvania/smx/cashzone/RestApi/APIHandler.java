package com.ixvania.smx.cashzone.RestApi;

import com.squareup.okhttp.OkHttpClient;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Builds the one Retrofit service every screen calls. The server's address is the setting
 * "cashzone.api.url" (a system property).
 */
public class APIHandler {

    private static ApiService apiService;

    /** The server's base address, ending in "/": the setting "cashzone.api.url". */
    public static String getBaseUrl() {
        return System.getProperty("cashzone.api.url", "http://api.example/smx_live/");
    }

    public static ApiService getApiService() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient();
            // One call at a time, so replies arrive in the order the screens ask (settings first).
            client.getDispatcher().setMaxRequests(1);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }
}
