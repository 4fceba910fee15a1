/*
 * A mutable holder for one media-store song, filled through its setters by ServiceUtils.loadSongs.
 * Unlike Track, it keeps albumId and duration as numbers. toString returns the title alone, so
 * changing it changes what the song row shows and how the playing song is found.
 */
package model;

/**
 * A song of the device's media store, or of a playlist loaded into the player queue.
 */
public class Song {
    private String path;
    private String title;
    private String fileName;
    private String artist;
    private String album;
    /**
     * The media store's album id; ServiceUtils.loadAlbumArt appends it to the album-art URI.
     */
    private long albumId;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The title: the song row shows it, and the "All songs" button finds the playing song by it.
     */
    @Override
    public String toString() {
        return title;
    }
}
