/*
 * Retrofit service whose two methods each send a multipart POST to the full URL passed at call
 * time, with one file part plus named text parts from the map, and parse the reply into a Result.
 * Both signatures are identical.
 */
package com.talmelix.mobile.mtoc.wfm.retrofit.rest;

import com.talmelix.mobile.mtoc.wfm.retrofit.model.Result;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface ApiInterface {

    @Multipart
    @POST
    Call<Result> uploadImageSPM(@Part MultipartBody.Part file, @Url String url, @PartMap Map<String, RequestBody> requestBody);

    @Multipart
    @POST
    Call<Result> uploadImageDGM(@Part MultipartBody.Part file, @Url String url, @PartMap Map<String, RequestBody> requestBody);

}
