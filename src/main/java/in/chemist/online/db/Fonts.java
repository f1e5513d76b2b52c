package in.chemist.online.db;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {
	
	
	/**
	 * Loads a typeface from the asset file at assetPath. Each call creates a new Typeface.
	 */
	public  Typeface font(String assetPath,Context ctx){
		
		
		return Typeface.createFromAsset(ctx.getAssets(),assetPath);
		
		
	}

}
