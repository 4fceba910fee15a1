/*
 * A public-field row of the track table, one field per column, read by PlaylistDatabase.getTracks
 * and written by addTrack.
 */
package model;

/**
 * A song stored in a playlist. Apart from the ids, its values are kept as text: albumId and
 * duration parse as long values.
 */
public class Track {
    /**
     * The id is 0 until addTrack stores the generated row id, and deleteSong matches on it.
     */
    public int id;
    public int playlistId;
    public String path;
    public String fileName;
    public String albumId;
    public String artist;
    public String album;
    public String duration;
}
