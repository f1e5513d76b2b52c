/*
 * Shows the prescription image whose URI string arrives in the "image" extra, with back and next
 * actions. init also builds a patient summary from the saved "register" preferences. goNext passes
 * that summary, the saved email, the raw URI string and the URI's path to UploadingWithAttachment,
 * which hands the path on to SendAttachment.
 */
package in.chemist.online.n;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class PreviewImage extends Activity {

	private ImageView imagePreview;
	private SharedPreferences pref;
	String path;
	private Uri img;
	StringBuilder builder;
	private String imRealPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_preview_image);
		init();

	}

	private void init() {

		imagePreview = findViewById(R.id.imageView2Preview);
		pref = getSharedPreferences("register", MODE_PRIVATE);

		String email = pref.getString("email", "");
		String address = pref.getString("address", "");
		String phone = pref.getString("phone", "");
		String pin = pref.getString("pin", "");
		String name = pref.getString("pat_name", "");

		builder = new StringBuilder();

		// The five parts are joined with no separator between them.
		builder.append("Patient Name " + name);
		builder.append("Patient email " + email);

		builder.append("Patient phone " + phone);

		builder.append("Patient pin " + pin);

		builder.append("Patient address " + address);


		Bundle data = getIntent().getExtras();

		// Without extras, img stays null and path and imRealPath are never set, so goNext sends
		// null for both.
		if (data != null) {

			if (data.getString("method") == "camera") {

				img = Uri.parse(data.getString("image"));
				imagePreview.setImageURI(img);

			} else {

				img = Uri.parse(data.getString("image"));
				imagePreview.setImageURI(img);

			}

			path = data.getString("image");
			// getPath keeps only the path part of the URI, while path keeps the full string. For a
			// file URI, this is the filesystem path.
			imRealPath = img.getPath();

		}

	}

	public void goBack(View view) {
		finish();

	}

	public void goNext(View view) {

		Intent i = new Intent(PreviewImage.this, UploadingWithAttachment.class);
		
		i.putExtra("details", builder.toString());
		i.putExtra("email", pref.getString("email", ""));
		i.putExtra("path", path);
		i.putExtra("camPath", imRealPath);
		
		startActivity(i);
		finish();

	}

	@Override
	protected void onPause() {

		super.onPause();
		// Finishing on pause closes the preview whenever another screen covers it.
		finish();
	}

}
