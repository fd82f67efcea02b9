/*
 * Provides a per-installation byte identifier, created the first time it is needed and cached in a
 * static field for the process. If the file "installation" in the app's files directory is
 * missing, a random UUID string is xored with the tab1 resource table and written there; the file
 * is then read back in full. Synchronized so that concurrent first calls create and read the file
 * only once.
 */
package storage;

import android.content.Context;

import com.solsalor.android.thermometertrial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {

    private static byte[] cachedId = null;

    public static synchronized byte[] getInstallationId(Context context) throws StorageException {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), "installation");
            try {
                int[] buf = context.getResources().getIntArray(R.array.tab1);
                if(!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    String id = UUID.randomUUID().toString();
                    // xorInts returns tab1's length, so the stored id always has tab1's size, with
                    // the 36 UUID characters repeated across it.
                    out.write(ByteUtils.xorInts(id.getBytes(), buf));
                    out.close();
                }
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                byte[] bytes = new byte[(int)f.length()];
                f.readFully(bytes);
                f.close();
                cachedId = bytes;
            } catch (Exception e) {
                throw new StorageException(e);
            }
        }
        return cachedId;
    }
}
