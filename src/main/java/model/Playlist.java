/*
 * A row of the playlist table: its generated id and its name.
 */
package model;

public class Playlist {
    /**
     * The id is 0 until PlaylistDatabase.addPlaylist stores the generated row id.
     */
    public int id;
    public String name;
}
