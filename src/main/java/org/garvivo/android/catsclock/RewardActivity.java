/*
 * Shows a reward and shop screen whose button and background art is chosen at creation, Japanese
 * when Util.isJapan() is true and English otherwise. onCreate builds and skins the views, then
 * starts an AdManager for this activity. All three buttons share one click handler that vibrates,
 * then dispatches by view id: back finishes, get hands off to MetapsHelper, and buy opens a fixed
 * web address through Util.openUrl.
 */
package org.garvivo.android.catsclock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class RewardActivity extends PesoBaseActivity implements View.OnClickListener{

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        setupViews();

    	//表示
        AdManager am = new AdManager(this);
        am.start();
    }

    @Override
    protected void onResume(){
    	super.onResume();
    	// Runs on every return to the screen, including the first show right after onCreate.
    	updateViews();
    }

    private void setupViews(){

		setContentView(R.layout.reward);

    	//ボタンの設定
		ImageButton buttonBack = (ImageButton)findViewById(R.id.ButtonBack);
		ImageButton buttonGet = (ImageButton)findViewById(R.id.ButtonGet);
		ImageButton buttonBuy = (ImageButton)findViewById(R.id.ButtonBuy);

		//背景の設定
		ImageView imageRewardBack = (ImageView)findViewById(R.id.ImageGetBack);
		ImageView imageBuydBack = (ImageView)findViewById(R.id.ImageBuyBack);
		ImageView imageShop = (ImageView)findViewById(R.id.ImageShop);

		// Both branches set the same six views, so each view needs a drawable in both the Japanese
		// and the English set.
		if(Util.isJapan()){
			buttonBack.setBackgroundResource(R.drawable.btn_back_selector);
			buttonGet.setBackgroundResource(R.drawable.btn_get_selector);
			buttonBuy.setBackgroundResource(R.drawable.btn_buy_selector);

			imageRewardBack.setBackgroundResource(R.drawable.shop_free_back);
			imageBuydBack.setBackgroundResource(R.drawable.shop_full_back);
			imageShop.setBackgroundResource(R.drawable.shop_title);

		}else{
			buttonBack.setBackgroundResource(R.drawable.btn_back_en_selector);
			buttonGet.setBackgroundResource(R.drawable.btn_get_en_selector);
			buttonBuy.setBackgroundResource(R.drawable.btn_buy_en_selector);

			imageRewardBack.setBackgroundResource(R.drawable.shop_free_back_en);
			imageBuydBack.setBackgroundResource(R.drawable.shop_full_back_en);
			imageShop.setBackgroundResource(R.drawable.shop_title_en);

		}

		//その他設定
		buttonBack.setOnClickListener(this);
		buttonGet.setOnClickListener(this);
		buttonBuy.setOnClickListener(this);
    }

    private void updateViews(){

    }

	@Override
	public void onClick(View v) {

		// Feedback fires for every click, even one whose id matches no branch below.
		vibrate();

		int view_id = v.getId();
		if(view_id == R.id.ButtonBack){
			// Closes this screen without setting a result.
			finish();
		}else if(view_id == R.id.ButtonGet){
			MetapsHelper.openMetaps(this);
		}else if(view_id == R.id.ButtonBuy){
			 Util.openUrl(this, "http://market-redirect.example/lite/market.php?from=catsclock&type=detail&val=org.garvivo.android.catsclockfull");
		}
	}
}
