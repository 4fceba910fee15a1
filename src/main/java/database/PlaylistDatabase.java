/*
 * Stores playlists and their tracks in a two-table SQLite database, "playlist" and "track", where
 * each track row points at its playlist through playlist_id. Adding a playlist or a track writes
 * the generated row id back into the object passed in, and the delete methods later match rows by
 * that id. Reads build fresh lists and order rows by id, which is insertion order under
 * AUTOINCREMENT. Deleting a playlist removes its track rows first and then the playlist row
 * itself.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.Playlist;
import model.Track;

/**
 * The user's playlists and their tracks.
 */
public class PlaylistDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "playlists.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * helper call onUpgrade on an existing database instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    public PlaylistDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not yet exist. The schema declares no
        // foreign key on track.playlist_id, so nothing ties track rows to a playlist except
        // deletePlaylist removing them explicitly.
        db.execSQL("CREATE TABLE playlist (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE track (id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                + " path TEXT, file_name TEXT, album_id TEXT, artist TEXT, album TEXT, duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Playlist> getPlaylists() {
        ArrayList<Playlist> playlists = new ArrayList<>();
        // Columns are read by position below, so indices 0 and 1 must follow this projection's
        // order.
        Cursor cursor = getReadableDatabase().query("playlist", new String[] {"id", "name"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            Playlist playlist = new Playlist();
            playlist.id = cursor.getInt(0);
            playlist.name = cursor.getString(1);
            playlists.add(playlist);
        }
        cursor.close();
        return playlists;
    }

    public void addPlaylist(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.name);
        // insert returns the new row id, or -1 when the insert fails, and that value is stored on
        // the Playlist as an int.
        playlist.id = (int) getWritableDatabase().insert("playlist", null, values);
    }

    /**
     * Its tracks go with it.
     */
    public void deletePlaylist(Playlist playlist) {
        String[] id = {String.valueOf(playlist.id)};
        SQLiteDatabase db = getWritableDatabase();
        // Both deletes share one argument array: tracks are matched by playlist_id and the
        // playlist by its own id.
        db.delete("track", "playlist_id = ?", id);
        db.delete("playlist", "id = ?", id);
    }

    public ArrayList<Track> getTracks(int playlistId) {
        ArrayList<Track> tracks = new ArrayList<>();
        // The eight columns are read by index 0 to 7 below, so this projection and the getter
        // indices must change together. Only rows of the given playlist come back, oldest first;
        // an unknown id gives an empty list.
        Cursor cursor = getReadableDatabase().query("track",
                new String[] {"id", "playlist_id", "path", "file_name", "album_id", "artist", "album", "duration"},
                "playlist_id = ?", new String[] {String.valueOf(playlistId)}, null, null, "id");
        while (cursor.moveToNext()) {
            Track track = new Track();
            track.id = cursor.getInt(0);
            track.playlistId = cursor.getInt(1);
            track.path = cursor.getString(2);
            track.fileName = cursor.getString(3);
            track.albumId = cursor.getString(4);
            track.artist = cursor.getString(5);
            track.album = cursor.getString(6);
            track.duration = cursor.getString(7);
            tracks.add(track);
        }
        cursor.close();
        return tracks;
    }

    public void addTrack(Track track) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", track.playlistId);
        values.put("path", track.path);
        values.put("file_name", track.fileName);
        values.put("album_id", track.albumId);
        values.put("artist", track.artist);
        values.put("album", track.album);
        values.put("duration", track.duration);
        // As in addPlaylist, the generated id is kept on the Track so deleteSong can later remove
        // exactly this row.
        track.id = (int) getWritableDatabase().insert("track", null, values);
    }

    /**
     * Removes this one track from its playlist.
     */
    public void deleteSong(Track track) {
        // Matching is by the row id alone, so a Track that was never inserted still has id 0 and
        // matches nothing, because AUTOINCREMENT ids start at 1.
        getWritableDatabase().delete("track", "id = ?", new String[] {String.valueOf(track.id)});
    }
}
