/*
 * Covers playlists kept in PlaylistDatabase. A song is added from the song list's plus icon
 * through SongListAdapter's picker and new-playlist dialogs. Playlists are listed, opened and
 * deleted in PlayListActivity, and tracks are played and deleted in PlayListDetailActivity. The db
 * field opens the same store the screens use, so playlist() can seed data before a screen is built
 * and the tests can check stored rows afterwards. Deletions run through action mode and a
 * confirmation dialog, which confirm() answers. Answers records which DialogHelper callback each
 * button reaches.
 */
package mideria.photomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.playlist.SongListAdapter;
import database.PlaylistDatabase;
import mideria.photomusicplayer.utils.DialogHelper;
import mideria.photomusicplayer.utils.PlaybackState;
import model.Playlist;
import model.Track;

public class PlaylistTest extends Screens {
    /**
     * Built on the application context, so it sees what the activities write.
     */
    private final PlaylistDatabase db = new PlaylistDatabase(RuntimeEnvironment.getApplication());

    /**
     * addPlaylist has to fill in playlist.id, since each track is linked through it and the tests
     * pass it on as "Playlist_id". Every track gets album id "7", fixed artist and album values
     * and duration "185000". Its file name is the part after the last slash, so "/x/rain.mp3"
     * gives "rain.mp3".
     */
    private Playlist playlist(String name, String... paths) {
        Playlist playlist = new Playlist();
        playlist.name = name;
        db.addPlaylist(playlist);
        for (String path : paths) {
            Track track = new Track();
            track.playlistId = playlist.id;
            track.path = path;
            track.fileName = path.substring(path.lastIndexOf('/') + 1);
            track.albumId = "7";
            track.artist = "Joe";
            track.album = "Live";
            track.duration = "185000";
            db.addTrack(track);
        }
        return playlist;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds a picker row straight from the ListView's adapter instead of waiting for layout.
     */
    private static View item(androidx.appcompat.app.AlertDialog picker, int position) {
        ListView list = picker.findViewById(R.id.lv_playlist);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Presses the positive button of the most recent alert, then idles so that the deletion
     * completes before the checks.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void thePlusOnASongAddsItToANewPlaylist() {
        startApp();
        // The plus on row 1 opens the picker. Its positive button opens the name dialog, and
        // saving "Road" returns to the picker, which now lists Road with no tracks.
        row(MusicActivity.songList, 1).findViewById(R.id.img_add_playlist).performClick();
        SongListAdapter.playlistDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) SongListAdapter.addPlaylistDialog.findViewById(R.id.userInputDialog)).setText("Road");
        SongListAdapter.addPlaylistDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        androidx.appcompat.app.AlertDialog picker = SongListAdapter.playlistDialog;
        assertTrue(picker.isShowing());
        View road = item(picker, 0);
        assertEquals("Road", text(road, R.id.Playlist_name));
        assertEquals("Track : 0", text(road, R.id.track_list));

        // Choosing Road closes the picker and stores row 1's song, with path, file name, album id,
        // artist and duration taken from that song.
        road.findViewById(R.id.main_layout_playlistitem).performClick();
        assertFalse(picker.isShowing());
        Track track = db.getTracks(db.getPlaylists().get(0).id).get(0);
        assertEquals(SUNRISE, track.path);
        assertEquals("sunrise.mp3", track.fileName);
        assertEquals("2", track.albumId);
        assertEquals("Ann Lee", track.artist);
        assertEquals("241000", track.duration);

        // Reopening the picker from row 0 shows a count of 1; the delete icon removes the playlist
        // from both the list and the database.
        row(MusicActivity.songList, 0).findViewById(R.id.img_add_playlist).performClick();
        road = item(SongListAdapter.playlistDialog, 0);
        assertEquals("Track : 1", text(road, R.id.track_list));
        road.findViewById(R.id.img_del_playlist).performClick();
        assertEquals(0, ((ListView) SongListAdapter.playlistDialog.findViewById(R.id.lv_playlist)).getAdapter().getCount());
        assertTrue(db.getPlaylists().isEmpty());
    }

    @Test
    public void playlistsScreenOpensSelectsAndDeletesPlaylists() {
        Playlist road = playlist("Road", RAIN);
        Playlist calm = playlist("Calm");
        PlayListActivity screen = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_playlist);
        assertEquals("Road", text(row(list, 0), R.id.playlist_title));
        assertEquals("Track : 1", text(row(list, 0), R.id.playlist_counter));
        assertEquals("Track : 0", text(row(list, 1), R.id.playlist_counter));

