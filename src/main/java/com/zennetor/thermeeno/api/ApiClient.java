/*
 * Lazily builds one Retrofit instance with a Gson converter and caches the ThermaidService proxy
 * it creates, so every later call returns that same proxy.
 */
package com.zennetor.thermeeno.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String BASE_URL = "https://sync.example/api/";

    private static Retrofit retrofit = null;

    private static ThermaidService service = null;

    public static ThermaidService getClient() {

        if (service == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("thermeeno.server", BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = retrofit.create(ThermaidService.class);
        }
        return service;

    }

}
