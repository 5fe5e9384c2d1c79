package com.melvenex.beldaro.http;

import com.beldaro.melvenex.common.prefs.UserInfo;
import com.melvenex.beldaro.bean.PhoneRegistered;
import com.melvenex.beldaro.bean.PhoneVerifyModel;
import com.melvenex.beldaro.bean.ProfileModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.testing.ServerHarness.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private final ServerHarness harness = new ServerHarness();

    @After
    public void tearDown() {
        harness.stop();
    }

    private PhoneVerifyModel verify(String phone) throws Exception {
        Result<PhoneVerifyModel> verify = new Result<>();
        ApiClient.requestPhoneVerify(phone, verify);
        return verify.await().value;
    }

    @Test
    public void createWithIssuedCodeThenLoginWithStoredToken() throws Exception {
        Result<PhoneRegistered> registered = new Result<>();
        ApiClient.checkPhoneRegistered("13800000001", registered);
        assertFalse(registered.await().value.getRegistered());

        PhoneVerifyModel verify = verify("13800000001");
        String code = harness.smsCode("13800000001");
        assertNotNull(code);

        // The argument order CreateUserActivity uses.
        Result<UserCreateModel> created = new Result<>();
        ApiClient.createUser(verify.getVerifytoken(), code, "13800000001", "小明", 15, 1, 3, 7, created);
        UserCreateModel user = created.await().value;
        assertNull(created.error);
        UserInfo.setUserId(user.getUid());
        UserInfo.setUserToken(user.getToken());

        Result<UserCreateModel> login = new Result<>();
        ApiClient.login(login);
        UserCreateModel loggedIn = login.await().value;
        assertEquals(user.getUid(), loggedIn.getUid());
        assertEquals("小明", loggedIn.getNickname());
        assertEquals(String.valueOf(user.getUid()), loggedIn.getIdentifier());
        assertTrue(UserInfo.isLoggedIn());

        Result<ProfileModel> profile = new Result<>();
        ApiClient.fetchProfile(profile);
        assertEquals(15, profile.await().value.getAge());

        Result<PhoneRegistered> again = new Result<>();
        ApiClient.checkPhoneRegistered("13800000001", again);
        assertTrue(again.await().value.getRegistered());
    }

    @Test
    public void wrongCodeIsTheServersError() throws Exception {
        PhoneVerifyModel verify = verify("13800000002");
        String wrong = "000000".equals(harness.smsCode("13800000002")) ? "111111" : "000000";
        Result<UserCreateModel> created = new Result<>();
        ApiClient.createUser(verify.getVerifytoken(), wrong, "13800000002", "小红", 15, 2, 3, 7, created);
        HttpException error = created.await().error;
        assertEquals(1002, error.getCode());
        assertEquals("验证码错误", error.getMsg());
    }

    @Test
    public void badTokenIsRefused() throws Exception {
        UserInfo.setUserId(10001);
        UserInfo.setUserToken("not-a-token");
        Result<UserCreateModel> login = new Result<>();
        ApiClient.login(login);
        assertEquals(401, login.await().error.getCode());
    }
}
