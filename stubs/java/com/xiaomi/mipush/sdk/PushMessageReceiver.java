// Stand-in for the Xiaomi push SDK's PushMessageReceiver (com.xiaomi.mipush.sdk), written from the
// app's calls. A broadcast with action ACTION_RECEIVE_MESSAGE carries either
//   EXTRA_COMMAND (a MiPushCommandMessage): onReceiveRegisterResult (for "register"), then
//     onCommandResult; or
//   EXTRA_MESSAGE (a MiPushMessage) and EXTRA_MESSAGE_KIND ("arrived", "clicked", or anything
//     else / absent for a pass-through message).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "key_command";
    static final String EXTRA_MESSAGE = "key_message";
    static final String EXTRA_MESSAGE_KIND = "key_message_kind";

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        Serializable command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage m = (MiPushCommandMessage) command;
            if (MiPushClient.COMMAND_REGISTER.equals(m.getCommand())) onReceiveRegisterResult(context, m);
            onCommandResult(context, m);
        }
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushMessage) {
            MiPushMessage m = (MiPushMessage) message;
            String kind = intent.getStringExtra(EXTRA_MESSAGE_KIND);
            if ("arrived".equals(kind)) onNotificationMessageArrived(context, m);
            else if ("clicked".equals(kind)) onNotificationMessageClicked(context, m);
            else onReceivePassThroughMessage(context, m);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
