/*
 * The fields are static, so the values outlive any one screen, and each screen reads or replaces
 * them directly instead of passing them in intents.
 */
package silent.hdcamera.com.Editor;

import android.graphics.Bitmap;

/**
 * The pictures that the editor's screens hand each other: the picture being edited, and the text
 * bitmap with its alpha from AddTextActivity.
 */
public class EditorImages {
    public static Bitmap image;
    public static Bitmap textImage;
    public static int textAlpha;
}
