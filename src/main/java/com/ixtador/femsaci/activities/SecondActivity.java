/*
 * Hosts one full-screen flow chosen by the "RequestCode" intent extra. "activity_login" shows the
 * login fragment, and "Quiz" shows a quiz fragment built from the "Data" bundle. Both hide the
 * header and skip the back stack, and any other code leaves the main container empty.
 */
package com.ixtador.femsaci.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.fragments.LoginFragment;
import com.ixtador.femsaci.fragments.Quiz.QuizFragment;

public class SecondActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_second);

		Tools.setLanguage(this);
		
		initViews();
	}
	
	private void initViews() {
		
		String requestCode = getIntent().getStringExtra("RequestCode");
		
		Bundle data = getIntent().getBundleExtra("Data");
		
		// Switching on a String throws NullPointerException when it is null, so callers must
		// always supply "RequestCode".
		switch (requestCode) {
		
		case "activity_login":
			
			findViewById(R.id.flHeader).setVisibility(View.GONE);
			
			Fragment loginFragment = LoginFragment.newInstance();
			
			Tools.fragmentChooserWithoutAddToBackStack(R.id.flMain, loginFragment, getSupportFragmentManager());
			
			break;
		
		case "Quiz":
			
			findViewById(R.id.flHeader).setVisibility(View.GONE);
			
			Fragment quizFragment = QuizFragment.newInstance(data);
			
			Tools.fragmentChooserWithoutAddToBackStack(R.id.flMain, quizFragment, getSupportFragmentManager());
			
			break;
			
		default:
			break;
		}

	}
}
