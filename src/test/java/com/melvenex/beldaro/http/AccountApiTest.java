package com.melvenex.beldaro.http;

import com.melvenex.beldaro.bean.PhoneVerifyModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.testing.ServerHarness.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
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
        String wrong = "000000".equals(harness.smsCode("13800000002")) ? "111111" : "000000";
        Result<UserCreateModel> created = new Result<>();
        ApiClient.createUser(verify.value.getVerifytoken(), wrong, "13800000002", "小红", 15, 2, 3, 7, created);
        HttpException error = created.await().error;
        assertEquals(1002, error.getCode());
        assertEquals("验证码错误", error.getMsg());
    }
}
