package com.melvenex.beldaro.http;

import android.annotation.SuppressLint;
import android.content.Context;

import c.e_2;
import c.k;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenex.beldaro.bean.AnswerModel;
import com.melvenex.beldaro.bean.AnswerResponse;
import com.melvenex.beldaro.bean.ContactsModel;
import com.melvenex.beldaro.bean.FriendManagerModel;
import com.melvenex.beldaro.bean.FriendRecommendModel;
import com.melvenex.beldaro.bean.FriendSearchModel;
import com.melvenex.beldaro.bean.FriendStatusModel;
import com.melvenex.beldaro.bean.MessageSingleModel;
import com.melvenex.beldaro.bean.PhoneRegistered;
import com.melvenex.beldaro.bean.PhoneVerifyModel;
import com.melvenex.beldaro.bean.ProfileModel;
import com.melvenex.beldaro.bean.QuestionsModel;
import com.melvenex.beldaro.bean.SearchSchoolModel;
import com.melvenex.beldaro.bean.SimpleRequestModel;
import com.melvenex.beldaro.bean.TimelineModel;
import com.melvenex.beldaro.bean.UploadUserHeadModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.util.AppVersion;
import com.melvenex.beldaro.util.CacheDirectory;
import com.melvenex.beldaro.util.DeviceUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.platform.Platform;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressLint("StaticFieldLeak")
public final class ApiClient {
    public static ApiClient INSTANCE = null;
    private static RequestMethod apiService;
    private static Retrofit retrofit;
    private static Context appContext;
    private static OkHttpClient okHttpClient;
    private static int versionCode;
    private static boolean initialized;
    private static String token = "";
    private static String deviceId = "";


    private static String tokenHeader = "X-Token";
    private static String platformParam = "f";
    private static String uidParam = "uid";
    private static String channelParam = "c";
    private static String versionParam = "v";


    static {
        new ApiClient();
    }

    private ApiClient() {
        INSTANCE = this;
    }

    private Interceptor createAuthInterceptor() {
        return AuthInterceptor.INSTANCE;
    }

    public void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        appContext = applicationContext;

