/*
 * Shows the tracks of the playlist whose id arrives in the "Playlist_id" extra, loaded from
 * PlaylistDatabase into songs and shown through PlaylistDetailAdapter. A tap outside selection
 * mode rebuilds PlaybackState.playlist from that playlist and sets its index. It then starts
 * SongService or pings its handler, and closes the playlist screens. A long press opens an action
 * mode in which taps toggle rows in selectedSongs. The delete action asks for confirmation, and
 * onPositiveClick removes the chosen tracks from the list and the database. Because songs and
 * selectedSongs are replaced by new lists, refreshAdapter must run before redrawing.
 */
package mideria.photomusicplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mideria.photomusicplayer.utils.DialogHelper;
import mideria.photomusicplayer.utils.PlaybackState;
import mideria.photomusicplayer.utils.RecyclerTouchListener;
import mideria.photomusicplayer.utils.ServiceUtils;
import mideria.photomusicplayer.utils.SongService;

import app.playlist.PlaylistDetailAdapter;
import database.PlaylistDatabase;
import model.Track;
import model.Song;

public class PlayListDetailActivity extends AppCompatActivity implements
		DialogHelper.ButtonListener {

	PlaylistDetailAdapter adapter;
	PlaylistDatabase databaseHelper;
	DialogHelper confirmDialog;
	ImageView backButton;
	ImageView photoImage;
	Animation pushAnimation;
	ActionMode actionMode;
	Menu menu;
	boolean selectionMode = false;
	public ArrayList<Track> selectedSongs = new ArrayList<>();
	public ArrayList<Track> songs = new ArrayList<>();
	int playlistId;
	RecyclerView recyclerView;
	/**
	 * Set in onCreate. The tap handler uses it to finish this screen, and toggleSelection uses it
	 * to recreate it.
	 */
	public static Activity currentActivity;
	private GridLayoutManager layoutManager;
	/**
	 * Being static, it outlives this activity instance, and nothing in this class clears it when
	 * selection ends.
	 */
	public static ArrayList<String> selectedSongNames = new ArrayList<>();

	@Override
	public void onResume() {
		// An exception from the superclass is printed instead of ending the activity.
		try {
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup shares this one try. If the intent has no extras, b is null, and the rest of
		// the setup, including the listeners, is skipped.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_playlist_detail);
			pushAnimation = AnimationUtils.loadAnimation(this,
					R.anim.viewpush);

			currentActivity = PlayListDetailActivity.this;
			confirmDialog = new DialogHelper(this);

			recyclerView = findViewById(R.id.rv_playlist_detail);
			photoImage = findViewById(R.id.img_photo_plist_detail);
			if(PhotoMusicActivity.albumArt != null){
				photoImage.setImageBitmap(PhotoMusicActivity.albumArt);
			}
			backButton = findViewById(R.id.back);
			databaseHelper = new PlaylistDatabase(this);
			Intent intent = getIntent();
			Bundle b = intent.getExtras();
			// Bundle.getInt returns 0 when the key is absent.
			playlistId = b.getInt("Playlist_id");
			songs = databaseHelper.getTracks(playlistId);

			initList();
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView,
					new RecyclerTouchListener.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							view.startAnimation(pushAnimation);
							if (selectionMode) {
								toggleSelection(position);
							} else {
								// Load the playlist into the player queue and start playback
								songs = databaseHelper
										.getTracks(songs.get(position).playlistId);
								// Emptying the queue first means it ends up holding only this
								// playlist's tracks, in the order of songs.
								if (PlaybackState.playlist != null) {
									PlaybackState.playlist.clear();
								}
								for (int i = 0; i < songs.size(); i++) {
									Song song = new Song();

									song.setPath(songs.get(i).path);
									song.setTitle(songs.get(i).fileName);
									// albumId and duration are stored as strings and must parse as
									// long values.
									song.setAlbumId(Long.parseLong(songs.get(i).albumId));
									song.setArtist(songs.get(i).artist);
									song.setAlbum(songs.get(i).album);
									song.setDuration(Long.parseLong(songs.get(i).duration));
									PlaybackState.playlist.add(song);
								}
								PlaybackState.paused = false;
								// The tapped row position becomes the queue index, since the queue
								// was filled in the same order.
								PlaybackState.currentIndex = (position);
								// Starts the service only when it is not running. Otherwise an
								// empty message goes to the running player's handler instead.
								if (!ServiceUtils.isServiceRunning(SongService.class
										.getName(), PlayListDetailActivity.this)) {
									Intent songServiceIntent = new Intent(
											PlayListDetailActivity.this,
											SongService.class);
									startService(songServiceIntent);
								} else {
									PlaybackState.playerHandler.sendMessage(PlaybackState.playerHandler.obtainMessage());
								}
								// Closes the playlist list screen when it exists, then this
								// screen.
								if (PlayListActivity.instance != null) {
									PlayListActivity.instance.finish();
								}
								if (currentActivity != null) {
									currentActivity.finish();
								}
								PhotoMusicActivity.isNavigating = true;
								Log.d("TAG", "TAG Tapped INOUT(OUT)");
							}
						}

						@Override
						public void onItemLongClick(View view, int position) {
							// The first long press starts a fresh selection and the action mode.
							// The pressed row is then toggled, so it becomes the first selected
							// item.
							if (!selectionMode) {
								selectedSongs = new ArrayList<>();
								selectionMode = true;
								if (actionMode == null) {
									actionMode = startSupportActionMode(actionModeCallback);
								}
							}
							toggleSelection(position);
						}
					}));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only from onBackPressed.
	 */
	private void finishScreen() {
		finish();
	}

	private void initList() {
		recyclerView.setVisibility(View.VISIBLE);
		initLayoutManager();
		// The adapter gets the current list objects, which refreshAdapter has to hand over again
		// whenever they are replaced.
		adapter = new PlaylistDetailAdapter(this, songs, selectedSongs);
		recyclerView.setAdapter(adapter);
	}

	private void initLayoutManager() {
		// A span count of 1 lays the rows out as a single column.
		layoutManager = new GridLayoutManager(this, 1);
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	public void onNeutralClick(int whichButton) {

	}

	@Override
	public void onNegativeClick(int whichButton) {

	}

	@Override
	public void onPositiveClick(int whichButton) {
		// songs.remove matches by equals. Finishing the action mode afterwards runs
		// onDestroyActionMode, which clears the selection and redraws.
		if (selectedSongs.size() > 0) {
			for (int i = 0; i < selectedSongs.size(); i++) {
				songs.remove(selectedSongs.get(i));
				databaseHelper.deleteSong(selectedSongs.get(i));
			}
			adapter.notifyDataSetChanged();
			if (actionMode != null) {
				actionMode.finish();
			}
			Toast.makeText(getApplicationContext(), "Delete Click", Toast.LENGTH_SHORT).show();
		}
	}
	public void toggleSelection(int position) {
		// Does nothing unless actionMode is set. The static selectedSongNames follows
		// selectedSongs by file name, so songs sharing a file name share entries.
		if (actionMode != null) {
			if (selectedSongs.contains(songs.get(position))) {
				selectedSongs.remove(songs.get(position));
				selectedSongNames.remove(songs.get(position).fileName);
			} else {
				selectedSongs.add(songs.get(position));
				selectedSongNames.add(songs.get(position).fileName);
			}
			// For example, three selected rows give the title "3". Deselecting the last row leaves
			// selection mode and recreates the activity.
			if (selectedSongs.size() > 0) {
				actionMode.setTitle("" + selectedSongs.size());
			} else {
				actionMode.setTitle("");
				actionMode = null;
				selectionMode = false;
				selectedSongs = new ArrayList<>();
				refreshAdapter();
				currentActivity.recreate();
			}
			refreshAdapter();
		}
	}
	/**
	 * Drives the selection toolbar. Its menu holds the delete item, and closing it resets all
	 * selection state.
	 */
	public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			actionMode = null;
			selectionMode = false;
			selectedSongs = new ArrayList<>();
			refreshAdapter();
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
			PlayListDetailActivity.this.menu = menu;
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case (R.id.action_delete): {
				// Only asks for confirmation; removal happens in onPositiveClick.
				confirmDialog.showDialog("", "Delete Song Into Playlist", "DELETE", "CANCEL",
						1, false);
				return true;
			}
			default:
				return false;
			}
		}
	};

	public void refreshAdapter() {
		// The adapter holds the list objects it was given, and songs and selectedSongs are
		// replaced with new lists elsewhere, so both are handed over again before the redraw.
		adapter.selectedTracks = selectedSongs;
		adapter.tracks = songs;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Also reached through the back button in the layout.
		super.onBackPressed();
		finishScreen();
	}

}
