/*
 * Plays one video, given as a "path" extra in the starting intent, with an overlay of controls and
 * subtitles whose words can be tapped. When the player is prepared, onPrepared parses a matching
 * .srt file into parallel time and text lists and starts a half-second tick. The tick updates the
 * seek bar and clock, hides the controls after inactivity, and calls getSubtitle to fill the word
 * list shown in the horizontal list. Tapping a word opens a popup filled with a dictionary page
 * that LoadMeaning fetches in the background. The translate button opens a web translation of the
 * whole current subtitle line. Pause and resume keep the play/pause icon in step with playback,
 * and the position is saved across onPause and onResume.
 */
package com.zaldelix.mideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.zaldelix.utils.LocalDataUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoViewActivity extends Activity implements OnCompletionListener,
		OnPreparedListener {
	VideoView			videoview;
	LinearLayout		controls;
	HListView			listview;
	ImageButton			openmenu;
	WebView				translateWebView;
	String				path;
	String				subtitlePath;
	File				videofile;
	TextView			currenttime;
	TextView			endtime;
	SeekBar				seekbar;
	Button				addsubtitlebutton;
	RelativeLayout		videoviewrelativelayout;
	/**
	 * Parallel lists filled by setSrtContents: index k of the start list, the end list and the
	 * content list describe the same subtitle entry, and getSubtitle reads them by that shared
	 * index.
	 */
	ArrayList<Time>		srtstarttime	= new ArrayList<Time>();
	ArrayList<Time>		srtendtime		= new ArrayList<Time>();
	ArrayList<String>	srtcontent		= new ArrayList<String>();
	StringBuilder		entrytext		= new StringBuilder();
	/**
	 * Words of the subtitle currently on screen; the adapter holds this same list, so it is
	 * changed in place and then notified, never replaced.
	 */
	ArrayList<String>	words			= new ArrayList<String>();
	boolean				srtexists		= false;
	GridViewSubtitleAdapter	adapter;
	ImageButton			playpauseimagebutton;
	ImageButton			controlslockbutton;
	ImageButton			fullscreenbutton;
	StringBuilder		builder			= new StringBuilder();
	/**
	 * Counts half-second ticks since the last touch or user seek; reaching 12 (six seconds) hides
	 * the controls.
	 */
	int timer = 0;
	int	currentpos = 0;
	int pos = 0;
	private Runnable	tick;
	Boolean paused = false;
	TextView popuptextview;
	boolean	controlslock = false;
	public static Display mDisplay;
	Button	translateButton;
	boolean	isTranslateEnabled = false;
	String 	currentsubtitlecontent;
	
	
	/**
	 * With no translation language recorded, the first tap opens the settings screen instead and
	 * marks the language as set, so the next tap shows the translation popup.
	 */
	OnClickListener translateOnClickListener	= new OnClickListener() {
		
		@SuppressLint({ "NewApi", "InflateParams" })
		@Override
		public void onClick(View v) {
			LayoutInflater layoutInflater	= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView					= layoutInflater.inflate(R.layout.layout_popuptranslate, (ViewGroup)findViewById(R.id.popuptranslate));
			String islangset = LocalDataUtil.getString(getApplicationContext(), "islangset");
			if(islangset == null || islangset.equals("")){
				//language not set
				Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
			       i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
			                  SettingsActivity.DataSyncPreferenceFragment.class.getName());
			       startActivity(i);
			       Toast.makeText(getApplicationContext(),getResources().getString(R.string.trans_lang_notset), Toast.LENGTH_SHORT).show();
			       LocalDataUtil.setString(getApplicationContext(), "islangset", "true");
			}
			else{
				// The popup takes the full display size, and it is shown and playback paused only
				// when a subtitle line is current; otherwise it is built but never displayed.
				Point size			= new Point();
				mDisplay.getSize(size);
				int width			= size.x;
				int height			= size.y;
				final PopupWindow translatepopupwindow = new PopupWindow(popupView, width, height,true);
				translateWebView = (WebView)popupView.findViewById(R.id.translatewebview);
				translateWebView.setWebViewClient(new WebViewClient());
				translateWebView.getSettings().setJavaScriptEnabled(true);
				if(currentsubtitlecontent != null){
					pause();
					translatepopupwindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
					String trans = LocalDataUtil.getString(getApplicationContext(), "translate_lang");
					// The source language is left to automatic detection and the target comes from
					// the stored "translate_lang" value; the subtitle text is URL-encoded so
					// spaces and punctuation survive in the path.
					translateWebView.loadUrl("https://translate.google.com/#auto/"+trans+"/"+Uri.encode(currentsubtitlecontent));
				}
				ImageView logoimage = (ImageView)popupView.findViewById(R.id.logoimage);
				logoimage.setImageDrawable(getResources().getDrawable(R.drawable.mideo_old_logo));
				RelativeLayout	rl		= (RelativeLayout) logoimage.getParent();
				// The logo header takes one tenth of the popup height, for example 108 pixels on a
				// 1080-pixel-high display.
				rl.getLayoutParams().height = translatepopupwindow.getHeight()/10;
				ImageButton closeimagebutton	= (ImageButton)popupView.findViewById(R.id.closeimagebutton);
				closeimagebutton.setImageDrawable(getResources().getDrawable(R.drawable.close_white));
				closeimagebutton.setBackgroundColor(Color.TRANSPARENT);
				closeimagebutton.setOnClickListener(new OnClickListener() {
					
					@SuppressLint("InlinedApi")
					@Override
					public void onClick(View v) {
						translatepopupwindow.dismiss();
						// Closing the popup always restarts playback, even if the video was paused
						// before the popup opened.
						resume();
					}
				});
			}
		}
	};
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoview);
		final Intent intent = getIntent();
		// Vitamio must be initialized before the VideoView is used; the intent must carry a "path"
		// extra or getExtras() fails.
		Vitamio.isInitialized(this); 
		path = intent.getExtras().getString("path");
		videoview = (VideoView) findViewById(R.id.surface_view);
		controls = (LinearLayout) findViewById(R.id.controls);
		listview = (HListView)findViewById(R.id.hListView1);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
		    public void onItemClick(AdapterView<?> parent, View view,
		                int position, long id) {
		    	
		    	// Each tapped word gets its own popup; the word is read from the first child of
		    	// the tapped row, which the layout must provide as a TextView.
		    	LayoutInflater layoutInflater	= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView					= layoutInflater.inflate(R.layout.layout_popup, (ViewGroup)findViewById(R.id.popuprelativelayout));
				Point size			= new Point();
				mDisplay.getSize(size);
				int width			= size.x;
				int height			= size.y;
				// The compound divisions cast back to int, so a 1920x1080 display gives 1920/3.5 =
				// 548.57 -> 548 and 1080/1.8 = 600.
				width /= 3.5;
				height /= 1.8;
				final PopupWindow popupwindow				= new PopupWindow(popupView, width, height,true);
				popupwindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
				LinearLayout listviewlinearlayout = (LinearLayout)view;
				TextView t = (TextView)listviewlinearlayout.getChildAt(0);
				// Quotes are stripped so that a word tapped with surrounding quotation marks still
				// looks up the bare word.
				String word = t.getText().toString().replace("\"", "").replace("'", "");
				String url = "http://dictionary.example/dict/getmeaningandroid.php?word="+Uri.encode(word);
				// Stored in a field because LoadMeaning writes its result into whichever popup
				// text view was opened last.
				popuptextview = (TextView)popupView.findViewById(R.id.popuptextview);
				ImageView logoimage = (ImageView)popupView.findViewById(R.id.logoimage);
				logoimage.setImageDrawable(getResources().getDrawable(R.drawable.mideo_old_logo));
				RelativeLayout	rl	= (RelativeLayout) logoimage.getParent();
				rl.getLayoutParams().height = popupwindow.getHeight()/10;
				ImageButton closeimagebutton	= (ImageButton)popupView.findViewById(R.id.closeimagebutton);
				closeimagebutton.setImageDrawable(getResources().getDrawable(R.drawable.close_white));
				closeimagebutton.setBackgroundColor(Color.TRANSPARENT);
				closeimagebutton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupwindow.dismiss();
						resume();
					}
				});
				// Playback pauses while the definition loads; the close button resumes it.
				pause();
				new LoadMeaning().execute(url);
		    }
		});
		
		translateButton = (Button)findViewById(R.id.translatebutton);
		translateButton.setOnClickListener(translateOnClickListener);
		
		playpauseimagebutton = (ImageButton)findViewById(R.id.playpauseimagebutton);
		playpauseimagebutton.setBackgroundColor(Color.TRANSPARENT);
		playpauseimagebutton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
		playpauseimagebutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(videoview.isPlaying()){
					pause();
				}
				else{
					resume();
				}
			}
		});
		
		controlslockbutton = (ImageButton)findViewById(R.id.controlslockbutton);
		controlslockbutton.setBackgroundColor(Color.TRANSPARENT);
		controlslockbutton.setImageDrawable(getResources().getDrawable(R.drawable.lock));
		controlslockbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(controlslock){
					controlslock = false;
					Toast.makeText(getBaseContext(),getResources().getString(R.string.controls_unlocked), Toast.LENGTH_SHORT).show();
				}
				else{
					controlslock = true;
					Toast.makeText(getBaseContext(),getResources().getString(R.string.controls_locked), Toast.LENGTH_SHORT).show();
				}
			}
		});
		fullscreenbutton = (ImageButton)findViewById(R.id.fullscreenbutton);
		fullscreenbutton.setBackgroundColor(Color.TRANSPARENT);
		fullscreenbutton.setImageDrawable(getResources().getDrawable(R.drawable.fullscreen));
		fullscreenbutton.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// The choice is stored, so onCreate reapplies the fullscreen layout on the next
				// launch; an empty string means normal layout.
				final String fullscreen = LocalDataUtil.getString(getApplicationContext(), "fullscreen");
				if(fullscreen != null && fullscreen.equals("fullscreen")){
					LocalDataUtil.setString(getBaseContext(), "fullscreen", "");
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.normal), Toast.LENGTH_LONG).show();
					videoview.setVideoLayout(1, 0);
				}
				else{
					LocalDataUtil.setString(getBaseContext(), "fullscreen", "fullscreen");
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.fullscreen), Toast.LENGTH_SHORT).show();
					videoview.setVideoLayout(2, 0);
				}
			}
		});
		// Reposts itself every 500 ms on the seek bar's handler; onPrepared starts the chain and
		// onDestroy removes it.
		tick = new Runnable() {
			@SuppressLint("InlinedApi")
			@Override
			public void run() {
				timer++;
				if(timer == 12){
					hideControls();
				}
				// Even ticks run once per second: the seek bar, whose max is the duration in
				// milliseconds, takes the raw position.
				if(timer%2 == 0){
					if (seekbar != null && videoview != null) {
			    		seekbar.setProgress((int) videoview.getCurrentPosition());
			    	}
					if(videoview != null && videoview.isPlaying()){
						// For a position of 3,725,000 ms: seconds 3725, hours 1, minutes 62 - 60 =
						// 2, remainder 3725 - 3600 - 120 = 5, shown as "1:02:05".
						int seconds = (int)(videoview.getCurrentPosition()/1000);
						int hours = seconds /3600;
						int minutes = seconds/60 -(60*hours);
						int rem = seconds - hours*3600 - minutes * 60;
						String currenttimetext = String.format("%d:%02d:%02d", hours,minutes,rem);
						currenttime.setText(currenttimetext);
					      // The subtitle search runs only while playing and only when entries were
					      // parsed, because getSubtitle indexes the lists directly.
					      if(srtexists){
					    	  if(srtcontent.size() != 0){
								 getSubtitle(0,srtcontent.size());
							 }
						  }
					}
				}
				seekbar.postDelayed(tick, 500);
			};
		};
		paused = false;
		adapter = new GridViewSubtitleAdapter(this,words);
		listview.setAdapter(adapter);
		listview.setHeaderDividersEnabled(true);
		listview.setFooterDividersEnabled(true);
		videoview.setVideoURI(Uri.parse(path));
		// Reapplies the layout chosen with the fullscreen button in an earlier session.
		final String fullscreen		= LocalDataUtil.getString(getApplicationContext(), "fullscreen");
		if(fullscreen != null && fullscreen.equals("fullscreen")){
			videoview.setVideoLayout(2, 0);
		}
		videoview.setOnPreparedListener(this);
		videoview.requestFocus();
		videoviewrelativelayout = (RelativeLayout)findViewById(R.id.videoviewrelativelayout);
		MyGestureListener gestureListener = new MyGestureListener(this);
		videoviewrelativelayout.setOnTouchListener(gestureListener);
		// Set before any click can arrive; both popup listeners read it to size their windows.
		mDisplay	= getWindowManager().getDefaultDisplay();
		seekbar = (SeekBar)findViewById(R.id.seekbar);
		currenttime = (TextView)findViewById(R.id.currenttime);
		endtime = (TextView)findViewById(R.id.endtime);
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek; programmatic progress updates from the tick also fire this
				// callback, and seeking on those would loop.
				if(fromUser){
					if(videoview != null){
						// Resetting the timer keeps the controls visible for another six seconds
						// after a seek.
						timer = 0;
						videoview.seekTo(progress);
						playpauseimagebutton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
					}
				}
			}
		});
		openmenu = (ImageButton)findViewById(R.id.openmenu);
		openmenu.setBackgroundColor(Color.TRANSPARENT);
		openmenu.setImageDrawable(getResources().getDrawable(R.drawable.plus));
		openmenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
		            // Any file type may be picked; the chosen path is used as the subtitle source
		            // the next time the player is prepared.
		            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		            intent.setType("*/*");
		            startActivityForResult(intent, 1);
		        } catch (ActivityNotFoundException e) {
		            Toast.makeText(getBaseContext(),"No File (Manager / Explorer)etc Found In Your Device",Toast.LENGTH_SHORT).show();
		        }
				
			}
		});
			
		// When the activity is recreated, onPrepared must not autostart; onResume restarts
		// playback from the saved position instead.
		if(savedInstanceState != null){
			start = false;
			paused = true;
		}
		isTranslateEnabled = LocalDataUtil.getBoolean(getApplicationContext(), "enable_translation");
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
	}

	/**
	 * True on a fresh launch, so onPrepared starts playback; cleared in onCreate when restoring
	 * from saved state.
	 */
	boolean	start	= true;
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		long temp = videoview.getDuration();
		// Durations are in milliseconds, matching the positions the tick writes to the seek bar.
		seekbar.setMax((int) temp);
		// Removing the callbacks first keeps one tick chain running even if the player is prepared
		// more than once.
		seekbar.removeCallbacks(tick);
		seekbar.postDelayed(tick, 1000);
		// Same formatting as the tick: a 5,400,000 ms video gives 5400 s, 1 hour, 90 - 60 = 30
		// minutes, 0 seconds, shown as "1:30:00".
		temp =  videoview.getDuration()/1000;
		long hours = temp /3600;
		long minutes = temp/60 -(60*hours);
		long rem = temp - hours*3600 - minutes * 60;
		String endtimetext = String.format("%d:%02d:%02d", hours,minutes,rem);
		endtime.setText(endtimetext);
		playpauseimagebutton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
		// setSrtContents swaps the file's extension for .srt, so the subtitle file is looked for
		// beside the video, or beside the picked file when one was chosen.
		if(subtitlePath == null){
			setSrtContents(new File(path));
		}
		else{
			setSrtContents(new File(subtitlePath));
		}
		if (start) {
			videoview.start();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful pick stores the picked path; a cancelled picker resumes playback if it is
		// not running.
		switch (resultCode) {
	        case Activity.RESULT_OK:  							  
	        	subtitlePath = data.getData().getPath();  
	            break;  

	        default:  
	            if(!videoview.isPlaying()){
	        			videoview.resume();
	        		}
	            break;  
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();
		// A position of 0 is not saved, so onResume does not seek back when playback never
		// started.
		if(videoview.getCurrentPosition() != 0){
			paused = true;
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			float pos = videoview.getCurrentPosition();
			// Saved in the default shared preferences as a float under "pos"; onResume reads it
			// back and truncates it to int.
			editor.putFloat("pos", pos);
			editor.apply();
		}
		if (videoview != null) {
			// Playback is stopped rather than paused, so onResume must seek and start again.
			videoview.stopPlayback();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the tick from reposting itself after the views are gone.
		seekbar.removeCallbacks(tick);
		if (videoview != null) {
			videoview.stopPlayback();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onResume(){
		super.onResume();
		// paused is true only after onPause saved a position or the activity was restored, so a
		// first launch waits for onPrepared to start.
		if (paused) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			int pos = (int)preferences.getFloat("pos", 0);
			videoview.seekTo(pos);
			playpauseimagebutton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
			videoview.start();
		}
	}

	/**
	 * Only onTouch acts on input: any touch on the video area shows the controls and restarts the
	 * hide countdown.
	 */
	class MyGestureListener extends SimpleOnGestureListener implements	OnTouchListener {
		GestureDetector	gDetector;
		Context			ctx;
		Display			display;
		Context context;
		int i = 0;

		public MyGestureListener(Context context) {
			this(context, null);
		}

		public MyGestureListener(Context context, GestureDetector gDetector) {
			if (gDetector == null)
				gDetector = new GestureDetector(context, this);
			this.context = context;
			this.gDetector = gDetector;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			i=0;
			return true;
		}

		public GestureDetector getDetector() {
			return gDetector;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			timer = 0;
			controls.setAlpha(1);
			// Returning false leaves the touch unconsumed, so other handlers still receive it.
			return false;
		}
	}
	public void pause() {
		pausedposition = videoview.getCurrentPosition();
		videoview.pause();
		playpauseimagebutton.setImageDrawable(getResources().getDrawable(R.drawable.play));
	}

	public void resume() {
		playpauseimagebutton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
		videoview.start();
	}
	
	private void hideControls() {
		// When controls are locked they stay visible; the tick's hide call does nothing.
		if(!controlslock)
			controls.setAlpha(0);
	}
	long	pausedposition;
	/**
	 * Narrows [start, end) by halving on the middle entry's start time until the window holds at
	 * most five entries, then scans that window for an entry whose start-to-end range contains the
	 * playback position. For 100 entries at 65 s: the middle is entry 50; if it starts after 65 s
	 * the search continues in [0, 50), then [0, 25), [0, 12), [0, 6), and finally scans entries 0
	 * to 5.
	 */
	void getSubtitle(int start,int end){
		int diff = end - start;
		int midvalue = start + diff/2;
		// Times are whole seconds turned into milliseconds, so an entry parsed from "00:01:02,500"
		// counts as starting at 62,000 ms.
		long entrystart = (srtstarttime.get(midvalue).getHours() *3600+ srtstarttime.get(midvalue).getMinutes()*60);
		entrystart += srtstarttime.get(midvalue).getSeconds();
		long midstart = entrystart*1000;
		long currentpos = videoview.getCurrentPosition();
		if((midstart > currentpos) && diff >5){
			getSubtitle(start,midvalue);
		}
		else if((midstart < currentpos) && diff >5){
			getSubtitle(midvalue,end);
		}
		else{
			for(int i = start;i<end;i++){
				entrystart = (srtstarttime.get(i).getHours() *3600+ srtstarttime.get(i).getMinutes()*60);
				entrystart += srtstarttime.get(i).getSeconds();
				entrystart = entrystart*1000;
				long entryend = (srtendtime.get(i).getHours() *3600+ srtendtime.get(i).getMinutes()*60);
				entryend += srtendtime.get(i).getSeconds();
				entryend = entryend*1000;
				if(entrystart <= currentpos &&  entryend >= currentpos){
					
					// A match replaces the shown words with the entry split on single spaces and
					// returns at once, so the first containing entry in the window wins.
					words.clear();
					currentsubtitlecontent = srtcontent.get(i);
					String[] subtitlewords = srtcontent.get(i).split(" ");
					for(int j = 0;j<subtitlewords.length;j++){
						words.add(subtitlewords[j]);
					}
					if(isTranslateEnabled)
					translateButton.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					return;
				}
				else{
					// Each non-matching entry scanned hides the translate button and empties the
					// word list; a later match in the same scan fills it again.
					translateButton.setVisibility(View.GONE);
					words.clear();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	

	/**
	 * Reads the .srt file that shares the given file's base name: "/sdcard/movie.mp4" becomes
	 * "/sdcard/movie.srt". With no such file, the lists and the srtexists flag keep their previous
	 * values.
	 */
	private void setSrtContents(File videofile) {
		Integer index = videofile.getName().lastIndexOf('.');
		if (index < 0)		//a name without an extension gets .srt appended
			index = videofile.getName().length();
		String srtname = videofile.getName().substring(0, index) + ".srt";
		String srtpath = videofile.getParent() + "/" + srtname;
		File srtfile = new File(srtpath);
		ArrayList<String> lines = new ArrayList<String>();
		if (srtfile.exists()) {
			srtcontent.clear();
			srtstarttime.clear();
			srtendtime.clear();
			srtexists = true;
			Integer i = 1;
			try {
				BufferedReader br = new BufferedReader(new FileReader(srtfile));
				String line;
				while ((line = br.readLine()) != null) {
					lines.add(line);
				}
				br.close();
			} catch (IOException e) {
			}

			// The first line must read exactly "1" for the index matching below to find the first
			// entry, so it is overwritten with "1".
			if(lines.size()>0 && !lines.get(0).equals("1")){		//if there is problem in first line
				lines.set(0, "1");		//correction
			}
			// Scans for the index line equal to the counter i; each entry needs at least three
			// more lines after its index to be reached.
			for (int j = 0; j + 3 < lines.size(); j++) {
				if (lines.get(j).equals(i.toString())) {
					j++;
					// After the comma swap, "00:01:02,500 --> 00:01:04,000" splits into two parts,
					// and the first eight characters of each, "00:01:02" and "00:01:04", are
					// parsed; the milliseconds are dropped.
					lines.set(j, lines.get(j).replace(',','.'));		//milliseconds may be separated by ',' instead of '.'
					String[] arr = lines.get(j).split(" --> ");
					// A timing line that does not split into exactly two parts ends parsing;
					// entries read before it are kept.
					if(arr.length != 2)		//malformed timing line
						return;
					
					try {
						Time starttime = Time.valueOf(arr[0].substring(0, 8));
						srtendtime.add(Time.valueOf(arr[1].substring(0, 8)));
						srtstarttime.add(starttime);
					} catch (Exception e) {		//an entry whose times do not parse is skipped
					}
					j++;
					entrytext.setLength(0);
					Integer nextiteration = i + 1;
					// Text lines are gathered up to the next index line or the end of the file and
					// joined with single spaces; a blank separator line adds a trailing space, so
					// "Hello" followed by a blank line gives "Hello ".
					while((j<lines.size()) && !(lines.get(j).equals(nextiteration.toString()))) {
						// Removes the first '<' through the next '>' and repeats until no tag
						// remains; if a '>' comes before the first '<', stripping stops and the
						// line is kept as it is.
						while(lines.get(j).contains("<") && lines.get(j).contains(">")){			//remove predefined Tags like <font color="#00ff00"> <i></i>
							int tagstart = lines.get(j).indexOf("<");
							int tagend = lines.get(j).indexOf(">")+1;
							if(tagend-tagstart >0)
								lines.set(j, lines.get(j).substring(0, tagstart) + lines.get(j).substring(tagend, lines.get(j).length()));
							else
								break;
						}
						entrytext.append(lines.get(j));
						j++;
						if(j !=lines.size() && !lines.get(j).equals(nextiteration.toString()))
							entrytext.append(" ");
					}
					// Steps back so that the for loop's increment lands on the next index line.
					j--;
					// Text is added only when this entry's times parsed, which keeps the content
					// list no longer than the start-time list.
					if (srtstarttime.size() > srtcontent.size())
						srtcontent.add(entrytext.toString());
					i++;
				}
			}
		}
	}
	
	/**
	 * Fetches the given URL on a background thread and shows the response body as HTML in the
	 * latest word popup.
	 */
	public class LoadMeaning extends AsyncTask<String,Void,String> {

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			// The shared builder is cleared for each request, so a failed request yields only what
			// was read before the failure, possibly an empty string.
			builder.setLength(0);
			try {
				HttpResponse response	= client.execute(httpGet);
				InputStream content 	= response.getEntity().getContent();
				
				String s = "";
				BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
				while ((s = buffer.readLine()) != null) {
					builder.append(s);
				}
			} catch (Exception e) {
			} finally {
				// The connection manager is shut down whether or not the request succeeded.
				client.getConnectionManager().shutdown();
			}
				return builder.toString();
		}

		@Override
		public void onPostExecute(String result) {
			popuptextview.setText(Html.fromHtml(result));
		}
	}
	
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		final String s = LocalDataUtil.getString(getApplicationContext(), "adresumedate");
		// Ads are considered only when no "adresumedate" is stored, when it does not parse, or
		// when it has passed.
		if(s == null || LocalDataUtil.stringToDate(s) == null || LocalDataUtil.stringToDate(s).before(new Date())){
			Random rand = new Random();
			// nextInt(2) returns 0 or 1, so the offer wall opens on about half of the eligible
			// back presses.
			int advert = rand.nextInt(2);
			if(advert == 0){
				final AdService ad = AppBrain.getAds();
		        final Button button = new Button(this);
		        button.setText(ad.getOfferWallButtonLabel(this));
		        ad.setOfferWallClickListener(this, button);
				// The button is never added to the layout; clicking it in code triggers the
				// offer-wall listener that AppBrain attached to it.
				button.performClick();
			}
		}
	}
}