        CacheDirectory directory = new CacheDirectory(context);
        directory.prepare();
        File cacheDir = directory.getDirectory();

        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // null trust managers: the platform's default certificate checks apply
            sslContext.init(null, null, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Throwable e) {
            // keep OkHttp's default socket factory
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(createAuthInterceptor())
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS);

        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, Platform.get().trustManager(sslSocketFactory));
        }

        if (cacheDir != null && cacheDir.exists()) {
            int maxSize = 10 * 1024 * 1024; // 10MB
            if(directory.hasLargeSpace()){
                maxSize = 50 * 1024 * 1024; // 50MB
            }
            builder.cache(new Cache(cacheDir, maxSize));
        }

        okHttpClient = builder.build();

        Retrofit retrofit1 = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://api.example")
                .build();
        retrofit = retrofit1;

        AppVersion appVersion = AppVersion.INSTANCE;
        Context context1 = appContext;
        Context mContext = appContext;
        String packageName = mContext.getPackageName();
        int versionCode1 = appVersion.getVersionCode(context1, packageName);
        versionCode = versionCode1;

        DeviceUtils deviceUtils = DeviceUtils.INSTANCE;
        deviceId = deviceUtils.getDeviceId2(appContext);

        apiService = retrofit1.create(RequestMethod.class);
        initialized = true;
    }

    public final <T> void subscribe(e_2<T> observable, k<T> subscriber) {
        observable.b(c.g.a_2.b())
                .c(c.g.a_2.b())
                .a(c.a.b.a_2.a())
                .b(subscriber);
    }

    public final void login(HttpCallback<UserCreateModel> subscriber) {
        e_2<UserCreateModel> listObservable = apiService.userLogin()
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void logout(HttpCallback<SimpleRequestModel> subscriber) {
        e_2<SimpleRequestModel> listObservable = apiService.userLogout()
                .a(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void requestPhoneVerify(String phone, HttpCallback<PhoneVerifyModel> subscriber) {
        if (initialized) {
            e_2<PhoneVerifyModel> listObservable = apiService.getPhoneVerify(phone)
                    .a(new ResultMapper());
            subscribe(listObservable, new HttpSubscriber<>(subscriber));
        }
    }

    public final void checkPhoneRegistered(String phone, HttpCallback<PhoneRegistered> subscriber) {
        if (initialized) {
            e_2<PhoneRegistered> listObservable = apiService.getPhoneistered(phone)
                    .a(new ResultMapper());
            subscribe(listObservable, new HttpSubscriber<>(subscriber));
        }
    }

    public final void loginByPhone(String phone, String verifyToken, String verifycode, HttpCallback<UserCreateModel> subscriber) {
        e_2<UserCreateModel> listObservable = apiService.phoneLogin(phone, verifyToken, verifycode)
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void createUser(String verifyToken, String verifyCode, String phone, String name, int school, int grade, int age, int gender, HttpCallback<UserCreateModel> subscriber) {
        if (initialized) {
            e_2<UserCreateModel> listObservable = apiService.userCreate(verifyToken, verifyCode, phone, name, school, grade, age, gender)
                    .a(new ResultMapper());
            subscribe(listObservable, new HttpSubscriber<>(subscriber));
        }
    }

    public final void uploadHeadIcon(String filePath, HttpCallback<UploadUserHeadModel> subscriber) {
        File file = new File(filePath);
        if (file.exists()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            e_2<UploadUserHeadModel> listObservable = apiService.uploadHeadIcon(requestBody)
                    .a(new ResultMapper());
            subscribe(listObservable, new HttpSubscriber<>(subscriber));
        }
    }

    public final void searchSchool(String grade, String kw, HttpCallback<SearchSchoolModel> subscriber) {
        e_2<SearchSchoolModel> listObservable = apiService.searchSchool(kw, grade)
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void fetchQuestions(HttpCallback<QuestionsModel> subscriber) {
        e_2<QuestionsModel> listObservable = apiService.requestQuestions()
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void redeem( HttpCallback<SimpleRequestModel> subscriber) {
        e_2<SimpleRequestModel> listObservable = apiService.playRedeem()
                .a(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void syncContacts(List<ContactsModel> contacts, HttpCallback<SimpleRequestModel> subscriber) {
        if (initialized) {
            Gson gson = new Gson();
            String contactsString = gson.toJson(contacts);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), contactsString);
            e_2<SimpleRequestModel> listObservable = apiService.userSyncContact(requestBody)
                    .a(new EmptyResultMapper());
            subscribe(listObservable, new HttpSubscriber<>(subscriber));
        }
    }

    public final void requestUrl(String uri, Callback callback) {
        Request request = new Request.Builder()
                .url(uri)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    public final void postAnswer(AnswerModel answer, HttpCallback<AnswerResponse> subscriber) {

        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        String answerString = gson.toJson(answer);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), answerString);
        e_2<AnswerResponse> listObservable = apiService.playAnswer(requestBody)
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void fetchTimeline(HttpCallback<TimelineModel> subscriber) {
        e_2<TimelineModel> listObservable = apiService.requestTimeline()
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void sendMessageRound1(String mid, String msg, HttpCallback<SimpleRequestModel> subscriber) {
        e_2<SimpleRequestModel> listObservable = apiService.sendMessageR1(mid, msg)
                .a(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void sendMessageRound2(String mid, String msg, HttpCallback<SimpleRequestModel> subscriber) {
        e_2<SimpleRequestModel> listObservable = apiService.sendMessageR2(mid, msg)
                .a(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void fetchMessage(String mid, HttpCallback<MessageSingleModel> subscriber) {
        e_2<MessageSingleModel> listObservable = apiService.messageSignle(mid)
                .a(new ResultMapper());

        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void fetchProfile(HttpCallback<ProfileModel> subscriber) {
        e_2<ProfileModel> listObservable = apiService.requestProfile()
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void fetchFriendProfile(String fuid, HttpCallback<ProfileModel> subscriber) {
        e_2<ProfileModel> listObservable = apiService.requestFriendProfile(fuid)
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void fetchFriendRecommends(HttpCallback<FriendRecommendModel> subscriber) {
        e_2<FriendRecommendModel> listObservable = apiService.requestFriendRecommends()
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void fetchFriendList(HttpCallback<FriendManagerModel> subscriber) {
        e_2<FriendManagerModel> listObservable = apiService.requestFriendList()
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void agreeFriendAdd(String fuid, HttpCallback<SimpleRequestModel> subscriber) {
        e_2<SimpleRequestModel> listObservable = apiService.friendAgreeadd(fuid)
                .a(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void deleteFriend(String fuid, HttpCallback<SimpleRequestModel> subscriber) {
        e_2<SimpleRequestModel> listObservable = apiService.friendDelete(fuid)
                .a(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void addFriend(String fuid, HttpCallback<SimpleRequestModel> subscriber) {
        e_2<SimpleRequestModel> listObservable = apiService.friendAdd(fuid)
                .a(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void searchFriend(String kw, HttpCallback<FriendSearchModel> subscriber) {
        e_2<FriendSearchModel> listObservable = apiService.searchFriend(kw)
                .a(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public final void fetchInviteList(HttpCallback<FriendManagerModel> subscriber) {
        e_2<FriendManagerModel> observable = apiService.requestInvitelist()
                .a(new ResultMapper());
        subscribe(observable, new HttpSubscriber<>(subscriber));
    }

    public final void deleteInvite(String iuid, HttpCallback<SimpleRequestModel> subscriber) {
        e_2<SimpleRequestModel> observable = apiService.inviteDelete(iuid)
                .a(new EmptyResultMapper());
        subscribe(observable, new HttpSubscriber<>(subscriber));
    }

    public final void fetchFriendStatus(HttpCallback<FriendStatusModel> subscriber) {
        e_2<FriendStatusModel> observable = apiService.requestFriendStatus()
                .a(new ResultMapper());
        subscribe(observable, new HttpSubscriber<>(subscriber));
    }


    // Unwraps the response data; a non-zero status or missing data becomes an HttpException
    private static final class ResultMapper<T> implements c.c.d<HttpResult<T>, T> {

        public ResultMapper() {
        }

        @Override
        public T a(HttpResult<T> httpResult) {
            if (httpResult.getStatus().getCode() != 0) {
                int code = httpResult.getStatus().getCode();
                String msg = httpResult.getStatus().getMsg();
                throw new HttpException(code, msg);
            } else if (httpResult.getData() == null) {
                throw new HttpException(1001, "数据错误，请稍后重试");
            } else {
                return httpResult.getData();
            }
        }
    }

    // Checks only the status and answers with an empty SimpleRequestModel
    private static final class EmptyResultMapper<T> implements c.c.d<HttpResult<T>, T> {

        public EmptyResultMapper() {
        }

        @Override
        public T a(HttpResult<T> httpResult) {
            if (httpResult.getStatus().getCode() != 0) {
                int code = httpResult.getStatus().getCode();
                String msg = httpResult.getStatus().getMsg();
                throw new HttpException(code, msg);
            } else {
                return (T) new SimpleRequestModel();
            }
        }
    }


    public static final Context getAppContext(ApiClient apiClient) {
        return appContext;
    }

    public static final String getVersionParam(ApiClient apiClient) {
        return versionParam;
    }

    public static final int getVersionCode(ApiClient apiClient) {
        return versionCode;
    }

    public static final String getPlatformParam(ApiClient apiClient) {
        return platformParam;
    }

    public static final String getChannelParam(ApiClient apiClient) {
        return channelParam;
    }

    public static final String getUidParam(ApiClient apiClient) {
        return uidParam;
    }

    public static final String getDeviceId(ApiClient apiClient) {
        return deviceId;
    }

    public static final String getTokenHeader(ApiClient apiClient) {
        return tokenHeader;
    }

}
