package in.chemist.online.n;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The hub: a photo from the camera app or an image from the gallery is saved to a file of the
 * app's own and shown in PreviewImage; the third choice opens OrderForm.
 */
public class ChooseOption extends Activity {

	private static final int CAMERA = 1;
	private static final int GALLERY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_option);

	}

	public void takePhoto(View v) {

		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);

	}

	public void pickImage(View v) {

		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, GALLERY);

	}

	public void openOrderForm(View v) {

		startActivity(new Intent(this, OrderForm.class));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		// PreviewImage forwards the path of this URI as the attachment, so it must be a file.
		File file = new File(getFilesDir(), "prescription.jpg");

		try (OutputStream out = new FileOutputStream(file)) {

			if (requestCode == CAMERA) {

				// Without EXTRA_OUTPUT the camera app returns a thumbnail under "data".
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);

			} else {

				try (InputStream in = getContentResolver().openInputStream(data.getData())) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}

			}

		} catch (IOException e) {

			Log.e(getClass().getSimpleName(), "Could not save the image");
			return;

		}

		Intent i = new Intent(this, PreviewImage.class);
		i.putExtra("method", requestCode == CAMERA ? "camera" : "gallery");
		i.putExtra("image", Uri.fromFile(file).toString());
		startActivity(i);

	}

}
