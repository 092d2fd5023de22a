/*
 * Immediately starts TsActDetailActivity and finishes, so nothing of its own is ever shown.
 */
package com.lordanix.xhxw.ui.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TsActDetailActivity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = new Intent(TsActDetailActivity2.this,TsActDetailActivity.class);
		startActivity(it);
		finish();
	}
	
	
}
