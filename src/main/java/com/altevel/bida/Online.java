/*
 * Activity whose creation is left entirely to CoreActivity; every configuration change is printed
 * to standard output before CoreActivity handles it.
 */
package com.altevel.bida;

import android.content.res.Configuration;
import android.os.Bundle;

import core.local.util.CoreActivity;

public class Online extends CoreActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println(">>>>>>>Config: "+newConfig);
		super.onConfigurationChanged(newConfig);
	}
}
