/*
 * Base for strategies that download an ad's resources into app-private files. Subclasses implement
 * startCaching, cacheAssets and cacheAsset. cacheFile starts a ResourceDownload for any resource
 * that has a URL but no file yet, and the shared callback sends each finished download back into
 * the subclass's cacheAsset, where the shown subclasses decide what to load next. Progress goes to
 * the listener, which must be set before caching starts because subclasses call it without a null
 * check.
 */
package media;

import android.content.Context;

import app.report.BaseRequest;
import app.report.ResourceDownload;

import common.AppContext;
import common.FileNames;

import java.io.File;
import java.util.Date;

import sdk.ad.BaseAd;
import sdk.resource.Resource;

public abstract class MediaFileCacher {

    protected CacheListener listener = null;

    private Boolean cacheEnabled = null;

    /**
     * Runs when a download finishes; re-entering cacheAsset lets the subclass see what is still
     * missing and carry on.
     */
    private ResourceDownload.ResourceCallback callback = new ResourceDownload.ResourceCallback() {
        @Override
        public final void onResourceReady(Resource resource) {
            MediaFileCacher.this.cacheAsset(resource);
        }
    };

    private BaseRequest.Callback requestCallback = new BaseRequest.Callback() {
    };

    protected MediaFileCacher() {
    }

    // Resources without a URL count as cached
    public static boolean isCached(Resource r) {
        if (r.hasUrl()) {
            Context context = AppContext.getAppContext();
            String name = FileNames.getFileName(r);
            File file = context.getFileStreamPath(name);
            return file.exists();
        }
        return true;
    }

    public final void setListener(CacheListener listener) {
        this.listener = listener;
    }

    public abstract void startCaching(BaseAd ad);

    public abstract boolean cacheAssets(BaseAd ad);

    public abstract void cacheAsset(Resource resource);

    // Returns true if a download was started
    public final boolean cacheFile(Resource resource) {
        boolean callSent = false;
        if (resource.hasUrl()) {
            if (isCached(resource)) {
                Context appContext = AppContext.getAppContext();
                String fileName = FileNames.getFileName(resource);
                File file = appContext.getFileStreamPath(fileName);
                if (file.exists()) {
                    // An existing file only has its modification time set to now, marking it as
                    // recently used; no download is started.
                    file.setLastModified(new Date().getTime());
                }
            } else {
                ResourceDownload request = new ResourceDownload();
                request.resource = resource;
                // The download inherits the owning ad's userActionRequired setting.
                request.userActionRequired = resource.ad.userActionRequired;
                request.listener = callback;
                request.setRequestCallback(requestCallback);
                request.execute();
                callSent = true;
            }
        }
        return callSent;
    }

    public interface CacheListener {

        void onSuccess();

        void onError(Exception e);

        void onComplete();

    }

}
