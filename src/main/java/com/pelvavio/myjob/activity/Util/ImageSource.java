/*
 * Holds a shared static array of two drawable resource IDs.
 */
package com.pelvavio.myjob.activity.Util;

import com.pelvavio.myjob.R;

public class ImageSource {
	
	
	
	public static int[] mThumbIds = {
        R.drawable.zs, R.drawable.yyb
        
    };
}
