/*
 * Shared base for the app's activities, adding an options menu (share, store pages of other apps,
 * vibration toggle), a vibrate helper and a review prompt on back. onResume reads the vibration
 * flag from preferences, the menu flips it and writes it back, and vibrate checks it, so a toggle
 * made in one activity takes effect in another when it resumes. suggestReviewAndBack keeps a saved
 * count of its calls and uses it to choose between finishing at once and showing the review
 * dialog.
 */
package org.garvivo.android.catsclock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

/**
 * 全てのActivityの親
 * 
 * Parent class of the all of activity.
 *
 */
public class PesoBaseActivity extends Activity {
	
	/**
	 * onOptionsItemSelected switches on these ids, while onMenuOpened finds the vibration item by
	 * its position instead.
	 */
	private static final int MENU_ID_SHARE = Menu.FIRST + 1;
	private static final int MENU_ID_KUMAMON_CLOCK = Menu.FIRST + 2;
	private static final int MENU_ID_PESO_CLOCK = Menu.FIRST + 3;
	private static final int MENU_ID_PESO_MEMO = Menu.FIRST + 4;
	private static final int MENU_ID_VIBRATION = Menu.FIRST + 5;
    
	private boolean mEnableVibration = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Defaults to enabled when the preference has never been written.
		mEnableVibration = SharedPreference.read(getApplicationContext(), "pref_vibration", true);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

		boolean ret = super.onKeyDown(keyCode, event);
		
		// A long press of the menu key is reported as handled, so the default long-press handling
		// does not run.
		if(keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()){
			
			ret = true;
		}
		
		return ret;
	}
	
	/**
     * レビュー・終了のダイアログを表示する。
     * 設定された回数数表示したら、すぐに終了する。
     */
	protected void suggestReviewAndBack(){
		
		int count = SharedPreference.read(getApplicationContext(), "pref_back_count", 0);
		
		// Counter trace: calls that read 0 to 9 store 1 to 10 and finish; the call that reads 10
		// shows the dialog and stores 11; each later call reads more than 10 and finishes with no
		// dialog.
		if(count > 10){
			
			finish();
		}else{
			
			if(count == 10){
				
				View parent = LayoutInflater.from(this).inflate(R.layout.review_dialog, null);
				final GarvivoDialog dialog = new GarvivoDialog(this);
		        dialog.setView(parent);
		    	
		        dialog.show();
		        
		        ImageButton buttonYes = (ImageButton)parent.findViewById(R.id.ButtonYes);
		        ImageButton buttonNo = (ImageButton)parent.findViewById(R.id.ButtonNo);
		        
		        // Japanese button artwork when Util.isJapan is true, English artwork otherwise.
		        if(Util.isJapan()){
		        	
		        	buttonYes.setBackgroundResource(R.drawable.btn_yes_selector);
			        buttonNo.setBackgroundResource(R.drawable.btn_no_selector);
		        }else{
		        	buttonYes.setBackgroundResource(R.drawable.btn_yes_en_selector);
			        buttonNo.setBackgroundResource(R.drawable.btn_no_en_selector);
		        }
		        
		        buttonYes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Yes closes the dialog and opens the app's store page but leaves the
						// activity running; No closes the dialog and finishes.
						dialog.cancel();
						
						Util.openUrl(PesoBaseActivity.this,
								"http://market.example/lite/market.php?from=catsclock&type=detail&val=org.garvivo.android.catsclock");
					}
				});
		        
		        buttonNo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						
						finish();
					}
				});
		        
		        // Stored before the user answers, so the dialog is not offered again even if it is
		        // dismissed without a choice.
		        SharedPreference.write(getApplicationContext(), "pref_back_count", ++count);
			}else{
				SharedPreference.write(getApplicationContext(), "pref_back_count", ++count);
				
				finish();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		
		menu.add(0, MENU_ID_SHARE, 0, getString(R.string.menu_share));
		menu.add(0, MENU_ID_KUMAMON_CLOCK, 0, getString(R.string.menu_kumamon_analogclock));
		menu.add(0, MENU_ID_PESO_CLOCK, 0, getString(R.string.menu_peso_clock));
		menu.add(0, MENU_ID_PESO_MEMO, 0, getString(R.string.menu_peso_memo));
		// Added fifth, so it sits at index 4; onMenuOpened relies on that index to replace this
		// label before the menu shows.
		menu.add(0, MENU_ID_VIBRATION, 0, getString(R.string.vibration_off));
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		
		switch(item.getItemId()){
			case MENU_ID_SHARE:
				
				Share.openDialog(this);
				break;
			case MENU_ID_KUMAMON_CLOCK:
				
				Util.openUrl(this,
						"http://market.example/lite/market.php?from=catsclock&type=detail&val=org.garvivo.android.kumamonclock");
				break;
			case MENU_ID_PESO_CLOCK:
				
				Util.openUrl(this,
						"http://market.example/lite/market.php?from=catsclock&type=detail&val=org.garvivo.android.pesoclocklite");
				break;
			case MENU_ID_PESO_MEMO:
				
				Util.openUrl(this,
						"http://market.example/lite/market.php?from=catsclock&type=detail&val=org.garvivo.android.pesomemo");
				break;
			case MENU_ID_VIBRATION:
				
				// The flag is flipped in memory and saved, so other activities pick up the new
				// value in onResume.
				mEnableVibration = !mEnableVibration;
				SharedPreference.write(getApplicationContext(), "pref_vibration", mEnableVibration);
				
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		
		MenuItem mi = menu.getItem(4);
		// The label names what the item will do: while vibration is on, it offers to turn it off.
		mi.setTitle((mEnableVibration)?getString(R.string.vibration_off):getString(R.string.vibration_on));
		
		return super.onMenuOpened(featureId, menu);
	  }
	
	protected void vibrate(){
		
		if(mEnableVibration){
			
			Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			// A 25 ms pulse, given only when the flag is true.
			vib.vibrate(25);
		}
	}
}
