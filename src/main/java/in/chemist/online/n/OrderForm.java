/*
 * Takes an order. The contact fields are prefilled from the "register" preferences that
 * CustomPrescription saved, and the user adds doctor, medicine and quantity. onSave checks every
 * field, then hands a text summary and the email to UploadingWithAttachment. The data source is
 * opened in init and closed in onDestroy. There is no onPause override here, so returning to this
 * screen keeps the typed order.
 */
package in.chemist.online.n;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.chemist.online.db.EmailValidatore;
import in.chemist.online.db.RegisterDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Order form prefilled from the saved registration. A valid submit passes a plain-text summary to
 * UploadingWithAttachment and writes nothing to the database.
 */
@SuppressLint("WorldWriteableFiles")
@SuppressWarnings("deprecation")
public class OrderForm extends Activity {

	private EditText _name;
	private EditText _add;
	private EditText _contact;
	private EditText _pin;
	private EditText _email;
	private EditText _d_name;
	private EditText m_name;
	private EditText qty;
	private EmailValidatore e_valid;

	private RegisterDataSource db;

	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_custom_prescription_order_form);

		init();
	}

	// Initialization of objects
	private void init() {

		// Same preference file and keys that CustomPrescription writes. A key that was never saved
		// yields an empty string, so a first-time user sees blank fields that fail validation.
		pref = getSharedPreferences("register", MODE_PRIVATE);
		db = new RegisterDataSource(this);
		db.open();
		e_valid = new EmailValidatore();

		_name = findViewById(R.id.editTexName);
		_add = findViewById(R.id.editTexAddrs);
		_d_name = findViewById(R.id.editTexDname);
		m_name = findViewById(R.id.editTexMedicine);
		qty = findViewById(R.id.editTexQnt);
		_contact = findViewById(R.id.editTexCnt);
		_pin = findViewById(R.id.editTexPin_C);
		_email = findViewById(R.id.editTexEmail);

		_name.setText(pref.getString("pat_name", ""));
		_add.setText(pref.getString("address", ""));
		_contact.setText(pref.getString("phone", ""));
		_pin.setText(pref.getString("pin", ""));
		_email.setText(pref.getString("email", ""));

	}

	// when form is saved
	public void onSave(View v) {

		// Fields are checked in this fixed order and the first failure wins. Every field except
		// the name also takes focus, so the cursor lands on the error.
		if (_name.getText().toString().trim().length() < 1) {

			_name.setError("Should'nt be empty");

		} else if (_add.getText().toString().trim().length() < 1) {

			_add.setError("Should'nt be empty");
			_add.requestFocus();

		} else if (_contact.getText().toString().trim().length() < 1) {

			_contact.setError("Should'nt be empty");
			_contact.requestFocus();

		} else if (_pin.getText().toString().trim().length() < 1) {

			_pin.setError("Should'nt be empty");
			_pin.requestFocus();

		} else if (_email.getText().toString().trim().length() < 1) {

			_email.setError("Should'nt be empty");
			_email.requestFocus();

		} else if (!(e_valid.validate(_email.getText().toString().trim()))) {

			// The format check runs only after the email is known to be non-empty.
			_email.setError("Email not valid");
			_email.requestFocus();

		} else if (m_name.getText().toString().trim().length() < 1) {

			m_name.setError("Should'nt be empty");
			m_name.requestFocus();

		} else if (_d_name.getText().toString().trim().length() < 1) {

			_d_name.setError("Should'nt be empty");
			_d_name.requestFocus();

		} else if (qty.getText().toString().trim().length() < 1) {

			qty.setError("Should'nt be empty");
			qty.requestFocus();

		} else {

			// Builds the text that becomes the mail body. Each entry after the first starts on a
			// new line with a leading space, for example "Patient Name X\n Doctor Name Y".
			StringBuilder builder= new StringBuilder();
			builder.append("Patient Name "
							+ _name.getText().toString());
			builder.append("\n Doctor Name "
							+ _d_name.getText().toString());
			builder.append("\n Address  "
							+ _add.getText().toString());
			builder.append("\n Medicine Name "
							+ m_name.getText().toString());
			builder.append("\n Quantity  "
							+ qty.getText().toString());
			builder.append("\n Contact  "
							+ _contact.getText().toString());
			builder.append("\n Pin  "
							+ _pin.getText().toString());
			builder.append("\n Email  "
							+ _email.getText().toString());
			// The toast shows before the next screen opens; nothing is stored at this point.
			Toast.makeText(getBaseContext(), "Data saved",
					Toast.LENGTH_SHORT).show();
			
		
			try {
				// "details" and "email" are the keys UploadingWithAttachment reads. No "camPath"
				// is passed, so that screen gets a null attachment path from Bundle.getString.
				Intent i= new Intent(getApplicationContext(),UploadingWithAttachment.class);
				i.putExtra("details", builder.toString());
				i.putExtra("email", _email.getText().toString());
				startActivity(i);
			} catch (Exception e) {
			
				// If the activity cannot start, the error is only logged and the user stays on the
				// form.
				Log.e("Upload Prescriton\t","Cant open");
			}
			
		}

	}
	
	@SuppressLint("SimpleDateFormat")
	private String getDate() {
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		return dateFormat.format(new Date());
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Releases the database opened in init.
		db.close();
	}

}
