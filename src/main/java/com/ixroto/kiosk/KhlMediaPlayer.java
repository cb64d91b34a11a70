/*
 * Plays one audio or video file and remembers where playback stopped. onCreate reads the extras
 * and the start position, wires the buttons, and fetches the media URL on a worker thread. The
 * worker then posts startPlayer to the UI thread, which prepares the player asynchronously.
 * onPrepared sets up the seek bar, seeks, starts, and begins the once-a-second showState loop.
 * Buttons and the seek bar do nothing until m_Prepared is set. finish saves the position only if
 * playback got that far, and always releases the player.
 */
package com.ixroto.kiosk;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.Date;

/**
 * Plays the audio or video of the file passed as the "FileInfo" parcelable ("IsVideo" picks
 * which). It starts at the "Position" extra when above 0, else where this file was left last time.
 * On leaving, the result carries the position as "Position", and MyApp.RecentFiles() keeps it.
 */
public class KhlMediaPlayer extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener {

	// How far the backward and forward buttons move, in milliseconds
	private static final int SKIP_STEP = 30 * 1000;

	private Boolean useHebrew = false;
	private MyApp myApp = null;
	private FileInfo m_FileInfo;
	private boolean m_IsVideo;
	/**
	 * In milliseconds, as MediaPlayer.seekTo takes and getCurrentPosition gives.
	 */
	private int m_StartPosition;
	private String m_Url;

	/**
	 * One player serves the whole activity; finish releases it.
	 */
	private MediaPlayer m_Player = new MediaPlayer();
	/**
	 * Set only in onPrepared. Until then, seeks, button presses and saving the position are all
	 * skipped.
	 */
	private boolean m_Prepared = false;
	private Handler m_Handler = new Handler();

