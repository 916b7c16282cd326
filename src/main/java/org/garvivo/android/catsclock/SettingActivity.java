/*
 * Lets the user pick one of 28 clock designs for a home-screen widget, or for the app itself when
 * no widget id is given, and locks each design behind a point threshold. onCreate reads the widget
 * id from the launching intent's data URI and restores the saved design index from
 * SharedPreference under "pref_clock_type" plus that id. It then builds eight horizontally paged
 * rows and starts the ad and MetapsHelper objects. On each resume it reads the point total from
 * MetapsHelper and shows a key over every design whose threshold is above it. Tapping an unlocked
 * design moves the focus marker, saves the index and, for a non-zero widget id, broadcasts the
 * change to PesoWidgetProvider; tapping a locked design opens RewardActivity.
 */
package org.garvivo.android.catsclock;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Implements three listener roles: the pager reports swipes through onPageChanged, every design
 * cell sends taps to onClick(View), and MetapsHelper reports earned points through onGetPoint.
 */
public class SettingActivity extends PesoBaseActivity implements PageHorizontalScrollViewListener, View.OnClickListener, MetapsHelper.OnMetapsGetPoint{
	
	/**
	 * Number of selectable designs. It sizes mImageKeys, bounds the loop in updateViews and gives
	 * the page count 28 / 4 + 1 = 8, which is seven rows of four designs plus one promotion row.
	 */
	private static final int SIZE = 28;
	/**
	 * Points needed to unlock each design, indexed by the same 0..27 index held in the cell tags
	 * and in mWidgetIndex. The values never decrease, so any point total unlocks a leading run of
	 * designs. The first eight entries cost 0, so those designs are available with no points.
	 */
	private static final int LEVEL[] =
	{
		0, 0, 0, 0, 0,
		0, 0, 0, 1, 2,
		4, 7, 11, 16, 32,
		39, 47, 56, 66, 77,
		89, 102, 116, 131, 147,
		164, 182, 201
	};
	
	/**
	 * Created in onCreate and asked for the point total on every resume; its point callbacks
	 * arrive at onGetPoint.
	 */
	private MetapsHelper mMetapsHelper = null;
	
	/**
	 * Header view that shows the current point total.
	 */
	private NumberLayout mNumberPoint = null;
	/**
	 * Last point total read by updateViews. onClick compares it with LEVEL to choose between
	 * selecting a design and opening RewardActivity.
	 */
	private int mPoint = 0;

	private PageHorizontalScrollView mViewer;
	private PageControlLayout mPageControl;
	
	/**
	 * One key overlay per design, indexed like LEVEL; updateViews shows it while that design is
	 * still locked.
	 */
	private ImageView mImageKeys[];
	
	/**
	 * Widget id taken from the launching intent. It stays 0 when the intent has no data URI, and
	 * the code then treats the screen as opened without a widget: the back button shows the back
	 * image instead of close, and no broadcast is sent.
	 */
	private int mAppWidgetId = 0;
	/**
	 * Index 0..27 of the chosen design. It also places the focus marker at page index / 4 and slot
	 * index % 4.
	 */
	private int mWidgetIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		// The widget id is read from the trailing numeric segment of the intent's data URI by
		// ContentUris.parseId, and the long result is narrowed to int.
		Intent intent = getIntent();
		if(intent != null){
			Uri uri = intent.getData();
			if(uri != null){
				mAppWidgetId = (int) ContentUris.parseId(uri); 
			}
		}
		
		// Each widget id has its own preference key, so two widgets keep separate designs; with no
		// id the key ends in 0. A missing entry defaults to design 0.
		mWidgetIndex = SharedPreference.read(getApplicationContext(), "pref_clock_type" + mAppWidgetId, 0);
		
		// Must run after mWidgetIndex is read, because setupViews places the focus marker and the
		// first page from it.
		setupViews();
		
		AdManager adManager = new AdManager(this);
		adManager.start();
		
