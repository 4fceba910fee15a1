/*
 * Backs the ListView in the choose-playlist dialog. Each row shows a playlist name and its track
 * count, a delete icon removes that playlist, and tapping the row adds the song held in
 * PhotoMusicActivity's static fields to that playlist. SongListAdapter fills those fields before
 * it opens the dialog, so they must be set before any row is tapped. After adding the track the
 * row closes SongListAdapter.playlistDialog.
 */
package app.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import database.PlaylistDatabase;
import mideria.photomusicplayer.PhotoMusicActivity;
import mideria.photomusicplayer.R;
import model.Playlist;
import model.Track;

public class PlaylistItemAdapter extends BaseAdapter{
    ArrayList<Playlist> playlists;
    LayoutInflater inflater;
    PlaylistDatabase database;
    int trackCount;
    Playlist playlist;
    PlaylistItemHolder holder;
    ArrayList<Track> tracks = new ArrayList<>();
    /**
     * playlists must be non-null, because getCount and getView call it directly.
     */
    public PlaylistItemAdapter(Context context,int itemResId,ArrayList<Playlist> playlists) {
        this.playlists = playlists;
        this.inflater = LayoutInflater.from(context);
        database = new PlaylistDatabase(context);
    }
    @Override
    public int getCount() {
        return playlists.size();
    }
    @Override
    public Playlist getItem(int position) {
        return playlists.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Item ids are list positions, so an id changes when a playlist above it is deleted.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row builds its holder once and stores it as the view's tag, and a recycled row
        // reads the holder back from that tag.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.playlistitem, parent, false);
            holder = new PlaylistItemHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.Playlist_name);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_del_playlist);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.main_layout_playlistitem);
            holder.trackCountText = (TextView) convertView.findViewById(R.id.track_list);
            convertView.setTag(holder);
        } else {
            holder = (PlaylistItemHolder) convertView.getTag();
        }

        // playlist, tracks and trackCount are fields, so after binding they describe the row bound
        // last, not any particular row.
        this.playlist = playlists.get(position);
        this.tracks = database.getTracks(this.playlist.id);
        this.trackCount = this.tracks.size();

        holder.nameText.setText(this.playlist.name);
        holder.trackCountText.setText("Track : "+String.valueOf(this.trackCount));


        // The listener uses the position captured at bind time. After the delete the list is
        // reloaded from the database and notifyDataSetChanged makes the ListView rebind every row
        // against the new list.
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                database.deletePlaylist(playlists.get(position));
                playlists = database.getPlaylists();
                notifyDataSetChanged();
            }
        });


        // Adds the song picked in the list to this playlist
        holder.layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // albumId and duration arrive as strings because SongListAdapter stores them with
                // String.valueOf.
                Track track = new Track();
                track.path = PhotoMusicActivity.songPath;
                track.fileName = PhotoMusicActivity.songFileName;
                track.albumId = PhotoMusicActivity.songAlbumId;
                track.artist = PhotoMusicActivity.songArtist;
                track.album = PhotoMusicActivity.albumName;
                track.duration = PhotoMusicActivity.songDuration;
                // The playlist id ties the new track row to the playlist that was tapped.
                track.playlistId = playlists.get(position).id;
                database.addTrack(track);
                // The dialog is closed only if it has been created, which happens in
                // SongListAdapter.showPlaylistDialog.
                if(SongListAdapter.playlistDialog!=null){SongListAdapter.playlistDialog.dismiss();}
            }
        });

        return convertView;
    }
    /**
     * Caches the row's views and is stored in the row's tag.
     */
    private class PlaylistItemHolder {
        TextView nameText;
        TextView trackCountText;
        ImageView deleteButton;
        RelativeLayout layout;
    }
}
