/*
 * Opens an SMS app with the recipients and body already filled in, using CoreActivity.instance as
 * the context; the user still sends the message. sendSMSMulti reads recipients from JSON of the
 * form {"recipient":[...]}. A null argument returns silently, and any exception is printed, not
 * thrown.
 */
package core.local.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMS {
    @SuppressLint("NewApi")
    public static void sendSMS(String pRecipient, String pSyntax) {
        if(pRecipient == null || pSyntax == null)
            return;

        try {
            Context pContext = CoreActivity.instance;
            // From API 19 an smsto: URI with the encoded recipient is used, aimed at the default
            // SMS app when one is set. Older versions use the generic mms-sms view with an address
            // extra.
            if (Build.VERSION.SDK_INT >= 19) { // At least KitKat
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(pContext);

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(pRecipient)));
                sendIntent.putExtra("sms_body", pSyntax);

                if (defaultSmsPackageName != null) // Can be null in case that there is no default, then the user would be able to choose
                // any app that support this intent.
                {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                pContext.startActivity(sendIntent);
            } else // For early versions
            {
                Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", pRecipient);
                smsIntent.putExtra("sms_body", pSyntax);
                pContext.startActivity(smsIntent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public static void sendSMSMulti(String pRecipients, String pSyntax) {
        if(pRecipients == null || pSyntax == null)
            return;

        try {
            JSONObject recipients = new JSONObject(pRecipients);
            // A missing or non-array "recipient" key throws, and the catch below then opens
            // nothing.
            JSONArray arr = recipients.getJSONArray("recipient");
            String pRecipient = "";

            // Numbers are joined with semicolons, e.g. ["111","222"] becomes "111;222"; an empty
            // array gives an empty recipient.
            for(int i = 0; i < arr.length(); i++){
                pRecipient += arr.getString(i);
                if(i < arr.length() - 1)
                    pRecipient += ";";
            }


            Context pContext = CoreActivity.instance;
            if (Build.VERSION.SDK_INT >= 19) { // At least KitKat
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(pContext);

                // Same launch as sendSMS, with the joined recipient list put in the URI or address
                // extra.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(pRecipient)));
                sendIntent.putExtra("sms_body", pSyntax);

                if (defaultSmsPackageName != null) // Can be null in case that there is no default, then the user would be able to choose
                // any app that support this intent.
                {
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                pContext.startActivity(sendIntent);
            } else // For early versions
            {
                Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", pRecipient);
                smsIntent.putExtra("sms_body", pSyntax);
                pContext.startActivity(smsIntent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
