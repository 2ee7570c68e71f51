/*
 * Handles push broadcasts but acts only when the user opens a notification. In that case it
 * launches a two-activity stack whose bottom screen depends on login state and whose top screen is
 * the system notification screen.
 */
package brarivio.future.cn.brarivio.network;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import brarivio.future.cn.brarivio.AppApplication;
import brarivio.future.cn.brarivio.MainActivity;
import brarivio.future.cn.brarivio.person.LoginActivity;
import brarivio.future.cn.brarivio.ui.message.SystemNotifyActivity;

public class JPushReceiver extends BroadcastReceiver {

    NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            //启动推送
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
                .getAction())) {
            // 透传消息
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
                .getAction())) {
            // 推送通知提示
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // 点击收到的通知
            Intent[] intents = new Intent[2];
            // A signed-out user gets the login screen beneath the notification screen. A signed-in
            // user gets the main screen, where CLEAR_TOP drops any activities above an existing
            // main instance.
            if (!AppApplication.getInstance().isUserLogin()) {
                intents[0] = new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intents[0] = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intents[1] = new Intent(context,SystemNotifyActivity.class);
            // The first intent carries NEW_TASK, which starting activities from a receiver's
            // context requires; startActivities shows the last intent on top.
            context.startActivities(intents);
        }
    }
}
