/*
 * Two creative kinds, each tied to one MediaFileCacher instance shared by every ad of that kind,
 * the resource type given to the ad's markup resource in BaseAd.getAllResources, and a controller
 * factory. VAST markup is detected by BaseAd.getCreativeType.
 */
package sdk.ad;

import controller.Controller;
import controller.MraidController;
import controller.VastController;
import media.MediaFileCacher;
import media.StaticMediaCacher;
import media.VastResolver;
import sdk.resource.ResourceType;

public enum CreativeType {
    MRAID("MRAID", new StaticMediaCacher(), ResourceType.MEDIA, false) {
        @Override
        public final Controller createController() {
            return new MraidController();
        }
    },
    VAST("VAST", new VastResolver(), ResourceType.META_DATA, true) {
        @Override
        public final Controller createController() {
            return new VastController();
        }
    };

    private String label;
    public MediaFileCacher renderer;
    ResourceType resourceType;
    private boolean fullScreen;

    CreativeType(String label, MediaFileCacher renderer, ResourceType resourceType, boolean fullScreen) {
        this.label = label;
        this.renderer = renderer;
        this.resourceType = resourceType;
        this.fullScreen = fullScreen;
    }

    /**
     * Both constants override this method, so the null default is reached only by code that calls
     * the base version directly.
     */
    public Controller createController() {
        return null;
    }
}
