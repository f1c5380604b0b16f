/*
 * Holds constants for the push-notification code and a helper that broadcasts a text message. A
 * receiver gets the text by registering for DISPLAY_MESSAGE_ACTION and reading the EXTRA_MESSAGE
 * key from the Intent.
 */
package PushNotification;

import android.content.Context;
import android.content.Intent;

import com.welberel.helperClasses.Constants;

/**
 * General data used to connect to the gcm server
 */
public final class CommonUtilities {
	
	public static final String SERVER_URL = "http://" + Constants.serverPath + "/register.php";

    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    /**
     * Evaluates to "PushNotification.DISPLAY_MESSAGE", and senders and receivers must match that
     * exact string.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "PushNotification"+ ".DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
	public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // The broadcast reaches only receivers registered for this action at that moment.
        context.sendBroadcast(intent);
        }
    }