        // A plain tap opens PlayListDetailActivity with the tapped playlist's id; touch with true
        // selects instead and starts action mode.
        touch(list, 1, false);
        Intent detail = nextStarted(screen);
        assertEquals(PlayListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(calm.id, detail.getIntExtra("Playlist_id", -1));

        touch(list, 0, true);
        assertNotNull(screen.actionMode);
        // Deleting Road also removes its tracks from the database, leaves one playlist and ends
        // action mode.
        screen.actionMenu.performIdentifierAction(R.id.action_delete, 0);
        confirm();
        assertEquals(1, screen.playlists.size());
        assertEquals("Calm", db.getPlaylists().get(0).name);
        assertTrue(db.getTracks(road.id).isEmpty());
        assertNull(screen.actionMode);
    }

    @Test
    public void unselectingTheLastPlaylistLeavesSelection() {
        playlist("Road");
        PlayListActivity screen = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_playlist);
        // Deselecting the only selected playlist leaves selection mode and ends action mode
        // without deleting anything.
        touch(list, 0, true);
        assertTrue(screen.inSelectionMode);
        touch(list, 0, false);
        assertFalse(screen.inSelectionMode);
        assertNull(screen.actionMode);
        assertEquals(1, db.getPlaylists().size());
    }

    @Test
    public void tappingATrackPlaysThePlaylistFromIt() {
        // A MusicActivity controller is built first so that its resumed screen can be checked at
        // the end.
        ActivityController<MusicActivity> music = Robolectric.buildActivity(MusicActivity.class).setup();
        Playlist road = playlist("Road", TIDES, RAIN);
        // Built only so the test can see that playing a track finishes this list screen too.
        PlayListActivity lists = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        PlayListDetailActivity detail = Robolectric.buildActivity(PlayListDetailActivity.class,
                new Intent().putExtra("Playlist_id", road.id)).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_playlist_detail);
        assertEquals(TIDES, text(row(list, 0), R.id.playlist_title));

        // Tapping the second track replaces the playback list with the playlist's two tracks at
        // index 1. The title comes from the file name, and album id "7" becomes the int 7. Both
        // playlist screens finish, and once MusicActivity resumes, the all-songs button carries an
        // animation.
        touch(list, 1, false);
        runService();
        assertEquals(2, PlaybackState.playlist.size());
        assertEquals(1, PlaybackState.currentIndex);
        assertEquals("rain.mp3", PlaybackState.playlist.get(1).getTitle());
        assertEquals(7, PlaybackState.playlist.get(1).getAlbumId());
        assertTrue(playing(RAIN));
        assertTrue(lists.isFinishing());
        assertTrue(detail.isFinishing());
        music.pause().resume();
        assertNotNull(music.get().findViewById(R.id.btnallsong).getAnimation());
    }

    @Test
    public void selectedTracksAreDeletedFromThePlaylist() {
        Playlist road = playlist("Road", TIDES, RAIN);
        PlayListDetailActivity detail = Robolectric.buildActivity(PlayListDetailActivity.class,
                new Intent().putExtra("Playlist_id", road.id)).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_playlist_detail);
        // Selecting the first track and deleting it leaves only RAIN, in both the adapter and the
        // database.
        touch(list, 0, true);
        detail.menu.performIdentifierAction(R.id.action_delete, 0);
        confirm();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(RAIN, db.getTracks(road.id).get(0).path);
        assertEquals(1, db.getTracks(road.id).size());
    }

    /**
     * Test activity that implements DialogHelper.ButtonListener and appends a word for each
     * callback, so the order of answers can be compared.
     */
    public static class Answers extends Activity implements DialogHelper.ButtonListener {
        final List<String> answers = new ArrayList<>();

        public void onPositiveClick(int which) {
            answers.add("positive");
        }

        public void onNegativeClick(int which) {
            answers.add("negative");
        }

        public void onNeutralClick(int which) {
            answers.add("neutral");
        }
    }

    @Test
    public void confirmDialogsReportEachAnswer() throws Exception {
        Answers screen = Robolectric.buildActivity(Answers.class).setup().get();
        DialogHelper dialogs = new DialogHelper(screen);
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int button : buttons) {
            // One dialog per button; each must close after its click and report to the matching
            // callback.
            dialogs.showDialog("Title", "Sure?", "Yes", "No", "Later", 1, false);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(button).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("positive", "negative", "neutral"), screen.answers);

        // The shorter overload gets an empty title and empty negative text. After a 300 ms real
        // sleep and idling, four dialogs have been shown in all. This last one hides its negative
        // button and cannot be cancelled.
        dialogs.showDialog("", "Sure?", "Yes", "", 1, false);
        Thread.sleep(300);
        idle();
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
