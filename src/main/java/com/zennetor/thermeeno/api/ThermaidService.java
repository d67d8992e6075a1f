/*
 * Retrofit interface with one call that POSTs a DataSync, converted to JSON by the client's Gson
 * converter, to savereading.php under the base URL.
 */
package com.zennetor.thermeeno.api;

import com.zennetor.thermeeno.classes.DataSync;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ThermaidService {

    @POST("savereading.php")
    Call<ResponseBody> postData(@Body DataSync data);

}
