/*
 * Plays the shared playlist as a started, unbound service. onStartCommand loads songs through
 * ServiceUtils when PlaybackState.playlist is empty, plays the entry at
 * PlaybackState.currentIndex, posts an ongoing foreground notification and installs two handlers
 * in PlaybackState: one replays the current index, the other applies play or pause commands. A
 * Timer task fires every 100 ms, and progressHandler turns each tick into a position report for
 * PlaybackState.uiHandler. When a track finishes, PlaybackController.skipToNext takes over. When
 * remote control is enabled, a RemoteControlClient gets track metadata, playback state and
 * media-button flags.
 */
package mideria.photomusicplayer.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import model.Song;
import mideria.photomusicplayer.MusicActivity;
import mideria.photomusicplayer.PhotoMusicActivity;
import mideria.photomusicplayer.R;

public class SongService extends Service implements AudioManager.OnAudioFocusChangeListener {
	
	/**
	 * Read once in onCreate; picks which RemoteViews becomes the notification content on API 26
	 * and above.
	 */
	private static boolean bigNotification;
	/**
	 * Read once in onCreate; gates media-button registration, metadata updates and every
	 * RemoteControlClient state change below.
	 */
	public static boolean remoteControlEnabled;
	
	/**
	 * Static so code without a service reference, such as seekToPercent, can reach it; null before
	 * onCreate and after onDestroy.
	 */
	public static MediaPlayer mediaPlayer;
	
	AudioManager audioManager;
	
