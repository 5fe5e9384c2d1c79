/*
 * Declares the app's server endpoints for Retrofit, which builds the implementation. Each call
 * returns an Observable whose request runs when it is subscribed to, and Gson turns the reply into
 * an HttpResult that wraps the typed payload. Form-encoded methods send their @Field values in the
 * request body, @Query values go into the URL, and @Body methods send a caller-built RequestBody
 * as given.
 */
package com.melvenex.beldaro.http;

import rx.Observable;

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

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service definition. Every path but getContact's starts with "/", so it resolves from
 * the host root of the base URL and drops any path the base URL carries.
 */
public interface RequestMethod {

    @GET("/api/timeline")
    public abstract Observable<HttpResult<TimelineModel>> requestTimeline();

    /**
     * "." resolves to the base URL itself.
     */
    @GET(".")
    public abstract Observable<HttpResult<ContactsModel>> getContact();

    // 验证手机 请求
    @FormUrlEncoded
    @POST("/api/user/phoneverify")
    public abstract Observable<HttpResult<PhoneVerifyModel>> getPhoneVerify(
            @Field("number") String phone);

    @GET("/api/play/questions")
    public abstract Observable<HttpResult<QuestionsModel>> requestQuestions();

    /**
     * The caller builds the answer body, including its content type, since Retrofit sends a
     * RequestBody unchanged.
     */
    @POST("/api/play/answer")
    public abstract Observable<HttpResult<AnswerResponse>> playAnswer(@Body RequestBody body);

    /**
     * A GET with no parameters whose payload is the same SimpleRequestModel that userLogout, the
     * message, sync and friend-change calls return.
     */
    @GET("/api/play/redeem")
    public abstract Observable<HttpResult<SimpleRequestModel>> playRedeem();

    // 搜索学校的列表
    @GET("/api/search/school")
    public abstract Observable<HttpResult<SearchSchoolModel>> searchSchool(
            @Query("kw") String key, @Query("grade") String grade);

    // 创建用户返回
    @FormUrlEncoded
    @POST("/api/user/create")
    public abstract Observable<HttpResult<UserCreateModel>> userCreate(
            @Field("verifytoken") String verifytoken,
            @Field("verifycode") String verifycode,
            @Field("phone") String phone,
            @Field("name") String name,
            @Field("age") int age,
            @Field("sex") int sex,
            @Field("school") int schoolId,
            @Field("grade") int grade);

    // 登录接口
    @POST("/api/user/login")
    public abstract Observable<HttpResult<UserCreateModel>> userLogin();

    // 登出接口
    @POST("/api/user/logout")
    public abstract Observable<HttpResult<SimpleRequestModel>> userLogout();

    // 上传头像
    @POST("/api/user/uploadavatar")
    public abstract Observable<HttpResult<UploadUserHeadModel>> uploadHeadIcon(@Body RequestBody body);

    /**
     * Sends the number under the key "number", the same key getPhoneVerify uses, whereas
     * phoneLogin and userCreate use "phone".
     */
    @FormUrlEncoded
    @POST("/api/user/isphoneregistered")
    public abstract Observable<HttpResult<PhoneRegistered>> isPhoneRegistered(
            @Field("number") String phone);

    @FormUrlEncoded
    @POST("/api/user/phonelogin")
    public abstract Observable<HttpResult<UserCreateModel>> phoneLogin(
            @Field("phone") String phone,
            @Field("verifytoken") String verifytoken,
            @Field("verifycode") String verifycode);

    /**
     * msgId goes into the URL as the query parameter mid, so passing "42" yields "?mid=42";
     * Retrofit URL-encodes the value.
     */
    @GET("/api/message/single")
    public abstract Observable<HttpResult<MessageSingleModel>> messageSingle(
            @Query("mid") String msgId);

    @GET("/api/friends/recommends")
    public abstract Observable<HttpResult<FriendRecommendModel>> requestFriendRecommends();

    // 搜索好友网络请求
    @GET("/api/friends/search")
    public abstract Observable<HttpResult<FriendSearchModel>> searchFriend(@Query("kw") String kw);

    // 请求profile界面的信息
    @GET("/api/user/profile")
    public abstract Observable<HttpResult<ProfileModel>> requestProfile();

    /**
     * sendMessageR1 and sendMessageR2 take the same two form fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("/api/message/r1")
    public abstract Observable<HttpResult<SimpleRequestModel>> sendMessageR1(
            @Field("mid") String mid, @Field("msg") String msg);

    @FormUrlEncoded
    @POST("/api/message/r2")
    public abstract Observable<HttpResult<SimpleRequestModel>> sendMessageR2(
            @Field("mid") String mid, @Field("msg") String msg);

    /**
     * The body goes out exactly as the caller built it, with no form encoding.
     */
    @POST("/api/user/sync")
    public abstract Observable<HttpResult<SimpleRequestModel>> userSyncContact(
            @Body RequestBody body);

    @GET("/api/friends/status")
    public abstract Observable<HttpResult<FriendStatusModel>> requestFriendStatus();

    /**
     * friendAgreeadd, friendAdd, inviteDelete and friendDelete each pass their single identifier
     * as a query parameter on a GET, so these requests carry no body.
     */
    @GET("/api/friends/agreeadd")
    public abstract Observable<HttpResult<SimpleRequestModel>> friendAgreeadd(
            @Query("fuid") String fuid);

    @GET("/api/friends/add")
    public abstract Observable<HttpResult<SimpleRequestModel>> friendAdd(
            @Query("fuid") String fuid);

    /**
     * Shares FriendManagerModel with requestFriendList, so both replies are read with the same
     * structure.
     */
    @GET("/api/friends/invitelist")
    public abstract Observable<HttpResult<FriendManagerModel>> requestInvitelist();

    @GET("/api/friends/invite")
    public abstract Observable<HttpResult<SimpleRequestModel>> inviteDelete(@Query("iid") String iid);

    @GET("/api/friends/delete")
    public abstract Observable<HttpResult<SimpleRequestModel>> friendDelete(@Query("fuid") String fuid);

    @GET("/api/user/friends")
    public abstract Observable<HttpResult<FriendManagerModel>> requestFriendList();

    /**
     * Reuses ProfileModel from requestProfile, with fuid choosing whose profile.
     */
    @GET("/api/friends/profile")
    public abstract Observable<HttpResult<ProfileModel>> requestFriendProfile(@Query("fuid") String fuid);

}
