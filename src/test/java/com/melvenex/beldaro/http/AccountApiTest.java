/*
 * Checks three account paths against the local server. A sign-up with a wrong SMS code must return
 * the server's error code and message. The contacts call must build from a Retrofit set up for the
 * harness address. The device id must change when ANDROID_ID changes.
 */
package com.melvenex.beldaro.http;

import android.Manifest;
import android.provider.Settings;

import com.melvenex.beldaro.bean.PhoneVerifyModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.testing.ServerHarness.Result;
import com.melvenex.beldaro.util.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    /**
     * A field initialiser, so every test method gets its own harness and server, which tearDown
     * stops.
     */
    private final ServerHarness harness = new ServerHarness();

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void wrongCodeIsTheServersError() throws Exception {
        Result<PhoneVerifyModel> verify = new Result<>();
        ApiClient.requestPhoneVerify("13800000002", verify);
        verify.await();
        // Picks a six-digit code that always differs from the one sent: 000000, unless that was
        // the code, in which case 111111.
        String wrong = "000000".equals(harness.smsCode("13800000002")) ? "111111" : "000000";
        Result<UserCreateModel> created = new Result<>();
        ApiClient.createUser(verify.value.getVerifytoken(), wrong, "13800000002", "小红", 15, 2, 3, 7, created);
        // await returns once either field is set; here the error is expected, with code 1002.
        HttpException error = created.await().error;
        assertEquals(1002, error.getCode());
        assertEquals("验证码错误", error.getMsg());
    }

    @Test
    public void theContactsCallIsBuiltForTheBaseAddress() {
        // Retrofit requires a base URL that ends in a slash, hence the trailing /.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + harness.server.port() + "/")
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        assertNotNull(retrofit.create(RequestMethod.class).getContact());
    }

    @Test
    public void withoutATelephonyIdTheDeviceIdFollowsTheAndroidId() {
        // The permission is granted, so getDeviceId is not refused; the test then expects two
        // ANDROID_ID values to give two different ids.
        shadowOf(harness.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(harness.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        String first = DeviceUtils.INSTANCE.getDeviceId(harness.app);
        Settings.Secure.putString(harness.app.getContentResolver(), Settings.Secure.ANDROID_ID, "b2");
        assertNotEquals(first, DeviceUtils.INSTANCE.getDeviceId(harness.app));
    }
}
