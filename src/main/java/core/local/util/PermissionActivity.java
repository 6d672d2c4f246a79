/*
 * Gives an activity single-permission requests that report only grants, through the overridable
 * onPermission, using permissionKey as the request code. A permission that is already granted is
 * reported at once; a denied one gets no callback.
 */
package core.local.util;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionActivity extends DeepLink {
    public void requestPermission(@NonNull String permission, int permissionKey){
        if(checkPermission(permission)){
            onPermission(permission, permissionKey);
        }else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, permissionKey);
        }
    }

    public void onPermission(@NonNull String permission, int permissionKey){

    }

    protected boolean checkPermission(String permission){
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and result are checked. A denial, or an empty result from a
        // cancelled request, calls nothing.
        if(permissions.length != 0 && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            onPermission(permissions[0], requestCode);
        }
    }
}
