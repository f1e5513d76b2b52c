/*
 * Closing screen shown after a mail is sent. It only sets three header texts to typefaces loaded
 * from asset font files, and a missing asset makes Typeface.createFromAsset throw during onCreate.
 */
package in.chemist.online.n;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import in.chemist.online.db.Fonts;

public class Finish extends Activity{
	
	private TextView pharm;
	private TextView care;
	private TextView thank;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_finish);
		
		Fonts f= new Fonts();
		
		pharm=findViewById(R.id.textView1Pharmcist);
		care=findViewById(R.id.textView1Care);
		thank=findViewById(R.id.textView1ThankYou);
		
		pharm.setTypeface(f.font("BLKCHCRY.TTF", this));
		care.setTypeface(f.font("akshar.ttf", this));
		thank.setTypeface(f.font("CalifR.TTF", this));
		
		
	}
	
}
