// Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk), written from the app's
// calls. There is no push server: registerPush keeps one registration id per install (in its own
// SharedPreferences file) and reports it to the app's PushMessageReceiver with an explicit
// broadcast to each receiver the manifest declares for "com.xiaomi.mipush.RECEIVE_MESSAGE".
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    /**
     * appId and appKey are ignored in this stub, unlike the Xiaomi SDK, which registers with them
     * at its push service; here the id depends only on the install's stored value.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush_client", Context.MODE_PRIVATE);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id", regId).commit();
        }
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER,
                Collections.singletonList(regId), 0, null);

        Intent query = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        if (receivers == null || receivers.isEmpty()) {
            Log.w("MiPushClient", "no receiver declared for " + PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
            return;
        }
        for (ResolveInfo info : receivers) {
            Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                    .setClassName(info.activityInfo.packageName, info.activityInfo.name)
                    .putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
            context.sendBroadcast(intent);
        }
    }
}
