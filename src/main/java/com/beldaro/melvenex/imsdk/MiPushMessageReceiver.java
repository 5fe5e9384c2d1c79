/*
 * Receives callbacks from the Xiaomi push SDK and links them to the Tencent IM login. Command
 * results and message events record the latest register id, alias, account, topic and accept-time
 * window in instance fields that are only logged. A successful registration also stores the reg id
 * under the "mi_push_reg_id" preference and calls TencentImManager.registerMiPush. Command results
 * and arrived notifications ask TencentImManager to log in if disconnected, and a tapped
 * notification opens the splash screen.
 */
package com.beldaro.melvenex.imsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.beldaro.melvenex.common.prefs.PrefsHelper;
import com.beldaro.melvenex.common.time.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 小米推送消息接收器
 */
public final class MiPushMessageReceiver extends PushMessageReceiver{

    /**
     * Tag for the android.util.Log calls; the other log lines go through Logger.
     */
    private final String TAG = "MiPushMessageReceiver";

    private final long mBussId = 3012;

    /**
     * These fields start null and keep the last value any callback on this instance saw. They are
     * only written to the logs.
     */
    private String mRegId;

    private String mTopic;

    private String mAlias;

    private String mAccount;

    private String mStartTime;

    private String mEndTime;

    @SuppressLint("SimpleDateFormat")
    private final String getSimpleDate() {
        String dataStr = new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
        Intrinsics.checkExpressionValueIsNotNull(dataStr, "SimpleDateFormat(\"MM-dd hh:mm:ss\").format(Date())");
        return dataStr;
    }

