/*
 * Sends the order by mail as soon as the screen is created. The intent's "details" text becomes
 * the body, "email" the recipient and "camPath" the attachment path, and SendAttachment builds a
 * Message from them. SendMailTask sends it off the main thread behind a progress dialog, and its
 * onPostExecute updates the labels. With no extras nothing is sent and the screen only shows its
 * styled text.
 */
package in.chemist.online.n;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import in.chemist.online.db.Fonts;
import in.chemist.online.db.SendAttachment;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;

public class UploadingWithAttachment extends Activity {

	private TextView wait;
	private TextView your;
	private TextView is;
	private TextView loading;
	private TextView notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_upload_prescription);

		wait = findViewById(R.id.textView1Please);
		your = findViewById(R.id.textView2Presc);
		is = findViewById(R.id.textView2Is);
		loading = findViewById(R.id.textView3Loading);
		notice = findViewById(R.id.textView1Notice);
		
		Fonts f = new Fonts();

		// Fonts load from assets on each call; a missing file throws here before any mail is
		// built.
		wait.setTypeface(f.font("BLKCHCRY.TTF", this));
		your.setTypeface(f.font("baar.TTF", this));
		is.setTypeface(f.font("baar.TTF", this));
		loading.setTypeface(f.font("baar.TTF", this));
		notice.setTypeface(f.font("CalifR.TTF", this));
		
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			String det = bundle.getString("details");
			String email = bundle.getString("email");
			String path = bundle.getString("camPath");

			// The sender account details and the subject are fixed here; only the recipient, body
			// and attachment path come from the intent.
			sendEmail(email, "orders@pharmacy-mail.example", "YOUR_MAIL_PASSWORD",
					"Pharmacy order", det, path);

		}
		
	}

	private void sendEmail(String to, String from, String password,
			String sub, String msg, String path) {


		try {

			// The message is built on the main thread; only the network send moves to the
			// background task.
			SendAttachment attach = new SendAttachment();
			Message message = attach.sendEmail(to, from, password, sub, msg, path);
			new SendMailTask().execute(message);

		} catch (Exception e) {

			// A failure while building the message shows "Not sent" at once, and no task is
			// started.
			Log.e("UploadingWithAttachment", "Error on sending file", e);
			wait.setVisibility(View.INVISIBLE);
			loading.setText("Not sent");

		}
	}

	private class SendMailTask extends AsyncTask<Message, Void, Void> {

		private ProgressDialog progressDialog;
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so
		 * the UI thread sees the value.
		 */
		private MessagingException error;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The dialog is indeterminate and cannot be cancelled, so it stays until onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(
					UploadingWithAttachment.this, "Please wait", "Sending mail", true,
					false);

		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// Runs after every attempt. After a MessagingException the screen says "Not sent" and
			// stays; only a sent mail shows "Sent" and opens Finish.
			progressDialog.dismiss();
			
			wait.setVisibility(View.INVISIBLE);
			if (error != null) {
				loading.setText("Not sent");
				return;
			}
			your.setVisibility(View.INVISIBLE);
			is.setVisibility(View.INVISIBLE);
			loading.setText("Sent");
			
			startActivity(new Intent(UploadingWithAttachment.this,Finish.class));
		}

		@Override
		protected Void doInBackground(Message... params) {

			try {

				// Only the first message is sent; sendEmail always calls execute with exactly one.
				Transport.send(params[0]);

			} catch (MessagingException e) {

				e.printStackTrace();
				error = e;
			}
			return null;
		}

	}

}
