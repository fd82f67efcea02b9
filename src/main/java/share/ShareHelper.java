/*
 * Opens a system chooser to send a content URI to another app. The intent is typed with the
 * resolver's MIME type for the URI and is given read access to it.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.IOException;
import java.util.List;

public final class ShareHelper {
  public static void shareFile(Context context, Uri fileUri, CharSequence chooserTitle) throws IOException {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType(context.getContentResolver().getType(fileUri));
    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try {
      List<ResolveInfo> resInfoList = context.getPackageManager()
          .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
      // Each package that can handle the intent is granted read access in addition to the intent
      // flag. A SecurityException stops the loop and leaves the remaining packages without a
      // grant.
      for (ResolveInfo resolveInfo : resInfoList) {
        String packageName = resolveInfo.activityInfo.packageName;
        context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
    } catch (SecurityException e) {
      // granting read permission is best effort; share anyway
    }
    context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
  }
}
