package in.chemist.online.db;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {
	
	
	/**
	 * Loads a typeface from the asset path in str. Each call creates a new Typeface.
	 */
	public  Typeface font(String str,Context ctx){
		
		
		return Typeface.createFromAsset(ctx.getAssets(),str);
		
		
	}

}