	private VideoView m_VideoView;
	private ImageButton m_PlayButton;
	private SeekBar m_SeekBar;
	private TextView m_CurrentTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView; its result decides below whether the custom title
		// is filled in.
		boolean hasTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.khl_media_player_layout);

		myApp = (MyApp) getApplicationContext();
		useHebrew = myApp.UseHebrew();
		// Cleared again in finish.
		myApp.curPlayer = this;

		Intent intent = getIntent();
		m_FileInfo = intent.getExtras().getParcelable("FileInfo");
		m_IsVideo = intent.getBooleanExtra("IsVideo", false);
		m_StartPosition = intent.getIntExtra("Position", 0);
		// Keyed by FileName, the same key finish writes the position under.
		RecentFileItem recent = myApp.RecentFiles().get(m_FileInfo.data.FileName);
		// An explicit Position above 0 wins. With Position 0 and a stored 120000, playback starts
		// at 2:00.
		if (m_StartPosition <= 0 && recent != null)
			m_StartPosition = recent.Position;

		m_VideoView = (VideoView) findViewById(R.id.video_view);
		m_VideoView.setVisibility(m_IsVideo ? View.VISIBLE : View.GONE);
		m_PlayButton = (ImageButton) findViewById(R.id.play_button);
		m_PlayButton.setOnClickListener(this);
		findViewById(R.id.backward_button).setOnClickListener(this);
		findViewById(R.id.forward_button).setOnClickListener(this);
		m_CurrentTime = (TextView) findViewById(R.id.current_time);
		m_SeekBar = (SeekBar) findViewById(R.id.mediaSeekBar);
		m_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser leaves out the setProgress calls from showState, so redrawing the bar
				// never seeks.
				if (fromUser && m_Prepared)
					m_Player.seekTo(progress);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		if (hasTitleBar) {
			// setFeatureInt needs the content view set first, which happened above.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.folder_browser_title);
			TextView titleText = (TextView) findViewById(R.id.title_text);
			titleText.setText(FileInfo.getRavName(m_FileInfo.data, useHebrew));
			Button btn = (Button) findViewById(R.id.back_button);
			btn.setOnClickListener(this);
			btn.setTag("back");
			findViewById(R.id.video_button).setVisibility(View.INVISIBLE);
		}

		// With the local player the URL is asked of the host, so it is got off the main thread.
		new Thread(new Runnable() {
			public void run() {
				m_Url = m_FileInfo.getMediaUrl(myApp, m_IsVideo, false);
				// Control returns to the UI thread because startPlayer may show a Toast and finish
				// the activity.
				runOnUiThread(startPlayer);
			}
		}, "Media URL Thread").start();
	}

	private Runnable startPlayer = new Runnable() {
		public void run() {
			try {
				// A null URL, which the local player gets when the host is down, fails here.
				m_Player.setDataSource(m_Url);
				if (m_IsVideo)
					m_Player.setDisplay(m_VideoView.getHolder());
				// The listener is set before prepareAsync, so onPrepared cannot be missed.
				m_Player.setOnPreparedListener(KhlMediaPlayer.this);
				m_Player.prepareAsync();
			} catch (Exception ex) {
				Toast.makeText(KhlMediaPlayer.this, useHebrew ? "לא ניתן לנגן את הקובץ" :
					"The file can't be played.", Toast.LENGTH_LONG).show();
				// m_Prepared is still false here, so finish leaves no result and no recent-file
				// entry.
				finish();
			}
		}
	};

	public void onPrepared(MediaPlayer mp) {
		m_Prepared = true;
		// The bar's range is the duration in milliseconds, so its progress is a player position as
		// it stands.
		m_SeekBar.setMax(mp.getDuration());
		((TextView) findViewById(R.id.total_time)).setText(m_FileInfo.getTimeString(mp.getDuration() / 1000));
		mp.seekTo(m_StartPosition);
		mp.start();
		showState.run();
	}

	// Redraws the play button, seek bar and time, every second while playing.
	private Runnable showState = new Runnable() {
		public void run() {
			// Removing any pending run first keeps calls from onClick and from the timer from
			// stacking into several loops.
			m_Handler.removeCallbacks(this);
			m_PlayButton.setImageResource(m_Player.isPlaying() ? R.drawable.pause_icon : R.drawable.play_icon);
			m_SeekBar.setProgress(m_Player.getCurrentPosition());
			m_CurrentTime.setText(m_FileInfo.getTimeString(m_Player.getCurrentPosition() / 1000));
			// When paused the loop stops, and the next onClick starts it again through
			// showState.run.
			if (m_Player.isPlaying())
				m_Handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getTag() == "back") {
			finish();
			return;
		}
		if (!m_Prepared)
			return;
		switch (v.getId()) {
			case R.id.play_button:
				if (m_Player.isPlaying())
					m_Player.pause();
				else
					m_Player.start();
				break;
			case R.id.backward_button:
				// Clamped at 0: from 0:20, a backward step goes to 0:00, not -0:10.
				m_Player.seekTo(Math.max(0, m_Player.getCurrentPosition() - SKIP_STEP));
				break;
			case R.id.forward_button:
				// Clamped at the end: at 45:00 of a 45:10 file, a forward step goes to 45:10.
				m_Player.seekTo(Math.min(m_Player.getDuration(), m_Player.getCurrentPosition() + SKIP_STEP));
				break;
		}
		showState.run();
	}

	@Override
	public void finish() {
		m_Handler.removeCallbacks(showState);
		// The caller gets a Position result only after playback was prepared.
		if (m_Prepared) {
			int position = m_Player.getCurrentPosition();
			setResult(RESULT_OK, new Intent().putExtra("Position", position));

			RecentFileItem item = new RecentFileItem();
			item.DisplayName = m_FileInfo.data.Title;
			item.LastSaved = new Date();
			item.Position = position;
			myApp.RecentFiles().put(m_FileInfo.data.FileName, item);
			myApp.saveRecentFiles();
		}
		// Always released, even if preparing failed.
		m_Player.release();
		myApp.curPlayer = null;
		super.finish();
	}
}