		//Metaps
		mMetapsHelper = new MetapsHelper(this, this);
		// Initialised here so that onResume, which follows onCreate, can call
		// mMetapsHelper.onResume and then read the point total.
		mMetapsHelper.init();
	}
	
    @Override
    protected void onResume(){
    	super.onResume();
    	
    	mMetapsHelper.onResume();
    	
    	// Refreshing on every resume picks up points earned while another screen, such as
    	// RewardActivity, was in front.
    	updateViews();  
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }
    
    private void setupViews(){
        setContentView(R.layout.setting);
        
		ImageButton buttonBack = (ImageButton)findViewById(R.id.ButtonBack);
		ImageButton buttonFree = (ImageButton)findViewById(R.id.ButtonFree);
		ImageButton buttonAlarm = (ImageButton)findViewById(R.id.ButtonAlarm);
		
		// The button images depend on Util.isJapan(): one set when it is true and the _en set
		// otherwise. In each set the back button shows the back image when no widget id was given
		// and the close image when one was.
		if(Util.isJapan()){
			if(mAppWidgetId == 0){
				buttonBack.setBackgroundResource(R.drawable.btn_back_selector);
			}
			else{
				buttonBack.setBackgroundResource(R.drawable.btn_close_selector);
			}
			buttonFree.setBackgroundResource(R.drawable.btn_free_selector);
			buttonAlarm.setBackgroundResource(R.drawable.btn_alarm_selector2);
		}
		else{
			if(mAppWidgetId == 0){
				buttonBack.setBackgroundResource(R.drawable.btn_back_en_selector);
			}
			else{
				buttonBack.setBackgroundResource(R.drawable.btn_close_en_selector);
			}
			buttonFree.setBackgroundResource(R.drawable.btn_free_en_selector);
			buttonAlarm.setBackgroundResource(R.drawable.btn_alarm_en_selector2);
		}
	
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				
				// Leaving goes through suggestReviewAndBack, which is not defined in this class,
				// instead of finishing the activity directly.
				suggestReviewAndBack();
			}
		});

		buttonAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startActivity throws ActivityNotFoundException when no app handles
				// ACTION_SET_ALARM. The catch turns that, or any other exception from this block,
				// into an information dialog, so the tap does not crash the activity.
				try{
					vibrate();
					
					Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
					startActivity(intent);
				}
				catch(Exception e){
					AlertDialog dlg = new AlertDialog.Builder(SettingActivity.this)
					.setTitle(R.string.app_name)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.alarm_limited_msg)
					.create();
					
					// The OK listener does nothing; pressing the button only closes the dialog.
					dlg.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					
					dlg.show();
				}
			}
		});
		
		//metaps
		View viewPoint = findViewById(R.id.LayoutPoint);
		// The points area and the free button both open the same MetapsHelper screen.
		viewPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				MetapsHelper.openMetaps(SettingActivity.this);
			}
		});
		
		buttonFree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				MetapsHelper.openMetaps(SettingActivity.this);
			}
		});
		
		//Viewer
		mNumberPoint = (NumberLayout)findViewById(R.id.LayoutNumber);
		
		mPageControl = (PageControlLayout)findViewById(R.id.PageControl);
		mPageControl.setResourceId(R.drawable.kabegami_pager_on, R.drawable.kabegami_pager_off);
		// 28 / 4 + 1 = 8 dots, one for each page added further down.
		int pageCount = (SIZE / 4 + 1);
		mPageControl.setPageCount(pageCount);
		
		mPageControl.updatePage(0);

		// Fallback width used when no default display is returned. Each page gets the full display
		// width, so one row fills one page of the pager.
		int width = 480;
		Display display = getWindowManager().getDefaultDisplay();
		if(display != null){
			width = display.getWidth();
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LayoutInflater inflater = getLayoutInflater();
		mViewer = (PageHorizontalScrollView)findViewById(R.id.PageHScrollView);
		mViewer.init();
		// Swipes come back through onPageChanged, which moves the dot indicator.
		mViewer.setOnPageScrollListner(this);

		// Seven identical rows hold the 28 designs, four per row. The eighth row is inflated from
		// widget_row2 and holds four promotion images instead.
		LinearLayout layout01 = (LinearLayout)inflater.inflate(R.layout.widget_row, null);
		LinearLayout layout02 = (LinearLayout)inflater.inflate(R.layout.widget_row, null);
		LinearLayout layout03 = (LinearLayout)inflater.inflate(R.layout.widget_row, null);
		LinearLayout layout04 = (LinearLayout)inflater.inflate(R.layout.widget_row, null);
		LinearLayout layout05 = (LinearLayout)inflater.inflate(R.layout.widget_row, null);
		LinearLayout layout06 = (LinearLayout)inflater.inflate(R.layout.widget_row, null);
		LinearLayout layout07 = (LinearLayout)inflater.inflate(R.layout.widget_row, null);
		LinearLayout layout08 = (LinearLayout)inflater.inflate(R.layout.widget_row2, null);
		
		ImageView imgWgt01 = (ImageView)layout01.findViewById(R.id.ImageWidget01);
		ImageView imgWgt02 = (ImageView)layout01.findViewById(R.id.ImageWidget02);
		ImageView imgWgt03 = (ImageView)layout01.findViewById(R.id.ImageWidget03);
		ImageView imgWgt04 = (ImageView)layout01.findViewById(R.id.ImageWidget04);

		ImageView imgWgt05 = (ImageView)layout02.findViewById(R.id.ImageWidget01);
		ImageView imgWgt06 = (ImageView)layout02.findViewById(R.id.ImageWidget02);
		ImageView imgWgt07 = (ImageView)layout02.findViewById(R.id.ImageWidget03);
		ImageView imgWgt08 = (ImageView)layout02.findViewById(R.id.ImageWidget04);

		ImageView imgWgt09 = (ImageView)layout03.findViewById(R.id.ImageWidget01);
		ImageView imgWgt10 = (ImageView)layout03.findViewById(R.id.ImageWidget02);
		ImageView imgWgt11 = (ImageView)layout03.findViewById(R.id.ImageWidget03);
		ImageView imgWgt12 = (ImageView)layout03.findViewById(R.id.ImageWidget04);
		
		ImageView imgWgt13 = (ImageView)layout04.findViewById(R.id.ImageWidget01);
		ImageView imgWgt14 = (ImageView)layout04.findViewById(R.id.ImageWidget02);
		ImageView imgWgt15 = (ImageView)layout04.findViewById(R.id.ImageWidget03);
		ImageView imgWgt16 = (ImageView)layout04.findViewById(R.id.ImageWidget04);
		
		ImageView imgWgt17 = (ImageView)layout05.findViewById(R.id.ImageWidget01);
		ImageView imgWgt18 = (ImageView)layout05.findViewById(R.id.ImageWidget02);
		ImageView imgWgt19 = (ImageView)layout05.findViewById(R.id.ImageWidget03);
		ImageView imgWgt20 = (ImageView)layout05.findViewById(R.id.ImageWidget04);

		ImageView imgWgt21 = (ImageView)layout06.findViewById(R.id.ImageWidget01);
		ImageView imgWgt22 = (ImageView)layout06.findViewById(R.id.ImageWidget02);
		ImageView imgWgt23 = (ImageView)layout06.findViewById(R.id.ImageWidget03);
		ImageView imgWgt24 = (ImageView)layout06.findViewById(R.id.ImageWidget04);
		
		ImageView imgWgt25 = (ImageView)layout07.findViewById(R.id.ImageWidget01);
		ImageView imgWgt26 = (ImageView)layout07.findViewById(R.id.ImageWidget02);
		ImageView imgWgt27 = (ImageView)layout07.findViewById(R.id.ImageWidget03);
		ImageView imgWgt28 = (ImageView)layout07.findViewById(R.id.ImageWidget04);
		
		ImageView imgWgt29 = (ImageView)layout08.findViewById(R.id.ImageWidget01);
		ImageView imgWgt30 = (ImageView)layout08.findViewById(R.id.ImageWidget02);
		ImageView imgWgt31 = (ImageView)layout08.findViewById(R.id.ImageWidget03);
		ImageView imgWgt32 = (ImageView)layout08.findViewById(R.id.ImageWidget04);
		
		// Only the 28 design cells are looked up as FrameLayouts; the promotion row is handled
		// through its images alone.
		FrameLayout layoutWgt01 = (FrameLayout)layout01.findViewById(R.id.Layout01);
		FrameLayout layoutWgt02 = (FrameLayout)layout01.findViewById(R.id.Layout02);
		FrameLayout layoutWgt03 = (FrameLayout)layout01.findViewById(R.id.Layout03);
		FrameLayout layoutWgt04 = (FrameLayout)layout01.findViewById(R.id.Layout04);

		FrameLayout layoutWgt05 = (FrameLayout)layout02.findViewById(R.id.Layout01);
		FrameLayout layoutWgt06 = (FrameLayout)layout02.findViewById(R.id.Layout02);
		FrameLayout layoutWgt07 = (FrameLayout)layout02.findViewById(R.id.Layout03);
		FrameLayout layoutWgt08 = (FrameLayout)layout02.findViewById(R.id.Layout04);

		FrameLayout layoutWgt09 = (FrameLayout)layout03.findViewById(R.id.Layout01);
		FrameLayout layoutWgt10 = (FrameLayout)layout03.findViewById(R.id.Layout02);
		FrameLayout layoutWgt11 = (FrameLayout)layout03.findViewById(R.id.Layout03);
		FrameLayout layoutWgt12 = (FrameLayout)layout03.findViewById(R.id.Layout04);
		
		FrameLayout layoutWgt13 = (FrameLayout)layout04.findViewById(R.id.Layout01);
		FrameLayout layoutWgt14 = (FrameLayout)layout04.findViewById(R.id.Layout02);
		FrameLayout layoutWgt15 = (FrameLayout)layout04.findViewById(R.id.Layout03);
		FrameLayout layoutWgt16 = (FrameLayout)layout04.findViewById(R.id.Layout04);

		FrameLayout layoutWgt17 = (FrameLayout)layout05.findViewById(R.id.Layout01);
		FrameLayout layoutWgt18 = (FrameLayout)layout05.findViewById(R.id.Layout02);
		FrameLayout layoutWgt19 = (FrameLayout)layout05.findViewById(R.id.Layout03);
		FrameLayout layoutWgt20 = (FrameLayout)layout05.findViewById(R.id.Layout04);

		FrameLayout layoutWgt21 = (FrameLayout)layout06.findViewById(R.id.Layout01);
		FrameLayout layoutWgt22 = (FrameLayout)layout06.findViewById(R.id.Layout02);
		FrameLayout layoutWgt23 = (FrameLayout)layout06.findViewById(R.id.Layout03);
		FrameLayout layoutWgt24 = (FrameLayout)layout06.findViewById(R.id.Layout04);
		
		FrameLayout layoutWgt25 = (FrameLayout)layout07.findViewById(R.id.Layout01);
		FrameLayout layoutWgt26 = (FrameLayout)layout07.findViewById(R.id.Layout02);
		FrameLayout layoutWgt27 = (FrameLayout)layout07.findViewById(R.id.Layout03);
		FrameLayout layoutWgt28 = (FrameLayout)layout07.findViewById(R.id.Layout04);
		
		// The tag is the design index that onClick reads back. Tag n must match thumbnail n+1,
		// LEVEL[n] and mImageKeys[n]; changing one without the others selects or prices the wrong
		// design.
		layoutWgt01.setTag(Integer.valueOf(0));
		layoutWgt02.setTag(Integer.valueOf(1));
		layoutWgt03.setTag(Integer.valueOf(2));
		layoutWgt04.setTag(Integer.valueOf(3));
		
		layoutWgt05.setTag(Integer.valueOf(4));
		layoutWgt06.setTag(Integer.valueOf(5));
		layoutWgt07.setTag(Integer.valueOf(6));
		layoutWgt08.setTag(Integer.valueOf(7));
		
		layoutWgt09.setTag(Integer.valueOf(8));
		layoutWgt10.setTag(Integer.valueOf(9));
		layoutWgt11.setTag(Integer.valueOf(10));
		layoutWgt12.setTag(Integer.valueOf(11));
		
		layoutWgt13.setTag(Integer.valueOf(12));
		layoutWgt14.setTag(Integer.valueOf(13));
		layoutWgt15.setTag(Integer.valueOf(14));
		layoutWgt16.setTag(Integer.valueOf(15));
		
		layoutWgt17.setTag(Integer.valueOf(16));
		layoutWgt18.setTag(Integer.valueOf(17));
		layoutWgt19.setTag(Integer.valueOf(18));
		layoutWgt20.setTag(Integer.valueOf(19));
		
		layoutWgt21.setTag(Integer.valueOf(20));
		layoutWgt22.setTag(Integer.valueOf(21));
		layoutWgt23.setTag(Integer.valueOf(22));
		layoutWgt24.setTag(Integer.valueOf(23));
		
		layoutWgt25.setTag(Integer.valueOf(24));
		layoutWgt26.setTag(Integer.valueOf(25));
		layoutWgt27.setTag(Integer.valueOf(26));
		layoutWgt28.setTag(Integer.valueOf(27));

		// All 28 cells share this activity as their click listener, and the tag tells them apart.
		layoutWgt01.setOnClickListener(this);
		layoutWgt02.setOnClickListener(this);
		layoutWgt03.setOnClickListener(this);
		layoutWgt04.setOnClickListener(this);
		
		layoutWgt05.setOnClickListener(this);
		layoutWgt06.setOnClickListener(this);
		layoutWgt07.setOnClickListener(this);
		layoutWgt08.setOnClickListener(this);
		
		layoutWgt09.setOnClickListener(this);
		layoutWgt10.setOnClickListener(this);
		layoutWgt11.setOnClickListener(this);
		layoutWgt12.setOnClickListener(this);
		
		layoutWgt13.setOnClickListener(this);
		layoutWgt14.setOnClickListener(this);
		layoutWgt15.setOnClickListener(this);
		layoutWgt16.setOnClickListener(this);
		
		layoutWgt17.setOnClickListener(this);
		layoutWgt18.setOnClickListener(this);
		layoutWgt19.setOnClickListener(this);
		layoutWgt20.setOnClickListener(this);
		
		layoutWgt21.setOnClickListener(this);
		layoutWgt22.setOnClickListener(this);
		layoutWgt23.setOnClickListener(this);
		layoutWgt24.setOnClickListener(this);

		layoutWgt25.setOnClickListener(this);
		layoutWgt26.setOnClickListener(this);
		layoutWgt27.setOnClickListener(this);
		layoutWgt28.setOnClickListener(this);

		// Each promotion image has its own listener, which vibrates and opens a store page through
		// Util.openUrl. These images carry no tag and never reach onClick(View).
		imgWgt29.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				
				Util.openUrl(SettingActivity.this, "http://market.example/lite/market.php?from=catsclock&type=detail&val=org.example.android.catsclock");
			}
		});

		imgWgt30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				
				Util.openUrl(SettingActivity.this, "http://market.example/lite/market.php?from=catsclock&type=detail&val=org.example.android.catsclockfull");
			}
		});

		imgWgt31.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				
				Util.openUrl(SettingActivity.this, "http://market.example/lite/market.php?from=catsclock&type=detail&val=org.example.android.pesomawashi");
			}
		});

		imgWgt32.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate();
				
				Util.openUrl(SettingActivity.this, "http://market.example/lite/market.php?from=catsclock&type=pub&val=example.pub");
			}
		});
		
		// Thumbnails 1..28 map to design indexes 0..27 in row order.
		imgWgt01.setImageResource(R.drawable.thumb01);
		imgWgt02.setImageResource(R.drawable.thumb02);
		imgWgt03.setImageResource(R.drawable.thumb03);
		imgWgt04.setImageResource(R.drawable.thumb04);
		
		imgWgt05.setImageResource(R.drawable.thumb05);
		imgWgt06.setImageResource(R.drawable.thumb06);
		imgWgt07.setImageResource(R.drawable.thumb07);
		imgWgt08.setImageResource(R.drawable.thumb08);
		
		imgWgt09.setImageResource(R.drawable.thumb09);
		imgWgt10.setImageResource(R.drawable.thumb10);
		imgWgt11.setImageResource(R.drawable.thumb11);
		imgWgt12.setImageResource(R.drawable.thumb12);
		
		imgWgt13.setImageResource(R.drawable.thumb13);
		imgWgt14.setImageResource(R.drawable.thumb14);
		imgWgt15.setImageResource(R.drawable.thumb15);
		imgWgt16.setImageResource(R.drawable.thumb16);
		
		imgWgt17.setImageResource(R.drawable.thumb17);
		imgWgt18.setImageResource(R.drawable.thumb18);
		imgWgt19.setImageResource(R.drawable.thumb19);
		imgWgt20.setImageResource(R.drawable.thumb20);
		
		imgWgt21.setImageResource(R.drawable.thumb21);
		imgWgt22.setImageResource(R.drawable.thumb22);
		imgWgt23.setImageResource(R.drawable.thumb23);
		imgWgt24.setImageResource(R.drawable.thumb24);

		imgWgt25.setImageResource(R.drawable.thumb25);
		imgWgt26.setImageResource(R.drawable.thumb26);
		imgWgt27.setImageResource(R.drawable.thumb27);
		imgWgt28.setImageResource(R.drawable.thumb28);
		
		// The promotion artwork also follows Util.isJapan(); the third image uses the same
		// drawable in both cases.
		if(Util.isJapan()){
			imgWgt29.setImageResource(R.drawable.pr_01);
			imgWgt30.setImageResource(R.drawable.pr_02);
			imgWgt31.setImageResource(R.drawable.pr_03);
			imgWgt32.setImageResource(R.drawable.pr_04);
		}
		else{
			imgWgt29.setImageResource(R.drawable.pr_01_en);
			imgWgt30.setImageResource(R.drawable.pr_02_en);
			imgWgt31.setImageResource(R.drawable.pr_03);
			imgWgt32.setImageResource(R.drawable.pr_04_en);
		}
		
		NumberLayout2 num01 = (NumberLayout2)layout01.findViewById(R.id.LayoutNumber01);
		NumberLayout2 num02 = (NumberLayout2)layout01.findViewById(R.id.LayoutNumber02);
		NumberLayout2 num03 = (NumberLayout2)layout01.findViewById(R.id.LayoutNumber03);
		NumberLayout2 num04 = (NumberLayout2)layout01.findViewById(R.id.LayoutNumber04);
		
		// Each cell's counter shows that design's unlock cost from LEVEL, at the same index as its
		// tag.
		num01.set(LEVEL[0]);
		num02.set(LEVEL[1]);
		num03.set(LEVEL[2]);
		num04.set(LEVEL[3]);
		
		NumberLayout2 num05 = (NumberLayout2)layout02.findViewById(R.id.LayoutNumber01);
		NumberLayout2 num06 = (NumberLayout2)layout02.findViewById(R.id.LayoutNumber02);
		NumberLayout2 num07 = (NumberLayout2)layout02.findViewById(R.id.LayoutNumber03);
		NumberLayout2 num08 = (NumberLayout2)layout02.findViewById(R.id.LayoutNumber04);
		
		num05.set(LEVEL[4]);
		num06.set(LEVEL[5]);
		num07.set(LEVEL[6]);
		num08.set(LEVEL[7]);

		NumberLayout2 num09 = (NumberLayout2)layout03.findViewById(R.id.LayoutNumber01);
		NumberLayout2 num10 = (NumberLayout2)layout03.findViewById(R.id.LayoutNumber02);
		NumberLayout2 num11 = (NumberLayout2)layout03.findViewById(R.id.LayoutNumber03);
		NumberLayout2 num12 = (NumberLayout2)layout03.findViewById(R.id.LayoutNumber04);
		
		num09.set(LEVEL[8]);
		num10.set(LEVEL[9]);
		num11.set(LEVEL[10]);
		num12.set(LEVEL[11]);

		NumberLayout2 num13 = (NumberLayout2)layout04.findViewById(R.id.LayoutNumber01);
		NumberLayout2 num14 = (NumberLayout2)layout04.findViewById(R.id.LayoutNumber02);
		NumberLayout2 num15 = (NumberLayout2)layout04.findViewById(R.id.LayoutNumber03);
		NumberLayout2 num16 = (NumberLayout2)layout04.findViewById(R.id.LayoutNumber04);
		
		num13.set(LEVEL[12]);
		num14.set(LEVEL[13]);
		num15.set(LEVEL[14]);
		num16.set(LEVEL[15]);

		NumberLayout2 num17 = (NumberLayout2)layout05.findViewById(R.id.LayoutNumber01);
		NumberLayout2 num18 = (NumberLayout2)layout05.findViewById(R.id.LayoutNumber02);
		NumberLayout2 num19 = (NumberLayout2)layout05.findViewById(R.id.LayoutNumber03);
		NumberLayout2 num20 = (NumberLayout2)layout05.findViewById(R.id.LayoutNumber04);
		
		num17.set(LEVEL[16]);
		num18.set(LEVEL[17]);
		num19.set(LEVEL[18]);
		num20.set(LEVEL[19]);

		NumberLayout2 num21 = (NumberLayout2)layout06.findViewById(R.id.LayoutNumber01);
		NumberLayout2 num22 = (NumberLayout2)layout06.findViewById(R.id.LayoutNumber02);
		NumberLayout2 num23 = (NumberLayout2)layout06.findViewById(R.id.LayoutNumber03);
		NumberLayout2 num24 = (NumberLayout2)layout06.findViewById(R.id.LayoutNumber04);
		
		num21.set(LEVEL[20]);
		num22.set(LEVEL[21]);
		num23.set(LEVEL[22]);
		num24.set(LEVEL[23]);

		NumberLayout2 num25 = (NumberLayout2)layout07.findViewById(R.id.LayoutNumber01);
		NumberLayout2 num26 = (NumberLayout2)layout07.findViewById(R.id.LayoutNumber02);
		NumberLayout2 num27 = (NumberLayout2)layout07.findViewById(R.id.LayoutNumber03);
		NumberLayout2 num28 = (NumberLayout2)layout07.findViewById(R.id.LayoutNumber04);
		
		num25.set(LEVEL[24]);
		num26.set(LEVEL[25]);
		num27.set(LEVEL[26]);
		num28.set(LEVEL[27]);
		
		NumberLayout2 num29 = (NumberLayout2)layout08.findViewById(R.id.LayoutNumber01);
		NumberLayout2 num30 = (NumberLayout2)layout08.findViewById(R.id.LayoutNumber02);
		NumberLayout2 num31 = (NumberLayout2)layout08.findViewById(R.id.LayoutNumber03);
		NumberLayout2 num32 = (NumberLayout2)layout08.findViewById(R.id.LayoutNumber04);
		
		// The promotion cells have no unlock cost, so their counters are set to zero.
		num29.set(0L);
		num30.set(0L);
		num31.set(0L);
		num32.set(0L);
		
		//key
		mImageKeys = new ImageView[SIZE];
		mImageKeys[0] = (ImageView)layout01.findViewById(R.id.ImageKey01);
		mImageKeys[1] = (ImageView)layout01.findViewById(R.id.ImageKey02);
		mImageKeys[2] = (ImageView)layout01.findViewById(R.id.ImageKey03);
		mImageKeys[3] = (ImageView)layout01.findViewById(R.id.ImageKey04);
		mImageKeys[4] = (ImageView)layout02.findViewById(R.id.ImageKey01);
		mImageKeys[5] = (ImageView)layout02.findViewById(R.id.ImageKey02);
		mImageKeys[6] = (ImageView)layout02.findViewById(R.id.ImageKey03);
		mImageKeys[7] = (ImageView)layout02.findViewById(R.id.ImageKey04);
		mImageKeys[8] = (ImageView)layout03.findViewById(R.id.ImageKey01);
		mImageKeys[9] = (ImageView)layout03.findViewById(R.id.ImageKey02);
		mImageKeys[10] = (ImageView)layout03.findViewById(R.id.ImageKey03);
		mImageKeys[11] = (ImageView)layout03.findViewById(R.id.ImageKey04);
		mImageKeys[12] = (ImageView)layout04.findViewById(R.id.ImageKey01);
		mImageKeys[13] = (ImageView)layout04.findViewById(R.id.ImageKey02);
		mImageKeys[14] = (ImageView)layout04.findViewById(R.id.ImageKey03);
		mImageKeys[15] = (ImageView)layout04.findViewById(R.id.ImageKey04);
		mImageKeys[16] = (ImageView)layout05.findViewById(R.id.ImageKey01);
		mImageKeys[17] = (ImageView)layout05.findViewById(R.id.ImageKey02);
		mImageKeys[18] = (ImageView)layout05.findViewById(R.id.ImageKey03);
		mImageKeys[19] = (ImageView)layout05.findViewById(R.id.ImageKey04);
		mImageKeys[20] = (ImageView)layout06.findViewById(R.id.ImageKey01);
		mImageKeys[21] = (ImageView)layout06.findViewById(R.id.ImageKey02);
		mImageKeys[22] = (ImageView)layout06.findViewById(R.id.ImageKey03);
		mImageKeys[23] = (ImageView)layout06.findViewById(R.id.ImageKey04);
		mImageKeys[24] = (ImageView)layout07.findViewById(R.id.ImageKey01);
		mImageKeys[25] = (ImageView)layout07.findViewById(R.id.ImageKey02);
		mImageKeys[26] = (ImageView)layout07.findViewById(R.id.ImageKey03);
		mImageKeys[27] = (ImageView)layout07.findViewById(R.id.ImageKey04);
		
		// The order of these calls fixes the page numbers: layout01 is page 0 and layout08 is page
		// 7. setFocus, loseFocus and the delayed scroll depend on this when they compute index /
		// 4.
		mViewer.addPageView(layout01, param);
		mViewer.addPageView(layout02, param);
		mViewer.addPageView(layout03, param);
		mViewer.addPageView(layout04, param);
		mViewer.addPageView(layout05, param);
		mViewer.addPageView(layout06, param);
		mViewer.addPageView(layout07, param);
		mViewer.addPageView(layout08, param);
		
		// Shows the marker for the restored design before any tap; onClick later hides it through
		// loseFocus.
		setFocus(mWidgetIndex);
		
		// After a 100 ms delay through PesoWorker, moves the pager and the dots to the page that
		// holds the restored design. For example, index 13 gives page 3.
		PesoWorker.postDelayed(new PesoWorker.OnTimerListener() {
			@Override
			public void onTime() {
				int page = mWidgetIndex / 4;
				mViewer.setPage(page);
				mPageControl.updatePage(page);
			}
		}, 100L);
    }
    
    private void updateViews(){
    	// The total is read again from MetapsHelper each time, not worked out locally, so the
    	// header and the keys follow its value.
    	mPoint = mMetapsHelper.getPoint();
    	mNumberPoint.set(mPoint);

    	// A key stays visible while the total is below the design's cost. For example, with 10
    	// points, indexes 0..11 (costs up to 7) are unlocked and index 12 (cost 11) onward keep
    	// their keys.
    	for(int i = 0; i < SIZE; i++){
    		if(mPoint < LEVEL[i]){
    			mImageKeys[i].setVisibility(View.VISIBLE);
    		}
    		else{
    			mImageKeys[i].setVisibility(View.GONE);
    		}
    	}
    }
    
    private void setFocus(int index){
    	// Maps a design index to its row and cell. For example, index 13 gives page 3, slot 1,
    	// which is ImageFocus02 in layout04.
    	int page = index / 4;
    	int slot = index % 4;
    	// This only turns one marker on. To keep a single marker visible, call loseFocus on the
    	// old index first, as onClick does.
    	View v = mViewer.getPageViewAt(page);
    	if(slot == 0){
    		v.findViewById(R.id.ImageFocus01).setVisibility(View.VISIBLE);
    	}
    	else if(slot == 1){
    		v.findViewById(R.id.ImageFocus02).setVisibility(View.VISIBLE);
    	}
    	else if(slot == 2){
    		v.findViewById(R.id.ImageFocus03).setVisibility(View.VISIBLE);
    	}
    	else if(slot == 3){
    		v.findViewById(R.id.ImageFocus04).setVisibility(View.VISIBLE);
    	}
    }

    private void loseFocus(int index){
    	// Uses the same page and slot arithmetic as setFocus but hides the marker instead.
    	int page = index / 4;
    	int slot = index % 4;
    	View v = mViewer.getPageViewAt(page);
    	if(slot == 0){
    		v.findViewById(R.id.ImageFocus01).setVisibility(View.GONE);
    	}
    	else if(slot == 1){
    		v.findViewById(R.id.ImageFocus02).setVisibility(View.GONE);
    	}
    	else if(slot == 2){
    		v.findViewById(R.id.ImageFocus03).setVisibility(View.GONE);
    	}
    	else if(slot == 3){
    		v.findViewById(R.id.ImageFocus04).setVisibility(View.GONE);
    	}
    }
    
	/**
	 * Tells PesoWidgetProvider that the design preference changed for mAppWidgetId, using an
	 * explicit intent with a custom action. The one caller sends it only for a non-zero id.
	 */
	private void sendIntentToWidgetProvider(){
		// update intent
		Intent updateIntent = new Intent(this, PesoWidgetProvider.class);
		updateIntent.setAction("org.garvivo.android.catsclock.ACTION_PREF_CHANGED");
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		sendBroadcast(updateIntent);
	}

	@Override
	public void onClick(View v) {
		vibrate();
		
		// Only the 28 tagged design cells use this listener, so the tag is the index into LEVEL.
		int index = (Integer)v.getTag();
		int point = LEVEL[index];
		// Compares the cached total with the design's cost. For example, with 5 points, index 9
		// (cost 2) is selected, while index 11 (cost 7) opens RewardActivity.
		if(mPoint >= point){
			// old focus off
			loseFocus(mWidgetIndex);
			
			// new focus on
			mWidgetIndex = index;
			setFocus(mWidgetIndex);
		
			// save
			SharedPreference.write(getApplicationContext(), "pref_clock_type" + mAppWidgetId, mWidgetIndex);

			// With no widget id, the choice is only saved to preferences.
			if(mAppWidgetId != 0){
				sendIntentToWidgetProvider();
			}
		}
		else{
			//reward
			Intent intent = new Intent(getApplicationContext(), RewardActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onPageChanged(int page) {
		mPageControl.updatePage(page);
	}

	@Override
	public void onGetPoint(final int point) {
		
		PesoWorker.postDelayed(new PesoWorker.OnTimerListener() {
			@Override
			public void onTime() {
				// The metaps_get_point string resource is used as a format pattern with the
				// reported amount as its single argument.
				String text = String.format(getString(R.string.metaps_get_point), Integer.valueOf(point));
				Toast.makeText(SettingActivity.this, text, Toast.LENGTH_LONG).show();
				
				updateViews();
			}
		}, 100L);
		
	}

}
