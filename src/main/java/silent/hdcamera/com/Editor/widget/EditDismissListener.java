/*
 * A one-method callback; implementers decide what leaving edit mode means.
 */
package silent.hdcamera.com.Editor.widget;

/**
 * Takes the sticker that is in edit mode out of it.
 */
public interface EditDismissListener {
    void dismissEdit();
}
