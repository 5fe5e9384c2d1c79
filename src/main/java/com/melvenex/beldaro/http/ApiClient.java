/*
 * Builds one shared OkHttp client and Retrofit service in init, then exposes static calls that
 * each turn a server endpoint into a callback. Every call takes the Observable from the Retrofit
 * interface and maps its wrapped result through ResultMapper or EmptyResultMapper, so server
 * errors become HttpException. It then hands the result to subscribe, which runs the request on an
 * IO thread and delivers it to an HttpSubscriber on the main thread. All state is static and set
 * by init, which must run before any call; the parameter names the auth interceptor reads also
 * live here.
 */
package com.melvenex.beldaro.http;

import android.annotation.SuppressLint;
import android.content.Context;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.beldaro.melvenex.common.prefs.PrefsHelper;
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
    /**
     * INSTANCE is set once by the static block through the private constructor, so it is non-null
     * as soon as the class loads; the instance itself holds no state.
     */
    public static ApiClient INSTANCE = null;
    private static RequestMethod apiService;
    private static Retrofit retrofit;
    private static Context appContext;
    private static OkHttpClient okHttpClient;
    private static int versionCode;
    /**
     * Becomes true only at the end of init. Just requestPhoneVerify, checkPhoneRegistered,
     * createUser and syncContacts test it, and while it is false they return without sending
     * anything or calling back.
     */
    private static boolean initialized;
    private static String token = "";
    private static String deviceId = "";


    /**
     * Names of the header and query parameters that AuthInterceptor reads through the getters
     * below; changing one changes what every request sends.
     */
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

    /**
     * Returns the one shared interceptor, so every request from the client built here is stamped
     * the same way.
     */
    private static Interceptor createAuthInterceptor() {
        return AuthInterceptor.INSTANCE;
    }

    /**
     * Call once with any Context before the request methods; only the application context is kept,
     * so an Activity passed here is not held by the static field.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();

        // prepare sets up the cache directory; the response cache is attached below only when that
        // directory really exists.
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
        // The auth interceptor is added as an application interceptor, so it runs once per call
        // before the cache; each timeout is 10000 ms, that is 10 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(createAuthInterceptor())
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS);

        // OkHttp's builder takes a trust manager along with a custom factory, and Platform looks
        // up the one that belongs to the factory just built.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, Platform.get().trustManager(sslSocketFactory));
        }

        // Without an existing directory no response cache is used at all.
        if (cacheDir != null && cacheDir.exists()) {
            int maxSize = 10 * 1024 * 1024; // 10MB
            // With enough free space the limit rises from 10,485,760 to 52,428,800 bytes.
            if(directory.hasLargeSpace()){
                maxSize = 50 * 1024 * 1024; // 50MB
            }
            builder.cache(new Cache(cacheDir, maxSize));
        }

        okHttpClient = builder.build();

        // The base URL comes from the stored preference api_base_url, falling back to the built-in
        // default; it is read only here, so a changed preference takes effect on the next init.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(PrefsHelper.getPreference(context, "api_base_url", "http://api.example"))
                .build();

        // versionCode and deviceId are read once here and then sent by the interceptor on every
        // request.
        versionCode = AppVersion.INSTANCE.getVersionCode(appContext, appContext.getPackageName());

        DeviceUtils deviceUtils = DeviceUtils.INSTANCE;
        deviceId = deviceUtils.getDeviceId(appContext);

        apiService = retrofit.create(RequestMethod.class);
        // Set last, so the guarded calls never run while apiService is still null.
        initialized = true;
    }

    /**
     * The request and its unsubscription run on the IO scheduler, and every onNext, onError or
     * onCompleted is switched to the Android main thread, so subscribers may touch views directly.
     */
    public static <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * No credentials are passed here; the server sees the stored uid and token that the
     * interceptor adds.
     */
    public static void login(HttpCallback<UserCreateModel> subscriber) {
        Observable<UserCreateModel> listObservable = apiService.userLogin()
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    /**
     * EmptyResultMapper lets a successful reply without data still complete, with an empty
     * SimpleRequestModel.
     */
    public static void logout(HttpCallback<SimpleRequestModel> subscriber) {
        Observable<SimpleRequestModel> listObservable = apiService.userLogout()
                .map(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    /**
     * Before init this returns at once and the callback never fires.
     */
    public static void requestPhoneVerify(String phone, HttpCallback<PhoneVerifyModel> subscriber) {
        if (initialized) {
            Observable<PhoneVerifyModel> listObservable = apiService.getPhoneVerify(phone)
                    .map(new ResultMapper());
            subscribe(listObservable, new HttpSubscriber<>(subscriber));
        }
    }

    public static void checkPhoneRegistered(String phone, HttpCallback<PhoneRegistered> subscriber) {
        if (initialized) {
            Observable<PhoneRegistered> listObservable = apiService.isPhoneRegistered(phone)
                    .map(new ResultMapper());
            subscribe(listObservable, new HttpSubscriber<>(subscriber));
        }
    }

    public static void loginByPhone(String phone, String verifyToken, String verifycode, HttpCallback<UserCreateModel> subscriber) {
        Observable<UserCreateModel> listObservable = apiService.phoneLogin(phone, verifyToken, verifycode)
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void createUser(String verifyToken, String verifyCode, String phone, String name, int age, int gender, int school, int grade, HttpCallback<UserCreateModel> subscriber) {
        if (initialized) {
            Observable<UserCreateModel> listObservable = apiService.userCreate(verifyToken, verifyCode, phone, name, age, gender, school, grade)
                    .map(new ResultMapper());
            subscribe(listObservable, new HttpSubscriber<>(subscriber));
        }
    }

    /**
     * A missing file is ignored without any callback; otherwise the whole file is sent as the
     * body, typed multipart/form-data.
     */
    public static void uploadHeadIcon(String filePath, HttpCallback<UploadUserHeadModel> subscriber) {
        File file = new File(filePath);
        if (file.exists()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            Observable<UploadUserHeadModel> listObservable = apiService.uploadHeadIcon(requestBody)
                    .map(new ResultMapper());
            subscribe(listObservable, new HttpSubscriber<>(subscriber));
        }
    }

    /**
     * The service takes the keyword first, so grade and kw swap places here.
     */
    public static void searchSchool(String grade, String kw, HttpCallback<SearchSchoolModel> subscriber) {
        Observable<SearchSchoolModel> listObservable = apiService.searchSchool(kw, grade)
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void fetchQuestions(HttpCallback<QuestionsModel> subscriber) {
        Observable<QuestionsModel> listObservable = apiService.requestQuestions()
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void redeem( HttpCallback<SimpleRequestModel> subscriber) {
        Observable<SimpleRequestModel> listObservable = apiService.playRedeem()
                .map(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    /**
     * A plain Gson writes the list as a JSON array that includes every field of each
     * ContactsModel; an empty list sends [].
     */
    public static void syncContacts(List<ContactsModel> contacts, HttpCallback<SimpleRequestModel> subscriber) {
        if (initialized) {
            Gson gson = new Gson();
            String contactsString = gson.toJson(contacts);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), contactsString);
            Observable<SimpleRequestModel> listObservable = apiService.userSyncContact(requestBody)
                    .map(new EmptyResultMapper());
            subscribe(listObservable, new HttpSubscriber<>(subscriber));
        }
    }

    /**
     * Goes straight to OkHttp, skipping Retrofit and the result mappers but still passing through
     * the interceptor and cache. The uri must be a full http or https URL, or url() throws
     * IllegalArgumentException. The callback runs on an OkHttp worker thread, not the main thread.
     */
    public static void requestUrl(String uri, Callback callback) {
        Request request = new Request.Builder()
                .url(uri)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    public static void postAnswer(AnswerModel answer, HttpCallback<AnswerResponse> subscriber) {

        // Only fields marked @Expose go into the JSON, unlike syncContacts, which writes every
        // field.
        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        String answerString = gson.toJson(answer);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), answerString);
        Observable<AnswerResponse> listObservable = apiService.playAnswer(requestBody)
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void fetchTimeline(HttpCallback<TimelineModel> subscriber) {
        Observable<TimelineModel> listObservable = apiService.requestTimeline()
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    /**
     * Round 1 and round 2 differ only in the service method they call; both report success as an
     * empty SimpleRequestModel.
     */
    public static void sendMessageRound1(String mid, String msg, HttpCallback<SimpleRequestModel> subscriber) {
        Observable<SimpleRequestModel> listObservable = apiService.sendMessageR1(mid, msg)
                .map(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void sendMessageRound2(String mid, String msg, HttpCallback<SimpleRequestModel> subscriber) {
        Observable<SimpleRequestModel> listObservable = apiService.sendMessageR2(mid, msg)
                .map(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void fetchMessage(String mid, HttpCallback<MessageSingleModel> subscriber) {
        Observable<MessageSingleModel> listObservable = apiService.messageSingle(mid)
                .map(new ResultMapper());

        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void fetchProfile(HttpCallback<ProfileModel> subscriber) {
        Observable<ProfileModel> listObservable = apiService.requestProfile()
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    /**
     * fuid picks the friend; the reply has the same ProfileModel shape as the user's own profile.
     */
    public static void fetchFriendProfile(String fuid, HttpCallback<ProfileModel> subscriber) {
        Observable<ProfileModel> listObservable = apiService.requestFriendProfile(fuid)
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void fetchFriendRecommends(HttpCallback<FriendRecommendModel> subscriber) {
        Observable<FriendRecommendModel> listObservable = apiService.requestFriendRecommends()
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void fetchFriendList(HttpCallback<FriendManagerModel> subscriber) {
        Observable<FriendManagerModel> listObservable = apiService.requestFriendList()
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void agreeFriendAdd(String fuid, HttpCallback<SimpleRequestModel> subscriber) {
        Observable<SimpleRequestModel> listObservable = apiService.friendAgreeadd(fuid)
                .map(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void deleteFriend(String fuid, HttpCallback<SimpleRequestModel> subscriber) {
        Observable<SimpleRequestModel> listObservable = apiService.friendDelete(fuid)
                .map(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void addFriend(String fuid, HttpCallback<SimpleRequestModel> subscriber) {
        Observable<SimpleRequestModel> listObservable = apiService.friendAdd(fuid)
                .map(new EmptyResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    public static void searchFriend(String kw, HttpCallback<FriendSearchModel> subscriber) {
        Observable<FriendSearchModel> listObservable = apiService.searchFriend(kw)
                .map(new ResultMapper());
        subscribe(listObservable, new HttpSubscriber<>(subscriber));
    }

    /**
     * Invites come back in the same FriendManagerModel type as the friend list.
     */
    public static void fetchInviteList(HttpCallback<FriendManagerModel> subscriber) {
        Observable<FriendManagerModel> observable = apiService.requestInvitelist()
                .map(new ResultMapper());
        subscribe(observable, new HttpSubscriber<>(subscriber));
    }

    public static void deleteInvite(String iuid, HttpCallback<SimpleRequestModel> subscriber) {
        Observable<SimpleRequestModel> observable = apiService.inviteDelete(iuid)
                .map(new EmptyResultMapper());
        subscribe(observable, new HttpSubscriber<>(subscriber));
    }

    public static void fetchFriendStatus(HttpCallback<FriendStatusModel> subscriber) {
        Observable<FriendStatusModel> observable = apiService.requestFriendStatus()
                .map(new ResultMapper());
        subscribe(observable, new HttpSubscriber<>(subscriber));
    }


    // Unwraps the response data; a non-zero status or missing data becomes an HttpException
    private static final class ResultMapper<T> implements Func1<HttpResult<T>, T> {

        public ResultMapper() {
        }

        /**
         * Example: status code 0 with data returns that data, and code 0 with null data throws
         * HttpException 1001 with a fixed message. Any other code, say 403, throws with that code
         * and the server's msg. A throw inside map reaches the subscriber's onError.
         */
        @Override
        public T call(HttpResult<T> httpResult) {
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
    private static final class EmptyResultMapper<T> implements Func1<HttpResult<T>, T> {

        public EmptyResultMapper() {
        }

        /**
         * Data is never read, so null data still succeeds; the cast holds only because every
         * caller uses SimpleRequestModel as T.
         */
        @Override
        public T call(HttpResult<T> httpResult) {
            if (httpResult.getStatus().getCode() != 0) {
                int code = httpResult.getStatus().getCode();
                String msg = httpResult.getStatus().getMsg();
                throw new HttpException(code, msg);
            } else {
                return (T) new SimpleRequestModel();
            }
        }
    }


    /**
     * Null until init runs; AuthInterceptor passes it to ApkChannel on every request.
     */
    public static final Context getAppContext() {
        return appContext;
    }

    public static final String getVersionParam() {
        return versionParam;
    }

    /**
     * Zero until init runs, which the interceptor would then send as the version value.
     */
    public static final int getVersionCode() {
        return versionCode;
    }

    public static final String getPlatformParam() {
        return platformParam;
    }

    public static final String getChannelParam() {
        return channelParam;
    }

    public static final String getUidParam() {
        return uidParam;
    }

    /**
     * Empty until init runs, and in that case sent as an empty deviceid header.
     */
    public static final String getDeviceId() {
        return deviceId;
    }

    public static final String getTokenHeader() {
        return tokenHeader;
    }

}
