// Stands in for in.mayanknagwanshi.imagepicker's ImageSelectActivity, which no registry serves:
// the user picks an image through the system's camera or gallery, and the activity returns the
// path of a copy in the app's cache as "result_file_path".
package `in`.mayanknagwanshi.imagepicker

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import java.io.File

class ImageSelectActivity : Activity() {

    /**
     * The MediaStore entry the camera writes into; removed once the pick is over.
     */
    private var cameraUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(CAMERA_URI)
            return
        }
        val intents = mutableListOf<Intent>()
        if (intent.getBooleanExtra("flag_gallery", true)) {
            intents += Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        if (intent.getBooleanExtra("flag_camera", true)) {
            cameraUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
            intents += Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        if (intents.isEmpty()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val chooser = Intent.createChooser(intents.first(), null)
            .putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.drop(1).toTypedArray())
        startActivityForResult(chooser, PICK_IMAGE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(CAMERA_URI, cameraUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_IMAGE) return
        // The gallery answers with the picked image's Uri, the camera with none.
        val picked = data?.data ?: cameraUri
        if (resultCode == RESULT_OK && picked != null) {
            val file = File(cacheDir, "image_select_${System.currentTimeMillis()}.jpg")
            copy(picked, file)
            setResult(RESULT_OK, Intent().putExtra("result_file_path", file.absolutePath))
        } else {
            setResult(RESULT_CANCELED)
        }
        cameraUri?.let { contentResolver.delete(it, null, null) }
        finish()
    }

    /**
     * With "flag_compress" the image is stored again as a JPEG of quality 80, else as it is.
     */
    private fun copy(source: Uri, file: File) {
        contentResolver.openInputStream(source)!!.use { input ->
            file.outputStream().use { output ->
                if (intent.getBooleanExtra("flag_compress", false)) {
                    BitmapFactory.decodeStream(input).compress(Bitmap.CompressFormat.JPEG, 80, output)
                } else {
                    input.copyTo(output)
                }
            }
        }
    }

    private companion object {
        const val PICK_IMAGE = 1
        const val CAMERA_URI = "camera_uri"
    }
}
