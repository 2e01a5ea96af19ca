package com.talmelix.mobile.mtoc.wfm.retrofit.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiInterface for a base URL, with Gson reading the replies. Every call of
 * ApiInterface gives its absolute URL, so the base only has to be a valid URL ending in "/".
 */
public class ApiClient {

    public static ApiInterface getApiService(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
