/*
 * Handles Firebase Cloud Messaging callbacks. On a token refresh it fetches the current instance
 * id asynchronously and stores the token through GCUtils. On each incoming message it first posts
 * a system notification and then sends the message text as two local broadcasts. Both steps read
 * the text the same way: the notification body if the message has one, otherwise the data value
 * "default", and otherwise the data value "alert". Tapping the notification launches
 * SplashActivity with the item fields from the message data.
 */
package com.ixtador.femsaci.classes.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtador.femsaci.R;
import com.ixtador.femsaci.activities.SplashActivity;
import com.ixtador.femsaci.classes.GCUtils;

import java.util.Map;

import org.json.JSONObject;

public class MyFireBaseMessagingService extends FirebaseMessagingService
{
    private static final String TAG = "MyFireBaseMessagingService";

    public MyFireBaseMessagingService()
    {
    }

    @Override
    public void onNewToken(String mToken)
    {
        // The mToken argument is not used. The token comes from a fresh getInstanceId call, and it
        // is stored only on success because no failure listener is attached.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>()
                {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult)
                    {
                        String token = instanceIdResult.getToken();
                        Log.e(TAG, "FCM Token received");

                        sendTokenToServer(token);
                    }
                });
    }

    private void sendTokenToServer(String token)
    {
        GCUtils.storeRegistrationId(this, token);
    }

    /**
     * The annotation only affects lint. displayNotification checks the SDK level at runtime before
     * it uses channel APIs.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.e(TAG, "¡Mensaje recibido!");

        // The notification is posted before the broadcasts, so it appears even when no receiver is
        // registered.
        displayNotification(remoteMessage.getNotification(), remoteMessage.getData());

        sendNewPromoBroadcast(remoteMessage);
    }

    private void sendNewPromoBroadcast(RemoteMessage remoteMessage)
    {
        // Example: a data-only message {"default":"Hola"} yields "Hola". Without "default" the
        // "alert" value is used, which is null when that key is absent.
        String info = "";

        if (remoteMessage.getNotification() != null)
        {
            info = remoteMessage.getNotification().getBody();
        }
        else
        {
            Map<String, String> data = remoteMessage.getData();

            if (data.containsKey("default"))
            {
                info = data.get("default");
            }
            else
            {
                info = data.get("alert");//Mensaje enviado por el usuario

                try
                {
                    // A missing or malformed "metadata" value throws here. The catch prints it, so
                    // the broadcast is still sent.
                    new JSONObject(data.get("metadata"));//Json con información adicional para realizar alguna otra acción en la aplicación
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }
            }
        }

        // Two actions carry the same text under "message", so receivers registered for either one
        // get it.
        Intent intent = new Intent("receiverNotification");
        intent.putExtra("message", info);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Intent intentNotificacionRecibida = new Intent("notificationReceived");
        intentNotificacionRecibida.putExtra("message", info);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentNotificacionRecibida);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void displayNotification(RemoteMessage.Notification notification, Map<String, String> data)
    {
        // Same source order as sendNewPromoBroadcast: notification body, then data "default", then
        // data "alert".
        String text = "";

        if (notification != null)
        {
            text = notification.getBody();
        }
        else
        {
            if (data.containsKey("default"))
                text = data.get("default");
            else
            {
                text = data.get("alert");//Mensaje enviado por el usuario
                try
                {
                    new JSONObject(data.get("metadata"));//Json con información adicional para realizar alguna otra acción en la aplicación
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }
            }
        }

        try
        {
            // An empty text becomes the generic fallback. A null text makes equals throw inside
            // this try, and it is caught, so text stays null.
            if(text.equals(""))
                text = "Nuevo contenido disponible";
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        Intent launchIntent = new Intent(this, SplashActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each extra is null when its key is missing from the data map.
        launchIntent.putExtra("ItemType", data.get("ItemType"));
        launchIntent.putExtra("ItemId", data.get("ItemId"));
        launchIntent.putExtra("NotificationId", data.get("NotificationId"));
        // Request code 0 means every notification shares one PendingIntent, which opens the
        // launcher entry of SplashActivity with the latest message's item.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The pre-O builder below includes a large icon. The O branch replaces it with one that
        // has a channel id but no large icon.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setSound(sonido)
                .setContentIntent(intent);

        // Runs on every message. Re-creating a channel that already exists with the same id does
        // not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            // On Android O and later, notifications posted without a valid channel are not shown,
            // so the channel must exist before notify.
            String CHANNEL_ID = "+Femsa";// The id of the channel.
            CharSequence name = "com.ixtador.femsaci";// The user-visible name of the channel.
            String Description = "+Femsa";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(Description);

            notificationManager.createNotificationChannel(mChannel);

            builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(text)
                    .setStyle(new Notification.BigTextStyle().bigText(text))
                    .setAutoCancel(true)
                    .setSound(sonido)
                    .setChannelId(CHANNEL_ID)
                    .setContentIntent(intent);
        }

        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding another one.
        notificationManager.notify(0, builder.build());
    }
}
