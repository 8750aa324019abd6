package com.valleza.nasob12.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.valleza.nasob12.Activity.SplashActivity;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit instance on the server root, SplashActivity.main_url. The scalars converter
 * comes first so that the ready-made JSON text of a @Body String goes out as it is. The callers
 * update views in their callbacks, so answers are delivered on the main thread.
 */
public class RestClass {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // Rebuilt whenever main_url no longer equals the built base URL, so a changed server root
        // applies from the next call. Retrofit throws unless that root ends in "/".
        if (retrofit == null || !retrofit.baseUrl().toString().equals(SplashActivity.main_url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(SplashActivity.main_url)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        // One main-looper handler per built client, shared by all of its
                        // callbacks.
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
