/*
 * Rewrites every request sent through ApiClient's OkHttp client so that it carries the app
 * version, platform, channel and, for a logged-in user, the uid, plus device, agent and token
 * headers.
 */
package com.melvenex.beldaro.http;

import java.io.IOException;

import com.melvenex.beldaro.util.ApkChannel;
import com.beldaro.melvenex.common.prefs.UserInfo;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class AuthInterceptor implements Interceptor {
    public static final AuthInterceptor INSTANCE = new AuthInterceptor();

    public AuthInterceptor() {
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();
        int uid = UserInfo.INSTANCE.getUserId();
        String token = UserInfo.INSTANCE.getUserToken();
        String channel = ApkChannel.getChannel(ApiClient.getAppContext());

        // v and f are removed before being added, so each appears once; c is only added, so any c
        // already present stays beside it. Example: ?v=1 with versionCode 42 becomes
        // ?v=42&f=market plus c set to the channel.
        HttpUrl.Builder builder = oldHttpUrl.newBuilder()
                .removeAllQueryParameters(ApiClient.getVersionParam())
                .addQueryParameter(ApiClient.getVersionParam(), String.valueOf(ApiClient.getVersionCode()))
                .removeAllQueryParameters(ApiClient.getPlatformParam())
                .addQueryParameter(ApiClient.getPlatformParam(), "market")
                .addQueryParameter(ApiClient.getChannelParam(), channel);
        // A uid of 0 means no user, so neither the uid query parameter nor the uid header is sent.
        if (uid != 0) {
            builder.addQueryParameter(ApiClient.getUidParam(), String.valueOf(uid));
        }

        HttpUrl newHttpUrl = builder.build();
        Request outRequest = request.newBuilder()
                .url(newHttpUrl)
                .addHeader("deviceid", ApiClient.getDeviceId())
                .addHeader("User-Agent", "melvenex")
                .addHeader(ApiClient.getTokenHeader(), token)
                .build();
        if (uid != 0) {
            outRequest = outRequest.newBuilder().addHeader("uid", String.valueOf(uid)).build();
        }
        return chain.proceed(outRequest);
    }
}