    /**
     * 处理客户端向服务器发送命令的结果.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {

        Logger.instance.logMessage("onCommandResult is called. " + commandMessage.toString());

        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        // A missing or short argument list gives null instead of throwing; a one-element list
        // yields arg1 set and arg2 null.
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0)) ? arguments.get(0) : null;
        String cmdArg2 = ((arguments != null) && (arguments.size() > 1)) ? arguments.get(1) : null;

        Logger.instance.logMessage( "cmd: " + command + " | arg1: " + cmdArg1
                + " | arg2: " + cmdArg2 + " | result: " + commandMessage.getResultCode()
                + " | reason: " + commandMessage.getReason());

        // Intrinsics.areEqual is null-safe, so a null command matches no branch. Each branch
        // stores its first argument only when the result code is 0. For the unset commands, the
        // field therefore holds the alias, account or topic that was just removed.
        if (Intrinsics.areEqual("register", command)) {    // 注册
            if (commandMessage.getResultCode() == 0) { // 注册结果(0-正常)
                mRegId = cmdArg1; // 注册 id
            }
        } else if (Intrinsics.areEqual("set-alias", command)) {  // 设置别名
            if (commandMessage.getResultCode() == 0) { // 结果
                mAlias = cmdArg1; // 别名
            }
        } else if (Intrinsics.areEqual("unset-alias", command)) {  // 取消别名
            if (commandMessage.getResultCode() == 0) { // 结果
                mAlias = cmdArg1;  // 别名
            }
        } else if (Intrinsics.areEqual("set-account", command)) {  // 设置帐号
            if (commandMessage.getResultCode() == 0) { // 结果
                mAccount = cmdArg1;  // 帐号
            }
        } else if (Intrinsics.areEqual("unset-account", command)) {  // 取消帐号
            if (commandMessage.getResultCode() == 0) { // 结果
                mAccount = cmdArg1;  // 帐号
            }
        } else if (Intrinsics.areEqual("subscribe-topic", command)) {  // 订阅标签
            if (commandMessage.getResultCode() == 0) { // 结果
                mTopic = cmdArg1;  //主题
            }
        } else if (Intrinsics.areEqual("unsubscibe-topic", command)) {  // 取消标签
            if (commandMessage.getResultCode() == 0) { // 结果
                mTopic = cmdArg1;   // 主题
            }
        } else if (Intrinsics.areEqual("accept-time", command)) {  // 接受时间
            // Only this command uses the second argument.
            if (commandMessage.getResultCode() == 0) { // 结果
                mStartTime = cmdArg1;  // 开始时间
                mEndTime = cmdArg2;   // 结束时间
            }
        }

        // Runs after every command result, whether or not the command matched a branch or
        // succeeded.
        TencentImManager.INSTANCE.loginIfDisconnected(context);

        Logger.instance.logMessage("regId: " + mRegId + " | topic: " + mTopic + " | alias: " + mAlias
                + " | account: " + mAccount + " | starttime: " + mStartTime + " | endtime: " + mEndTime);
    }

    /**
     * 处理服务器注册设备返回值
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {

        Logger.instance.logMessage("onReceiveRegisterResult is called. " + commandMessage.toString());

        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0)) ? arguments.get(0) : null;

        Logger.instance.logMessage("cmd: " + command + " | arg: " + cmdArg1
                + " | result: " + commandMessage.getResultCode() + " | reason: "
                + commandMessage.getReason());
        // Only a successful register command persists the id and hands off to
        // TencentImManager.registerMiPush. The preference write happens before that call.
        if (Intrinsics.areEqual("register", command)) { // 注册指令
            if (commandMessage.getResultCode() == 0) { // 为0表示成功
                mRegId = cmdArg1; // 获取 regID
                Logger.instance.logMessage("IM-SDK ,小米推送2，获取 regId : " + mRegId);
                PrefsHelper.putPreference(context, "mi_push_reg_id", mRegId);
                TencentImManager.INSTANCE.registerMiPush(context);
            }
        }

        Logger.instance.logMessage( "regId: " + mRegId + " | topic: " + mTopic + " | alias: " + mAlias
                + " | account: " + mAccount + " | starttime: " + mStartTime + " | endtime: " + mEndTime);
    }


    /**
     * 通知栏消息到达事件
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.e(TAG, "onNotificationMessageArrived is called. " + message.toString());
        Log.e(TAG, getSimpleDate() + " " + message.getContent());
        // Topic takes priority over alias: the alias is recorded only when the message has no
        // topic. TextUtils.isEmpty treats null and the empty string alike.
        if (!TextUtils.isEmpty(message.getTopic())) { // 如果有 topic 则赋值 mTopic
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) { // 如果有 alias 则赋值 mAlias
            mAlias = message.getAlias();
        }

        // Every arrived notification also triggers an IM login check.
        TencentImManager.INSTANCE.loginIfDisconnected(context);

        Logger.instance.logMessage( "regId: " + mRegId + " | topic: " + mTopic + " | alias: " + mAlias
                + " | account: " + mAccount + " | starttime: " + mStartTime + " | endtime: " + mEndTime);
    }

    /**
     * 对通知栏进行点击的回调方法, 打开启动页.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger.instance.logMessage("onNotificationMessageClicked is called. " + message.toString());
        Logger.instance.logMessage( getSimpleDate() + " " + message.getContent());
        if (!TextUtils.isEmpty(message.getTopic())) { // 如果有 topic 则赋值 mTopic
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) { // 如果有 alias 则赋值 mAlias
            mAlias = message.getAlias();
        }

        Log.e(TAG, "regId: " + mRegId + " | topic: " + mTopic + " | alias: " + mAlias
                + " | account: " + mAccount + " | starttime: " + mStartTime + " | endtime: " + mEndTime);

        Intent notifyIntent = new Intent();
        // Targets the splash activity by explicit package and class name, not by class reference.
        notifyIntent.setClassName("com.melvenex.beldaro", "com.melvenex.beldaro.ui.SplashActivity");
        // Needed because this context is not an Activity; Android rejects startActivity from such
        // a context unless FLAG_ACTIVITY_NEW_TASK is set.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(notifyIntent);
    }

    /**
     * 接收服务器推送的透传信息.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // 处理服务端推送的透传消息

        Logger.instance.logMessage("onReceivePassThroughMessage is called. " + message.toString());
        Logger.instance.logMessage(getSimpleDate() + " " + message.getContent());
        // Pass-through messages are only logged and recorded. Unlike the notification callbacks,
        // they trigger neither a login check nor an activity.
        if (!TextUtils.isEmpty(message.getTopic())) { // 赋值 topic
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) { // 赋值 alias
            mAlias = message.getAlias();
        }

        Logger.instance.logMessage("regId: " + mRegId + " | topic: " + mTopic + " | alias: " + mAlias
                + " | account: " + mAccount + " | starttime: " + mStartTime + " | endtime: " + mEndTime);

    }
}
