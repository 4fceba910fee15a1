/*
 * Lists the playlists stored in PlaylistDatabase; a tap opens the detail screen for that playlist,
 * and a long press starts a contextual action mode for multi-selection and deletion. Selection
 * state lives in inSelectionMode, actionMode, selectedPlaylists and selectedNames, and is reset
 * when the action mode ends. refreshPlaylists pushes the current list objects into
 * PlaylistAdapter's static fields before redrawing, so it must follow any reassignment of
 * playlists or selectedPlaylists. Deletion goes through a confirmation dialog whose positive
 * button removes the selection from both the list and the database.
 */
package mideria.photomusicplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.playlist.PlaylistAdapter;
import database.PlaylistDatabase;
import mideria.photomusicplayer.utils.DialogHelper;
import mideria.photomusicplayer.utils.RecyclerTouchListener;
import model.Playlist;

public class PlayListActivity extends AppCompatActivity implements DialogHelper.ButtonListener {
    /**
     * Static, so it outlives this instance.
     */
    public static ArrayList<String> selectedNames = new ArrayList<String>();
    /**
     * Set in onCreate and used by toggleSelection to recreate the screen once the last selection
     * is removed.
     */
    public static Activity instance;
    public ArrayList<Playlist> selectedPlaylists = new ArrayList<Playlist>();
    public ArrayList<Playlist> playlists = new ArrayList<>();
    /**
     * Callback for the contextual bar shown during multi-selection; its delete item routes through
     * confirmDialog to onPositiveClick.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        // called when the action mode is created; startSupportActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_delete, menu);
            actionMenu = menu;
            return true;
        }

        // called every time the action mode is shown
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework nothing in the menu changed.
            return false;
        }

        // called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    confirmDialog.showDialog("", "Delete Folder", "DELETE", "CANCEL", 1, false);
                    return true;
            }
            return false;
        }

        // called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the action mode, by the user or after a delete, clears selection state and
            // redraws so no row stays highlighted.
            actionMode = null;
            inSelectionMode = false;
            selectedPlaylists = new ArrayList<Playlist>();
            refreshPlaylists();
        }
    };
    int selectedPlaylistId;
    RecyclerView playlistView;
    Animation pushAnimation;
    ImageView backButton, playlistPhoto;
    PlaylistAdapter playlistAdapter;
    ActionMode actionMode;
    boolean inSelectionMode = false;
    DialogHelper confirmDialog;
    Menu actionMenu;
    private LinearLayoutManager layoutManager;
    PlaylistDatabase playlistDb;

    private void closeActivity() {
        finish();
    }

    private void setupRecyclerView() {
        playlistView.setVisibility(View.VISIBLE);
        setupLayoutManager();
        // The adapter gets both lists, so it can mark selected rows.
        playlistAdapter = new PlaylistAdapter(this, playlists, selectedPlaylists);
        playlistView.setAdapter(playlistAdapter);
    }

    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        playlistView.setLayoutManager(layoutManager);
    }

    @Override
    public void onNegativeClick(int id) {
        //Canceled
    }

    @Override
    public void onPositiveClick(int id) {
        // The dialog id is not checked; with an empty selection nothing happens. Each selected
        // playlist is removed from the shown list and from the database, then the action mode is
        // finished, which resets selection.
        if (selectedPlaylists.size() > 0) {
            //delete Selected Playlist
            for (int i = 0; i < selectedPlaylists.size(); i++) {
                playlists.remove(selectedPlaylists.get(i));
                playlistDb.deletePlaylist(selectedPlaylists.get(i));
            }
            playlistAdapter.notifyDataSetChanged();
            if (actionMode != null) {
                actionMode.finish();
            }
            Toast.makeText(getApplicationContext(), "Delete Click", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onNeutralClick(int id) {

    }


    /**
     * Does nothing outside an action mode. A row already selected is deselected, otherwise added,
     * and its name tracks alongside in selectedNames.
     */
    public void toggleSelection(int position) {
        //Show selected in context menu
        if (actionMode != null) {
            if (selectedPlaylists.contains(playlists.get(position))) {
                selectedPlaylists.remove(playlists.get(position));
                selectedNames.remove(playlists.get(position).name);
            } else {
                selectedPlaylists.add(playlists.get(position));
                selectedNames.add(playlists.get(position).name);
            }

            // The action bar title shows the count, for example "2" after two rows are picked.
            if (selectedPlaylists.size() > 0) {
                actionMode.setTitle("" + selectedPlaylists.size());
            } else {
                // When the last row is deselected, selection mode ends without an action mode
                // callback: state is reset and the activity is recreated, reloading playlists from
                // the database.
                actionMode.setTitle("");
                actionMode = null;
                inSelectionMode = false;
                selectedPlaylists = new ArrayList<Playlist>();
                refreshPlaylists();
                instance.recreate();
            }
            refreshPlaylists();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_playlist);
            instance = this;
            pushAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
            confirmDialog = new DialogHelper(this);
            playlistView = findViewById(R.id.rv_playlist);
            backButton = findViewById(R.id.back);
            playlistPhoto = findViewById(R.id.img_photo_playlist);
            if (PhotoMusicActivity.albumArt != null) {
                playlistPhoto.setImageBitmap(PhotoMusicActivity.albumArt);
            }
            playlistDb = new PlaylistDatabase(this);
            // Loaded before setupRecyclerView so the adapter starts with the stored playlists.
            playlists = playlistDb.getPlaylists();

            setupRecyclerView();

            playlistView.addOnItemTouchListener(new RecyclerTouchListener(this, playlistView, new RecyclerTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    view.startAnimation(pushAnimation);
                    // In selection mode a tap only toggles the row; otherwise it records the
                    // playlist id and opens its details.
                    if (inSelectionMode) {
                        toggleSelection(position);
                    } else {
                        selectedPlaylistId = playlists.get(position).id;
                        openPlaylistDetail();
                    }

                }

                @Override
                public void onItemLongClick(View view, int position) {
                    // The first long press starts a fresh selection and the action mode; the
                    // toggle below then selects the pressed row, so the title reads "1".
                    if (!inSelectionMode) {
                        selectedPlaylists = new ArrayList<Playlist>();
                        inSelectionMode = true;
                        if (actionMode == null) {
                            actionMode = startSupportActionMode(actionModeCallback);
                        }
                    }
                    toggleSelection(position);
                }
            }));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Reloads from the database on every resume so playlists changed on the detail screen
            // appear.
            playlists = playlistDb.getPlaylists();
            refreshPlaylists();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPlaylistDetail() {
        Intent intent = new Intent(PlayListActivity.this, PlayListDetailActivity.class);
        // The detail screen receives the id under the key "Playlist_id".
        intent.putExtra("Playlist_id", selectedPlaylistId);
        startActivity(intent);
    }

    /**
     * The lists are reassigned in several places, so they are handed to the adapter's static
     * fields again before each redraw.
     */
    public void refreshPlaylists() {
        PlaylistAdapter.selectedPlaylists = selectedPlaylists;
        PlaylistAdapter.playlists = playlists;
        playlistAdapter.notifyDataSetChanged();
    }
}
