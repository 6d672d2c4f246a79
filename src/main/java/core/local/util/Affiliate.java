/*
 * Captures an install referrer broadcast, URL-decodes it and stores it under the referrer key
 * through Cocos2dxHelper, then checks it for a content or utm_content parameter holding a
 * four-digit id and a second id. A valid pair is saved as adata1 and adata2 and passed with the
 * whole referrer to postData on an AsyncTask. Any other referrer, including a malformed one that
 * throws, is cleared. checkAffiliate can also be called on its own to re-check a stored referrer.
 */
package core.local.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.net.URLDecoder;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Affiliate {
    public static final String REFERRER = "referrer";

    private static class MyAsyncTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... param) {

            // Parameters are positional: dtid, spid, then the full referrer, matching the execute
            // call in checkAffiliate.
            postData(param[0], param[1], param[2]);

            return null;
        }
    }

    public static void postData(String dtid, String spid, String content) {
    }

    public static void recvData(final Context context, final Intent intent) {
        CoreActivity.pushWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing referrer extra makes decode throw, which is caught below, so
                    // nothing is stored or checked.
                    String referrer = URLDecoder.decode(
                            intent.getStringExtra("referrer"), "UTF-8");

                    Cocos2dxHelper.setStringForKey(REFERRER, referrer);

                    checkAffiliate();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void checkAffiliate() {
        try {
            String content = Cocos2dxHelper.getStringForKey(REFERRER, "");

            if (content.length() == 0) {
                return;
            }

            String[] contentSpliters = content.split("&");

            for (String contentSpliter : contentSpliters) {
                // dtid=&release=1&spid=&content=content
                int pos = contentSpliter.indexOf("=");
                // A piece without = gives pos -1, so substring throws and the catch leads to the
                // referrer being cleared.
                String key = contentSpliter.substring(0, pos);
                String value = contentSpliter.substring(pos + 1);

                if (key.equals("content")
                        || key.equals("utm_content")
                        ) {
                    // For a value 1234bia56 the split gives dtid 1234 and spid 56; a value lacking
                    // the separator leaves one item, items[1] throws and the referrer is cleared.
                    String[] items = value.split("bia");
                    String dtid = items[0].trim();
                    String spid = items[1].trim();

                    // dtid must parse as a positive integer and be exactly four characters, so
                    // 0123 passes while -123 and 12345 fail.
                    if (Integer.parseInt(dtid) > 0
                            && dtid.length() == 4
                            && spid.length() > 0) {
                        Cocos2dxHelper.setStringForKey("adata1", dtid);
                        Cocos2dxHelper.setStringForKey("adata2", spid);

                        new MyAsyncTask().execute(dtid, spid, content);
                        // a valid referrer is kept
                        return;
                    }

                    // Only the first content parameter is examined; an invalid one stops the
                    // search and falls through to clearing.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached whenever no valid pair was found, so a stored referrer is removed and later
        // checks return at once.
        Cocos2dxHelper.setStringForKey(REFERRER, "");
    }


}
