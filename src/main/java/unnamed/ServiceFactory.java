/*
 * Builds Retrofit service proxies on OkHttp clients whose timeouts are AppConstants.HTTP_TIMEOUT
 * seconds, with the base url passed through AppUtils.resolveHost. The two-argument overload
 * returns a bare client with no converter or call adapter added. The four-argument overload adds
 * an RxJava adapter on the io scheduler, a Gson converter using the caller's Gson, and a disk
 * response cache. Each call builds a new client and a new Retrofit, so a caller that wants one
 * shared client must keep the returned service.
 */
package unnamed;

import com.google.gson.Gson;
import com.music.multimedia.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * Builds Retrofit services for the youtube api
 */
public class ServiceFactory {
    private ServiceFactory() {

    }

    /**
     * @param serviceClass service interface
     * @param BASE_URL     base url of the api
     * @param <S>          service type
     * @return service instance
     */
    public static <S> S createService(
            Class<S> serviceClass, String BASE_URL) {
        // No converter or call adapter is added here, so the service interface can only use
        // Retrofit's built-in types, such as Call with ResponseBody.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(AppConstants.HTTP_TIMEOUT, TimeUnit.SECONDS);
        httpClient.readTimeout(AppConstants.HTTP_TIMEOUT, TimeUnit.SECONDS);
        OkHttpClient client = httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.resolveHost(BASE_URL))
                .client(client)
                .build();

        return retrofit.create(serviceClass);
    }

    public static <S> S createService(
            Class<S> serviceClass, String BASE_URL, Gson gson, boolean isUseCache) {
        // Observables from this adapter subscribe on Schedulers.io, so requests run off the
        // calling thread without an explicit subscribeOn.
        RxJavaCallAdapterFactory rxAdapter = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(AppConstants.HTTP_TIMEOUT, TimeUnit.SECONDS);
        httpClient.readTimeout(AppConstants.HTTP_TIMEOUT, TimeUnit.SECONDS);
        httpClient.writeTimeout(AppConstants.HTTP_TIMEOUT, TimeUnit.SECONDS);

        File cacheDir = FileUtils.getAppCacheDir(MainActivity.getInstance());
        // Responses are cached in a "responses" folder under the app cache dir, capped at 20 *
        // 1024 * 1024 = 20,971,520 bytes. The cache is attached whether or not isUseCache is set.
        cacheDir = new File(cacheDir, "responses");
        int cacheSize = 20 * 1024 * 1024; // 20 Mb
        Cache cache = new Cache(cacheDir, cacheSize);

        if (cache != null) {
            httpClient.cache(cache);
        }

        Retrofit.Builder builder;

        if (isUseCache) {
            // Rewrites every outgoing request to ask for JSON. It also accepts a cached answer up
            // to 10 days old, or up to 28 days past its expiry, before the network is needed.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    request = request.newBuilder()
                            .addHeader("Accept", "application/json")
                            .cacheControl(new CacheControl.Builder()
                                    .maxAge(10, TimeUnit.DAYS)
                                    .maxStale(28, TimeUnit.DAYS)
                                    .build())
                            .build();
                    return chain.proceed(request);
                }
            });

            OkHttpClient client = httpClient.build();

            builder = new Retrofit.Builder()
                    .baseUrl(AppUtils.resolveHost(BASE_URL))
                    .client(client)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson));
        } else {
            // Without the interceptor, the cache follows the server's own response headers.
            OkHttpClient client = httpClient.build();
            builder = new Retrofit.Builder()
                    .baseUrl(AppUtils.resolveHost(BASE_URL))
                    .client(client)
                    .addCallAdapterFactory(rxAdapter)
                    .addConverterFactory(GsonConverterFactory.create(gson));
        }

        return builder.build().create(serviceClass);
    }

}
