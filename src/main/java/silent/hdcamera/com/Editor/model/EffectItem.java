/*
 * Immutable: the id is fixed at construction and only read back.
 */
package silent.hdcamera.com.Editor.model;

/**
 * One entry of the effect list: the resource id of its thumbnail.
 */
public class EffectItem {
    private final int thumbnailId;

    public EffectItem(int thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public int getThumbnailId() {
        return thumbnailId;
    }
}
