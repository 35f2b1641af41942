package sdk.lib.core.util.media

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import java.io.IOException

object ScreenCapture {
    /**
     * Draws the activity's whole window into a new bitmap. Throws if the window has not been laid
     * out yet (zero width or height).
     */
    fun capture(activity: Activity): Bitmap {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Saves the bitmap as a PNG in the device's picture gallery.
     */
    fun saveToGallery(activity: Activity, bitmap: Bitmap) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_${System.currentTimeMillis()}.png")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        val resolver = activity.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException("MediaStore insert failed")
        val out = resolver.openOutputStream(uri) ?: throw IOException("cannot open $uri")
        out.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
