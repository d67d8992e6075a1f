/*
 * Holds static helpers that share no state. bytesToHex renders bytes as uppercase hex text.
 * sendDataToServer builds a DataSync from a reading and queues it on the ApiClient. openURL hands
 * a link to the system.
 */
package com.zennetor.thermeeno.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zennetor.thermeeno.api.ApiClient;
import com.zennetor.thermeeno.classes.DataSync;
import com.zennetor.thermeeno.classes.Reading;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Small shared helpers: hex text of raw bytes, the reading upload and opening links.
 */
public class Utils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0x0F is needed because the shift sign-extends negative bytes. The byte
            // 0xA5 is -91, and -91 >> 4 is -6, which masks to 10 and gives 'A'. So {0x0F, 0xA5}
            // becomes "0FA5", and an empty array gives "".
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hex);
    }

    /**
     * Posts the reading to the sync server in the background. The result is only logged, so a
     * failed upload never affects storing or showing the reading.
     */
    public static void sendDataToServer(Context context, Reading reading, String userName,
                                        String androidId, Locale locale, SimpleDateFormat sdf) {
        DataSync data = new DataSync();
        data.setValues(reading, userName, androidId, locale);
        // The read timestamp is already in milliseconds. The save timestamp is in seconds and is
        // converted on the next line. Both are formatted with the caller's sdf.
        data.setDataTimestamp(sdf.format(new Date(reading.getReadTimestampInMillis())));
        data.setSaveTimestamp(sdf.format(new Date(TimeUnit.SECONDS.toMillis(reading.getSaveTimestamp()))));

        // enqueue returns at once. Retrofit runs the request on its own threads and delivers one
        // of the two callbacks.
        ApiClient.getClient().postData(data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String answer = null;
                try {
                    if (response.body() != null) {
                        // string() reads the whole body and closes it.
                        answer = response.body().string();
                    }
                } catch (IOException e) {
                    Timber.e(e, "Reading upload: unreadable answer");
                }
                // The answer is null when the response has no body or the body could not be read.
                Timber.d("Reading upload: %d %s", response.code(), answer);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.e(t, "Reading upload failed");
            }
        });
    }

    public static void openURL(Context context, String url) {
        // If no app can handle the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