	// Reports position, duration and progress percent to the UI handler
	@SuppressLint("HandlerLeak")
	public final Handler progressHandler = new Handler() {
 
		@Override
        public void handleMessage(Message msg) {
			// A null player means the service was destroyed, so late ticks send nothing.
			if (mediaPlayer != null) {
				try {
					// Sends what 0 with Integer[]{position ms, duration ms, percent}; e.g. 30000
					// of 120000 gives 30000*100/120000 = 25, and a zero duration throws
					// ArithmeticException, which the empty catch drops.
					PlaybackState.uiHandler.sendMessage(PlaybackState.uiHandler.obtainMessage(
							0, new Integer[] { mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), ( mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration() ) }));
				}
				catch (Exception e) {
					
				}
			}
        }
	};
	
	/**
	 * Created in onCreate and cancelled in onDestroy; play schedules its progress task on it.
	 */
	private static Timer progressTimer;
	
	/**
	 * Multiplies before dividing so integer math keeps precision, e.g. 25 percent of 200000 ms
	 * seeks to 50000 ms; the int product exceeds Integer.MAX_VALUE at 100 percent for durations
	 * above 21474836 ms, and a null player throws NullPointerException.
	 */
	public static void seekToPercent(int percent) {
		mediaPlayer.seekTo((percent * mediaPlayer.getDuration()) / 100);
	}
	
	Notification.Builder notificationBuilder;
	private ComponentName mediaButtonReceiver;
	public RemoteControlClient remoteControlClient;
	Bitmap albumArt;
	
	@SuppressLint("NewApi")
	private void updateMetadata(Song song) {
		if (remoteControlClient == null)
			return;

		RemoteControlClient.MetadataEditor metadataEditor = this.remoteControlClient.editMetadata(true);
		metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, song.getAlbum());
		metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, song.getArtist());
		metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.getTitle());
		
		// Artwork preference: the activity's current bitmap, then the art loaded by album id, then
		// the bundled music_list drawable.
		this.albumArt = PhotoMusicActivity.albumArt;
		if (PhotoMusicActivity.albumArt == null)
			albumArt = ServiceUtils.loadAlbumArt(getApplicationContext(), song.getAlbumId());
		if (albumArt == null)
			albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.music_list);
		
		metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, albumArt);
		metadataEditor.apply();
		
		// Requests full music-stream focus each time metadata is updated; onAudioFocusChange is
		// empty, so losing focus does not pause playback.
		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	@SuppressLint("NewApi")
	private void registerMediaButton() {
		// The receiver component comes from MediaButtonReceiver.getReceiverName and is also what
		// onDestroy unregisters.
		mediaButtonReceiver = new ComponentName(this.getApplicationContext(), new MediaButtonReceiver().getReceiverName());
		
		try {
			// The client is created and registered only on the first call; later calls just
			// reapply the transport flags.
			if (this.remoteControlClient == null) {
				audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

				Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				mediaButtonIntent.setComponent(mediaButtonReceiver);
				this.remoteControlClient = new RemoteControlClient(
						PendingIntent.getBroadcast(SongService.this, 0,
								mediaButtonIntent, 0));
				audioManager.registerRemoteControlClient(this.remoteControlClient);
			}

			// These flags tell the system which hardware and lock-screen media keys the client
			// accepts.
			this.remoteControlClient.setTransportControlFlags(
					RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
					RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
					RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
					RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
					RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
					RemoteControlClient.FLAG_KEY_MEDIA_STOP);
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Tapping the notification opens MusicActivity in a new task and clears any existing task
	 * first.
	 */
	PendingIntent getContentIntent() {
	    Intent showTaskIntent = new Intent(getBaseContext(), MusicActivity.class);
	    showTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, showTaskIntent, 0);

	    return contentIntent;
	}
	
	@SuppressLint("NewApi")
	public void showNotification(long when) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		String songName = PlaybackState.playlist.get(PlaybackState.currentIndex).getTitle();
		String albumName = PlaybackState.playlist.get(PlaybackState.currentIndex).getAlbum();
		
		RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
				R.layout.custom_notification);
		RemoteViews bigViews = new RemoteViews(getApplicationContext().getPackageName(),
				R.layout.big_notification);
		
		// Channels exist only from API 26, and the builder there needs the channel id. Play and
		// pause are swapped to match PlaybackState.paused. Album art is applied to bigViews only,
		// which is the content when bigNotification is set; otherwise remoteViews is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Runs on every call; creating a channel with an existing id does not add a second
			// channel.
			NotificationChannel channel = new NotificationChannel(channelId,
	                channelName, NotificationManager.IMPORTANCE_DEFAULT);
	        NotificationManager notificationManager2 = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager2.createNotificationChannel(channel);
	        
	        notificationBuilder = new Notification.Builder(this, channelId);
	        
	        bindNotificationButtons(remoteViews);
			bindNotificationButtons(bigViews);
			
			if (bigNotification)
				notificationBuilder.setContent(bigViews);
			else
				notificationBuilder.setContent(remoteViews);
			
			try {
				long albumArtLong = PlaybackState.playlist.get(PlaybackState.currentIndex).getAlbumId();
	    		Bitmap bitmap = null;
	    		if (PhotoMusicActivity.albumArt != null)
	    			bitmap = PhotoMusicActivity.albumArt;
	    		else
	    			bitmap = ServiceUtils.loadAlbumArt(getApplicationContext(), albumArtLong);
	    		if (bitmap != null) {
	    			bigViews.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
	    			if (bigNotification)
	    				bigViews.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
	    		}
	    		else {
	    			bigViews.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.music_list);
	    			if (bigNotification)
	    				bigViews.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.music_list);
	    		}
	        }
	        catch (Exception e) {
	        	e.printStackTrace();
	        }
			
			if (PlaybackState.paused) {
				remoteViews.setViewVisibility(R.id.btnPause, View.GONE);
				remoteViews.setViewVisibility(R.id.btnPlay, View.VISIBLE);
				
				if (bigNotification) {
					bigViews.setViewVisibility(R.id.btnPause, View.GONE);
					bigViews.setViewVisibility(R.id.btnPlay, View.VISIBLE);
				}
			}
			else {
				remoteViews.setViewVisibility(R.id.btnPause, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.btnPlay, View.GONE);
				
				if (bigNotification) {
					bigViews.setViewVisibility(R.id.btnPause, View.VISIBLE);
					bigViews.setViewVisibility(R.id.btnPlay, View.GONE);
				}
			}
			
			remoteViews.setTextViewText(R.id.textSongName, songName);
			remoteViews.setTextViewText(R.id.textAlbumName, albumName);
			
			if (bigNotification) {
				bigViews.setTextViewText(R.id.textSongName, songName);
				bigViews.setTextViewText(R.id.textAlbumName, albumName);
			}
			
			notificationBuilder.setContentTitle(songName);
	        notificationBuilder.setContentText(albumName);
	        notificationBuilder.setOnlyAlertOnce(true);
	        notificationBuilder.setOngoing(true);
	        notificationBuilder.setChannelId(channelId);
		}
		else {
	        // Below API 26 neither RemoteViews is set as content, so the bound buttons go unused
	        // and the standard title-and-text layout shows.
	        notificationBuilder = new Notification.Builder(this);
	        
	        bindNotificationButtons(remoteViews);
			bindNotificationButtons(bigViews);
			
			notificationBuilder.setContentTitle(songName);
	        notificationBuilder.setContentText(albumName);
	        notificationBuilder.setOnlyAlertOnce(true);
	        notificationBuilder.setOngoing(true);
		}

        notificationBuilder.setContentIntent(getContentIntent());
        notificationBuilder.setSmallIcon(R.drawable.ic_music);

        if (when != 0)
        	notificationBuilder.setWhen(when);

		// getNotification is the older name for build() and produces the same Notification.
		Notification notification = notificationBuilder.getNotification();

		notificationManager.notify(1, notification);
		startForeground(1, notification);
	}
	
	@SuppressLint("WrongConstant")
	public void bindNotificationButtons(RemoteViews remoteViews) {
		Intent backIntent = new Intent("mideria.photomusicplayer.previous");
		Intent deleteIntent = new Intent("mideria.photomusicplayer.delete");
		Intent pauseIntent = new Intent("mideria.photomusicplayer.pause");
		Intent forwardIntent = new Intent("mideria.photomusicplayer.next");
		Intent playIntent = new Intent("mideria.photomusicplayer.play");
		Intent layoutIntent = new Intent("mideria.photomusicplayer.layout");
		
		remoteViews.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getBroadcast(getApplicationContext(), 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setOnClickPendingIntent(R.id.btnDelete, PendingIntent.getBroadcast(getApplicationContext(), 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setOnClickPendingIntent(R.id.btnPause, PendingIntent.getBroadcast(getApplicationContext(), 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getBroadcast(getApplicationContext(), 0, forwardIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getBroadcast(getApplicationContext(), 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setOnClickPendingIntent(R.id.imageViewAlbumArt, PendingIntent.getBroadcast(getApplicationContext(), 0, layoutIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	@SuppressLint("NewApi")
	public void play(String path, Song song) {
		try {
			if (remoteControlEnabled) {
				updateMetadata(song);
				remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			
			// Starts immediate 100 ms ticks that drive progressHandler.
			progressTimer.scheduleAtFixedRate(new ProgressTimerTask(), 0, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@SuppressLint("WrongConstant")
	@Override
	public void onCreate() {
    	mediaPlayer = new MediaPlayer();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Both settings are read only here, so later changes apply only after the service is
		// recreated.
		bigNotification = ServiceUtils.isBigLayout();
		remoteControlEnabled = ServiceUtils.isRemoteControlEnabled();
		progressTimer = new Timer();
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				// Advances through PlaybackController, which decides the next index, rather than
				// replaying here.
				PlaybackController.skipToNext(getApplicationContext());
			}
			
		});
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Nulling the static field after release is what makes progressHandler and commandHandler
		// skip their work once the service is gone.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		progressTimer.cancel();
		if (remoteControlClient != null) {
			audioManager.unregisterRemoteControlClient(remoteControlClient);
			audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
		}
		// Gives up the focus requested in updateMetadata.
		audioManager.abandonAudioFocus(this);
		
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (PlaybackState.playlist.size() <= 0)
				PlaybackState.playlist = ServiceUtils.loadSongs(this.getApplicationContext());

			Song song = PlaybackState.playlist.get(PlaybackState.currentIndex);
	
			if (remoteControlEnabled)
				registerMediaButton();
			
			play(song.getPath(), song);
			
			showNotification(0);
			
			// Callers change PlaybackState.currentIndex and then send any message; the content of
			// the message is ignored. The notification is rebuilt before the new track starts.
			PlaybackState.playerHandler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					Song song = PlaybackState.playlist.get(PlaybackState.currentIndex);
					String path = song.getPath();
					
					SongService.this.showNotification(0);
					try {
				    	SongService.this.play(path, song);
				    	
						MusicActivity.refreshPlayback();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
				
			});
			
			// Expects msg.obj to be the string play or pause, matched case-insensitively; any
			// other string still rebuilds the notification, refreshes the activity buttons and
			// logs.
			PlaybackState.commandHandler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					String action = (String) msg.obj;
					if (mediaPlayer == null)
						return false;
		        	if (action.equalsIgnoreCase("play")) {
		        		PlaybackState.paused = false;
		        		if (remoteControlEnabled)
							remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		        		mediaPlayer.start();
		        	}
		        	else if (action.equalsIgnoreCase("pause")) {
		        		PlaybackState.paused = true;
		        		if (remoteControlEnabled)
		        			remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
		        		mediaPlayer.pause();
		        	}
		        	SongService.this.showNotification(0);
		        	try {
		        		MusicActivity.updatePlayPauseButtons();
		        	}
	        		catch (Exception e) {
	        			
	        		}
		        	
		        	Log.d("TAG", "TAG Pressed: " + action);
	        		
					return false;
				}
				
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return START_STICKY;
	}
	
	/**
	 * Used on API 26 and above both to create the channel and to build notifications on it.
	 */
	String channelId = "channel-01";
    String channelName = "Channel Name";
    
	/**
	 * Runs on the Timer thread and only posts a message, so the MediaPlayer reads happen on
	 * progressHandler's thread, the looper current when the service was constructed.
	 */
	private class ProgressTimerTask extends TimerTask {

		@Override
		public void run() {
			progressHandler.sendEmptyMessage(0);
			
		}
		
	}
}
