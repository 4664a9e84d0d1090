/*
 * Runs the main screen after sign-in. On creation it makes sure the shared REST client exists,
 * places the header and menu fragments, and shows a home fragment built from the first entry of
 * the "menu" list in the launching intent. It then starts a repeating timer that, on the main
 * thread, requests stock text from one of two URLs stored in preferences, switching URL each time
 * stock data arrives. Replies come back through onResponse, which fills or hides the stock panel,
 * reveals a live-event button that opens VideoActivity, or treats any other request code as the
 * answer to the exit dialog. While resumed, a local broadcast receiver shows notification messages
 * in a snackbar pinned to the top.
 */
package com.ixtador.femsaci.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtador.femsaci.R;
import com.ixtador.femsaci.classes.JSONTools;
import com.ixtador.femsaci.classes.OwnTime;
import com.ixtador.femsaci.classes.Tools;
import com.ixtador.femsaci.classes.Utils;
import com.ixtador.femsaci.dialogs.DialogChoice;
import com.ixtador.femsaci.fragments.HeaderFragment;
import com.ixtador.femsaci.fragments.HomeFragment;
import com.ixtador.femsaci.fragments.MenuFragment;
import com.ixtador.femsaci.fragments.StockFragment;
import com.ixtador.femsaci.retrofit.Responses;
import com.ixtador.femsaci.retrofit.RestClient;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements
		Responses.OnResponse, View.OnClickListener {

	private static final String TAG = "MainActivity";

	/**
	 * Built in makeSnackbar from initViews during onCreate, which runs before onResume registers
	 * the receiver that shows it, so the receiver never sees it unset.
	 */
	private Snackbar mSnackbar;
	
	/**
	 * Created with the activity, so it posts to the thread that built the activity; timer ticks
	 * use it to leave the Timer's background thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Null after stoptimertask; startTimer replaces it with a fresh Timer, since a cancelled Timer
	 * cannot schedule again.
	 */
	Timer timer;
	
	/**
	 * When false, onBackPressed ignores the back key entirely, with no pop and no exit dialog.
	 */
	public boolean backBoolean = true;
	
	/**
	 * Picks the URL for the next poll: false reads "FinanceUrl", true reads "FinanceFemsaUrl".
	 * setStockData flips it on each stock reply.
	 */
	private boolean stockFemsa = false;
	
	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String message = intent.getStringExtra("message");
			
			// A message is shown only when Utils.isStringNotNull accepts it; otherwise the
			// broadcast is dropped silently.
			if (Utils.isStringNotNull(message)) {
				
				mSnackbar.setText(message).show();
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		// Builds the shared client only when no interface exists yet, so an instance created
		// earlier in the process, for example by the splash screen, is reused.
		if(RestClient.mRestInterface == null) {
			
			RestClient.newInstance(this);
			
		}
		
		Tools.setLanguage(this);
		
		initViews();
		
	}
	
	@Override
	protected void onStop () {
		super.onStop();
		// onRestart starts polling again when the user comes back.
		stoptimertask();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		startTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so snackbar messages are shown only while this
		// activity is in the foreground.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
				new IntentFilter("notificationReceived"));
	}
	
	private void initViews() {
		
		HeaderFragment headerFragment = new HeaderFragment();
		
		makeSnackbar();
		
		Tools.fragmentChooserWithoutAddToBackStack(R.id.flHeader, headerFragment, getSupportFragmentManager(), getString(R.string.fragment_header));
		
		Tools.fragmentChooserWithoutAddToBackStack(R.id.flMenu, new MenuFragment(), getSupportFragmentManager(), getString(R.string.fragment_menu));
		
		// The launching intent must carry a non-empty "menu" list, since its first bundle seeds
		// the home fragment and get(0) throws on an empty list.
		ArrayList<Bundle> menu = getIntent().getParcelableArrayListExtra("menu");
		
		Bundle preBundle = menu.get(0);
		preBundle.putBoolean("fromHome", false);
		
		// Unlike the header and menu, the home fragment goes through fragmentChooser rather than
		// the WithoutAddToBackStack variant.
		Tools.fragmentChooser(R.id.flMain, HomeFragment.newInstance(preBundle), getSupportFragmentManager(), getString(R.string.fragment_home));
		
		startTimer();
		
	}
	
	public void openMenu(){
		((DrawerLayout) findViewById(R.id.dlMenu)).openDrawer(Gravity.START);
	}
	
	public void closeMenu(){
		((DrawerLayout) findViewById(R.id.dlMenu)).closeDrawers();
	}
	
	public void disableMenu(){
		((DrawerLayout) findViewById(R.id.dlMenu)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
	
	public void enableMenu(){
		((DrawerLayout) findViewById(R.id.dlMenu)).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	@Override
	public void onBackPressed() {
		
		if (backBoolean) {
			
			int count = getSupportFragmentManager().getBackStackEntryCount();
			
			// With only one entry on the back stack, for example the home fragment, count is 1, so
			// back asks whether to leave instead of popping to an empty container.
			if (count > 1) {
				
				getSupportFragmentManager().popBackStack();
				
			} else {
				
				// The dialog is created with request code "0"; its yes/no answer reaches the final
				// else branch of onResponse.
				DialogChoice.newInstance("0", getString(R.string.confirmation), getString(R.string.dialog_salir_message), getString(R.string.dialog_yes), getString(R.string.dailog_no)).show(getSupportFragmentManager(), this, "", true);
				
			}
			
		}
	}
	
	public void startTimer() {
			
	    timer = new Timer();
	    
		TimerTask timerTask = initializeTimerTask();
	
	    // The first poll fires after 100 ms and then every 10,000 ms until stoptimertask cancels
	    // the timer.
	    timer.schedule(timerTask, 100, 10000);
	}

	public void stoptimertask() {
	    
		if (timer != null) {
	        // cancel stops future runs, purge drops cancelled tasks, and nulling the field makes a
	        // repeated call a no-op.
	        timer.cancel();
	        timer.purge();
	        timer = null;
	    }
	    
	}
	  
	public TimerTask initializeTimerTask() {
		
		return new TimerTask() {
			
	            @Override
	            public void run() {
	            	// TimerTask.run executes on the Timer's own thread; posting moves the
	            	// preference read and the request onto the handler's thread.
	            	handler.post(new Runnable() {
	                    public void run() {
	                    	SharedPreferences preferences = Tools.getSharedPreferences(MainActivity.this);
	                    	String url = "";
	                    	if (!stockFemsa) {
	                    		url = preferences.getString("FinanceUrl", "");
							} else {
								url = preferences.getString("FinanceFemsaUrl", "");
							}
	                    	// The reply is delivered to onResponse under "StockExchange", where it
	                    	// may flip stockFemsa and so change the next URL.
	                    	RestClient.getFileText(MainActivity.this, url, "StockExchange");
	                    	
	                    }
	                });
	            }
	        };
	    
	}

	@Override
	public void onResponse(String requestCode, Object response) {
		
		// The live-event button is shown only when the return code is "200" and the Data bundle
		// holds an Event; the event bundle is kept as the button's tag for onClick.
		if (requestCode.equals("GetLiveEvent")) {
			
			
			if(response != null)
			{				
					Bundle b = (Bundle) response;
					
					String returnCode = JSONTools.getReturnCode(b);
				
					if(returnCode.equals("200"))
					{
						Bundle data = b.getBundle("Data");
						
						Bundle event = data.getBundle("Event");
						
						if (event != null) {
							
							findViewById(R.id.fbMainButton).setVisibility(View.VISIBLE);
							findViewById(R.id.fbMainButton).setOnClickListener(this);
							findViewById(R.id.fbMainButton).setTag(event);
							((TextView) findViewById(R.id.tvEnVivoTittle)).setText(event.getString("EventName"));

						}
						
					}
			}
			
		} else if (requestCode == "StockExchange") {
			
			if (response != null) {
				
				@SuppressWarnings("unchecked")
				ArrayList<String> datos = (ArrayList<String>) response;
				
				if (datos != null) {
					
					setStockData(datos);
					
				} else {
					
					stoptimertask();
					
				}
				
			} else {
				
				// A null result stops polling until the activity comes back from being stopped.
				stoptimertask();
				
			}
			
		} else {
			
			// The answer from the exit dialog: true clears the app-open flag with a synchronous
			// commit before finishing, and false keeps the activity open.
			if ((boolean) response) {
				
				SharedPreferences.Editor editor = Tools.getSharedPreferences(this).edit();
				editor.putBoolean(getString(R.string.appOpen), false);
				editor.commit();
				finish();
				
			}
			
		}

	}
	
	private void setStockData(ArrayList<String> datos) {

		
		// The flip happens before the size check, so the next poll uses the other URL even when
		// this reply is too short to display.
		if (stockFemsa) {
			
			stockFemsa = false;
			
		} else {
			
			stockFemsa  = true;
			
		}
		
		// At least seven items are needed. For a seven-item list, the name comes from index 0, the
		// open value from 4, the close value from 5 and the last value from 6. A shorter list
		// hides the panel.
		if (datos != null && datos.size() > 6) {
			
			findViewById(R.id.flContainerBDV).setVisibility(View.VISIBLE);
			Bundle bundle = new Bundle();
			bundle.putString(StockFragment.NAME, datos.get(0));
			bundle.putString(StockFragment.LAST, datos.get(6));
			bundle.putString(StockFragment.OPEN, datos.get(4));
			bundle.putString(StockFragment.CLOSE, datos.get(5));
			
			// The stamp is the device's current time in the app locale, not a time taken from the
			// reply.
			String hoy = OwnTime.getToday("dd MMM yyyy, hh:mm a", Tools.getLocale(this));
			
			bundle.putString(StockFragment.DATE, hoy);
			
			StockFragment stockFragment = StockFragment.newInstance(bundle);
			
			Tools.fragmentChooserWithoutAddToBackStackAnimatinos(R.id.flContainerBDV, stockFragment, getSupportFragmentManager());
			
		} else {
			
			findViewById(R.id.flContainerBDV).setVisibility(View.GONE);
			
		}
		
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.fbMainButton) {
			
			Bundle bundle = (Bundle) v.getTag();
			setEventVideo(bundle);
			
		}
		
	}
	
	public void setEventVideo(Bundle bundle) {
		
		Intent i = new Intent(this, VideoActivity.class);
		// Copies EventUrl into AttachmentFileUrl on the same bundle stored as the button tag, so
		// the key stays on that tag afterwards.
		bundle.putString("AttachmentFileUrl", bundle.getString("EventUrl"));
		i.putExtra("EXTRA", bundle);
		startActivity(i);
		
	}
	
	/**
	 * Scans every menu entry and keeps the last match. It returns "" when no SectionId matches and
	 * "0000" when a match has no SectionColor.
	 */
	public String getSectionColor(String sectionId){
		ArrayList<Bundle> menu = getIntent().getParcelableArrayListExtra("menu");
		
		String res = "";
		
		for (Bundle bundle : menu) {
			
			if (bundle.getString("SectionId","").equals(sectionId)) {
				res = bundle.getString("SectionColor","0000");
			}
			
		}
		
		return res;
	}
	
	private void makeSnackbar() {
		
		// Anchored to the main fragment container with long duration and empty text; the receiver
		// fills in the text each time it shows it.
		mSnackbar = Snackbar.make(findViewById(R.id.flMain), "", Snackbar.LENGTH_LONG);
        mSnackbar.setActionTextColor(ContextCompat.getColor(this, R.color.color_white));
        View sbView = mSnackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main_red));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        // The cast assumes the snackbar view sits in a FrameLayout; top gravity then moves it from
        // the bottom to the top of flMain.
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)sbView.getLayoutParams();
        params.gravity = Gravity.TOP;
        sbView.setLayoutParams(params);
        
	}
}
