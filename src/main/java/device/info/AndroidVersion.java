package device.info;

import android.os.Build;

public final class AndroidVersion {

    /**
     * @return true if the API level is at least 7 (Eclair MR1)
     */
    public static boolean isEclairOrNewer() {
        return getSdkVersion() >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static int getSdkVersion() {
        // Android 1.5 has no SDK_INT, so Cupcake is assumed there and whenever reading it fails
        // verification.
        int result = Build.VERSION_CODES.CUPCAKE;
        if (!Build.VERSION.RELEASE.startsWith("1.5"))
        {
            // SDK_INT is only read when the release is not Android 1.5
            try {
                result = Build.VERSION.SDK_INT;
            } catch (VerifyError ve) {
                // keep the Cupcake default
            }
        }
        return result;
    }

}
