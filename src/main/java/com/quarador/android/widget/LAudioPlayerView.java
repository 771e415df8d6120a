/*
 * Shows a horizontal audio player row and drives one MediaPlayer for either a local file or a URL:
 * a title and a seek bar sit in a weighted column, with a small play icon to their right. play()
 * opens a local path directly. For a URL it downloads the file to external storage on a background
 * task and then posts back through handleMessage, which calls play() again with the new path.
 * start(), pause(), seekTo() and finish() share _player, the progress timer and the bar lock.
 * Opening a new player broadcasts -17 with "Audio" through FrameworkManager, and receiving that
 * same message makes this view stop.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LPlayerIcon;
import com.quarador.android.icon.LPlayerScrollBar;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class LAudioPlayerView extends LinearLayout implements LPlayerScrollBar.ILPlayerScrollBarListener, LPlayerIcon.ILPlayerIconListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
												ILSMsgListener,Handler.Callback{
	private TextView 	_titleview = null;
	private LPlayerScrollBar _barview = null;
	private LPlayerIcon _playericon = null;
	private MediaPlayer _player = null;
	private Timer 				_timer = null;
	private TimerTask 			_timertask = null;
	private Handler 			_handler = null;
	private float 				_density = 1.0f;
	private String 				_dir = null;
	private String  			_filename = null;
	private String 				_filepath = null;
	private String 				_url = null;
	private boolean 			_locked = false;
	private boolean 			_cancle = false;
	/**
	 * The child views are built first, so regEvent finds the bar and icon non-null and attaches
	 * this view as their listener.
	 */
	public LAudioPlayerView(Context context) {
		
		super(context);
		
		init();
		regEvent(true);
	}
	private void init()
	{
		try
		{
			_dir = FrameworkManager.getInstance().getAppdir() + File.separator + "audio";
			_density = FrameworkManager.getInstance().getDensity();
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams layoutParams = null;
			LinearLayout linearLayout = new LinearLayout( getContext() );
			// Zero width with weight 1 makes the title-and-bar column take all the width the icon
			// column leaves.
			layoutParams = new LinearLayout.LayoutParams( 0 , LayoutParams.WRAP_CONTENT );
			layoutParams.weight = 1.0f;
			linearLayout.setLayoutParams( layoutParams );
			linearLayout.setOrientation( LinearLayout.VERTICAL );
			// The right padding is 5 density units, e.g. 10 px at density 2.
			linearLayout.setPadding( 0 , 0 , (int) ( 5 * _density ) , 0 );
			this.addView( linearLayout );
			_titleview = new TextView( getContext() );
			if( _titleview != null )
			{
				_titleview.setTextSize( UIManager.getInstance().FontSizeDefault );
				_titleview.setTextColor( 0xFF000000 );
				_titleview.setText( "标题" );
				layoutParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT  );
				linearLayout.addView( _titleview , layoutParams );
			}
			_barview = new LPlayerScrollBar( getContext() );
			if( _barview != null )
			{
				// The bar stays locked until start() runs; pause() and finish() lock it again.
				_barview.setLock( true );
				layoutParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT  );
				linearLayout.addView( _barview , layoutParams );
			}
			linearLayout = new LinearLayout( getContext() );
			linearLayout.setGravity( Gravity.CENTER );
			layoutParams = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
			this.addView( linearLayout , layoutParams );
			_playericon = new LPlayerIcon( getContext() );
			if( _playericon != null )
			{
				_playericon.setScaleSize( 0.2f );
				// The icon is fixed at 22 density units per side, e.g. 44 px at density 2.0.
				layoutParams = new LinearLayout.LayoutParams( (int) ( 22 * _density ) , (int) ( 22 * _density ) );
				linearLayout.addView( _playericon , layoutParams );
			}
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Passing false detaches both listeners; only the constructor calls this, with true.
	 */
	private void regEvent( boolean isSet )
	{
		try
		{
			if( _barview != null )
			{
				_barview.setListener( isSet ? this : null );
			}
			if( _playericon != null )
			{
				_playericon.setListener( isSet ? this : null );
			}
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
	}
	public void setTitle( String title )
	{
		try
		{
			if( _titleview != null )
			{
				_titleview.setText( title );
			}
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
	}
	public void setFileName( String filename )
	{
		_filename = filename;
	}
	public String getFileName()
	{
		return _filename;
	}
	public String getFilePath()
	{
		return _filepath;
	}
	/**
	 * Selects a local file as the source and clears the URL; empty input is ignored and the
	 * previous source is kept. setUrl mirrors this, so these two setters leave at most one of
	 * _filepath and _url set.
	 */
	public void setFilePath( String filepath )
	{
		try
		{
			if( !TextUtils.isEmpty( filepath ) )
			{
				_filepath = filepath;
				_url = null;
			}
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
	}
	public void setUrl( String url )
	{
		try
		{
			if( !TextUtils.isEmpty( url ) )
			{
				_filepath = null;
				_url = url;
			}
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Pauses, seeks the existing player, then resumes it through start(), which restarts the
	 * progress timer. With no player only start() acts, and it opens _filepath from the beginning,
	 * ignoring the position.
	 */
	private void seekTo( int position )
	{
		try
		{
			pause();
			if( _player != null )
			{
				_player.seekTo( position );
			}
			start( _filepath );
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Keeps _player so a later start() resumes from the same position; the bar is locked, the icon
	 * reset and the timer stopped.
	 */
	private void pause()
	{
		try
		{
			if( _player != null )
			{
				_player.pause();
			}
			if( _barview != null )
			{
				_barview.setLock(true);
			}
			if( _playericon != null )
			{
				_playericon.rest();
			}
			stopProgress();
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Releases and drops the player so the next play() builds a new one, resets the widgets and
	 * unregisters the message listener. Every step checks for null first, so a second call, e.g.
	 * onError followed by onCompletion, changes nothing more.
	 */
	private void finish()
	{
		try
		{
			if( _player != null )
			{
				if( _player.isPlaying() )
				{
					_player.stop();
				}
				_player.release();
				_player = null;
			}
			stopProgress();
			if( _playericon != null )
			{
				_playericon.rest();
			}
			if( _barview != null )
			{
				_barview.setLock(true);
				_barview.rest();
			}
			FrameworkManager.getInstance().removeILSMsgListener( this );
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
	}
	public void stop()
	{
		// Raising the flag makes the download's getCancle report true; play() clears it before
		// starting the next download.
		_cancle = true;
		finish();
	}
	/**
	 * A local path wins over a URL. A URL is downloaded only while no download holds _locked, and
	 * with neither source set the player is torn down.
	 */
	public void play()
	{
		try {
			if( !TextUtils.isEmpty( _filepath ) )
			{
				start( _filepath );
			}
			else if( !TextUtils.isEmpty( _url ) )
			{
				if( !_locked )
				{
					_cancle = false;
					download();
				}
			}
			else
			{
				finish();
			}
		} catch (Exception e) {
		}
		finally{
		
		}
	}
	/**
	 * True only for a non-empty path naming an existing regular file; directories and missing
	 * files give false.
	 */
	private boolean check( String filepath )
	{
		try
		{
			if( !TextUtils.isEmpty( filepath ) )
			{
				File file = new File( filepath );
				if( file != null && file.exists() && file.isFile() )
				{
					return true;
				}
			}
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
		return false;
	}
	private void stopProgress()
	{
		try
		{
			if( _timer != null )
			{
				_timer.cancel();
				_timer = null;
			}
			if( _timertask != null )
			{
				_timertask.cancel();
				_timertask = null;
			}
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Replaces any running timer and sets the bar's maximum to the player's duration in
	 * milliseconds. It then polls the current position every 10 ms from now on, about 100 updates
	 * a second, until stopProgress cancels it.
	 */
	private void playProgress()
	{
		try
		{
			if( _timer != null )
			{
				_timer.cancel();
			}
			if( _timertask != null )
			{
				_timertask.cancel();
			}
			if( _barview != null && _player != null )
			{
				_barview.setMax( _player.getDuration() );
			}
			_timer = new Timer();
			_timertask = new TimerTask(){
				@Override
				public void run() {
					try {
						if( _barview != null && _player != null )
						{
							_barview.setProgress( _player.getCurrentPosition() );
						}
					} catch (Exception e) {
					}
					finally{
						
					}
				}
			};
			if( _timer != null && _timertask != null )
			{
				_timer.schedule( _timertask , 0 , 10 );
			}
		}
		catch( Exception e )
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * With a player already open this only resumes it, or returns if it is already playing.
	 * Otherwise the path is checked and a new player is opened and prepared synchronously; nothing
	 * here calls its start(), and the only other MediaPlayer.start() call in this class is in
	 * onPrepared.
	 */
	private void start( String filepath )
	{
		try
		{
			if( _barview != null )
			{
				_barview.setLock( false );
			}
			if( _playericon != null )
			{
				_playericon.setStatus( 1 );
			}
			if( _player != null )
			{
				if( _player.isPlaying() )
				{
					return ;
				}
				_player.start();
				playProgress();
				return ;
			}
			if( !TextUtils.isEmpty( filepath ) )
			{
				if( !check( filepath ) )
				{
					if( _titleview != null )
					{
						_titleview.setText( "播放失败" );
					}
					return ;
				}
				// Unregistering before the -17 broadcast and registering again after it keeps this
				// view's own onLSMsg, which would call stop(), out of reach of its own call. Other
				// registered views of this class that receive the message stop.
				FrameworkManager.getInstance().removeILSMsgListener( this );
				FrameworkManager.getInstance().LSMsgCall( -17 , "Audio" );
				FrameworkManager.getInstance().addILSMsgListener( this );
				_filepath = filepath;
				_player = new MediaPlayer();
				if( _player != null )
				{
					_player.setOnErrorListener( this );
					_player.setOnCompletionListener( this );
					_player.setOnPreparedListener( this );
					_player.setOnSeekCompleteListener( this );
					_player.setDataSource( filepath );
					_player.prepare();
					playProgress();
				}
			}
		}
		catch( Exception e )
		{
			// Any failure in setDataSource or prepare tears everything down and leaves _player
			// null.
			finish();
			
		}
		finally
		{
			
		}
	}
	/**
	 * Runs the transfer through FrameworkManager's doTask and reports back through _handler, which
	 * is bound to the looper of the thread that first calls download().
	 */
	private void download()
	{
		if( !TextUtils.isEmpty( _url ) )
		{
			if( _handler == null )
			{
				_handler = new Handler( this );
			}
			if( _playericon != null )
			{
				_playericon.start();
			}
			FrameworkManager.getInstance().doTask( new Runnable(){
				@Override
				public void run() {
					boolean hasDown = false;
					Message msg = null;
					try
					{
						// _locked keeps play() from starting a second download until the finally
						// block clears it.
						_locked = true;
						File file = new File( Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "audio" );
						file.mkdirs();
						// A missing name becomes the 32 hex digits of a random UUID followed by
						// .mp3.
						if( TextUtils.isEmpty( _filename ) )
						{
							_filename = UUID.randomUUID().toString().replace( "-" , "" ) + ".mp3";
						}
						if( TextUtils.isEmpty( _filepath ) )
						{
							_filepath = Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "audio" + File.separator + _filename;
						}
						file = new File( _filepath );
						// Any earlier file at the target path is deleted, and an empty one is
						// created for the download to fill.
						if( file.exists() && file.isFile() )
						{
							file.delete();
						}
						file.createNewFile();
						hasDown = Global.getInstance().download( _url , file , new ProcessHandler(){
							@Override
							public void onError(String code, Exception error) {

							}
							@Override
							public boolean getCancle() {
								return _cancle;
							}

							@Override
							public void onStart(long fileLength) {

							}

							@Override
							public void onProcess(long fileLength,
									long downLength) {

							}

							@Override
							public void onComplete() {
							}
						});
						// On failure the path is cleared and the partial file removed, so a later
						// play() downloads again instead of opening it.
						if( !hasDown )
						{
							_filepath = null;
							if( file.exists() && file.isFile() )
							{
								file.delete();
							}
						}
					}
					catch( Exception e )
					{
						_filepath = null;
						
					}
					finally
					{
						// allow a later play() to download again
						_locked = false;
						if( _handler != null )
						{
							// arg1 carries the result: 1 for success, and 0 for failure or an
							// exception.
							msg = _handler.obtainMessage();
							if( msg != null )
							{
								msg.what = 0;
								msg.arg1 = hasDown ? 1 : 0;
								_handler.sendMessage( msg );
							}
						}
					}
				}
			});
		}
	}
	@Override
	public void onLPlayerIconStatusChanged(View v, int start) {
		try {
			// Status 1 starts or resumes playback; any other value pauses.
			if( 1 == start )
			{
				play();
			}
			else
			{
				pause();
			}
		} catch (Exception e) {
		}
		finally{
			
		}
	}
	@Override
	public void onLPlayerScrollBarChanged(View v, float value) {
		// The float is truncated, e.g. 1234.9 becomes 1234, and MediaPlayer.seekTo reads it as
		// milliseconds.
		int position = (int) value;
		try {
			seekTo( position );
		} catch (Exception e) {
		}
		finally{
			
		}
	}
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			finish();
		} catch (Exception e) {
		}
		finally{
			
		}
		// Returning false makes MediaPlayer also call onCompletion, which runs finish() once more
		// on an already released state.
		return false;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			if( mp != null )
			{
				// Starts whichever player reports that it is prepared.
				mp.start();
			}
		} catch (Exception e) {
		}
		finally{
			
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			finish();
		} catch (Exception e) {
		}
		finally{
			
		}
	}
	@Override
	public Object onLSMsg(int what, Object... args) {
		try {
			// Only -17 with "Audio" as the first argument stops this view; that is the pair
			// start() broadcasts.
			if( what == -17 && ( args != null && args.length > 0 ) )
			{
				if( "Audio".equals( args[0] ) )
				{
					stop();
				}
			}
		} catch (Exception e) {
		}
		finally{
			
		}
		return null;
	}
	@Override
	public boolean handleMessage(Message msg) {
		try {
			// Runs on the handler's looper after a download ends. The icon is stopped either way,
			// and playback begins only when arg1 is 1, through play() now finding _filepath set.
			if( msg != null && msg.what == 0 )
			{
				if( _playericon != null )
				{
					_playericon.stop();
				}
				if( 1 == msg.arg1 )
				{
					play();
				}
			}
		} catch (Exception e) {
		}
		finally{
			
		}
		return true;
	}
}
