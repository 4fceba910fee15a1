/*
 * Binds songs to RecyclerView rows and runs both playback start and the playlist dialogs from row
 * taps. Tapping a row records its index in PlaybackState, starts SongService or signals the player
 * handler, and switches MusicActivity's static views to the now-playing layout. The add icon
 * copies the song's fields into PhotoMusicActivity's static slots and opens showPlaylistDialog,
 * whose PlaylistItemAdapter reads those slots. showAddPlaylistDialog creates a playlist and then
 * reopens that list. Both dialogs are kept in static fields so that other classes can close them.
 */
package app.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import database.PlaylistDatabase;
import mideria.photomusicplayer.MusicActivity;
import mideria.photomusicplayer.PhotoMusicActivity;
import mideria.photomusicplayer.R;
import mideria.photomusicplayer.utils.PlaybackState;
import mideria.photomusicplayer.utils.ServiceUtils;
import mideria.photomusicplayer.utils.SongService;
import model.Playlist;
import model.Song;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {
    public static AlertDialog addPlaylistDialog;
    /**
     * PlaylistItemAdapter dismisses this dialog after it adds a track, so it must point at the
     * dialog that is showing.
     */
    public static AlertDialog playlistDialog;
    ArrayList<Song> songs;
    PlaylistDatabase database;
    /**
     * The last playlist created from the name dialog, given only a name before it is saved.
     */
    Playlist pendingPlaylist;
    ArrayList<Playlist> playlists = new ArrayList<Playlist>();
    Context context;
    LayoutInflater inflater;
    /**
     * Starts false, so the first tap always calls startService, and each tap then refreshes it
     * from ServiceUtils.isServiceRunning.
     */
    boolean serviceRunning;
    public SongListAdapter(Context context, ArrayList<Song> songs) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.songs = songs;
        database = new PlaylistDatabase(this.context);
    }
    @Override
    public int getItemCount() {
        return songs.size();
    }
    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        Song CurrentSong = this.songs.get(position);
        // When there is no album art, the image is cleared before the fallback background is set,
        // so a recycled row does not keep the previous song's bitmap.
        Bitmap bitmap= ServiceUtils.loadAlbumArt(context,CurrentSong.getAlbumId());
        if(bitmap!=null) {
            holder.thumbnail.setImageBitmap(bitmap);
        } else {
            holder.thumbnail.setImageDrawable(null);
            holder.thumbnail.setBackgroundResource(R.drawable.music_list);
        }
        // Any bind closes MusicActivity's menu if it is open, so scrolling the list also dismisses
        // it.
        if (mideria.photomusicplayer.MusicActivity.menu.isOpened()) {
            mideria.photomusicplayer.MusicActivity.menu.close(true);
        }
        holder.titleText.setText(CurrentSong.toString());
        holder.artistText.setText(CurrentSong.getArtist()+" - "+CurrentSong.getAlbum());
        holder.durationText.setText(ServiceUtils.formatDuration(CurrentSong.getDuration()));
        // The add-to-playlist icon is hidden while PhotoMusicActivity.isNavigating is true and
        // shown otherwise, and both cases are set because rows are recycled.
        if (PhotoMusicActivity.isNavigating) {
            holder.addToPlaylistButton.setVisibility(View.GONE);
        } else {
            holder.addToPlaylistButton.setVisibility(View.VISIBLE);
        }

        // position is captured when the row is bound and is used to read the song at tap time.
        holder.addToPlaylistButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (mideria.photomusicplayer.MusicActivity.menu.isOpened()) {
                    mideria.photomusicplayer.MusicActivity.menu.close(true);
                }
                // PlaylistItemAdapter reads these static slots back to build a Track.
                PhotoMusicActivity.songFileName = songs.get(position).getFileName();
                // albumId and duration are turned into strings here because the static slots are
                // strings and Track stores them the same way.
                PhotoMusicActivity.songPath = songs.get(position).getPath();
                PhotoMusicActivity.songAlbumId = String.valueOf(songs.get(position).getAlbumId());
                PhotoMusicActivity.songArtist = songs.get(position).getArtist();
                PhotoMusicActivity.albumName = songs.get(position).getAlbum();
                PhotoMusicActivity.songDuration = String.valueOf(songs.get(position).getDuration());
                // The dialog is opened only after every slot is filled, because its rows build a
                // Track from these values when tapped.
                showPlaylistDialog();
            }
        });
        holder.mainLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Log.d("TAG","TAG Tapped INOUT(IN)");
                if (mideria.photomusicplayer.MusicActivity.menu.isOpened()) {
                    mideria.photomusicplayer.MusicActivity.menu.close(true);
                }
                // The new index and unpaused state are set before notifyDataSetChanged, so the
                // rebind moves the loader to the tapped row.
                PlaybackState.paused=false;
                PlaybackState.currentIndex = position;
                notifyDataSetChanged();
                // A new index goes either through startService or as an empty message to the
                // player handler, which is expected to read PlaybackState.currentIndex.
                if(!serviceRunning) {
                    context.startService(new Intent(context, SongService.class));
                } else {
                    PlaybackState.playerHandler.sendMessage(PlaybackState.playerHandler.obtainMessage());
                }
                // The flag is re-checked after the tap, so the next tap picks its branch from the
                // service's actual state.
                serviceRunning = ServiceUtils.isServiceRunning(SongService.class.getName(), context);
                // The list is hidden and the seek area is shown, and the now-playing views are
                // refreshed from PhotoMusicActivity.albumArt and MusicActivity's update methods.
                mideria.photomusicplayer.MusicActivity.songList.setVisibility(View.GONE);
                mideria.photomusicplayer.MusicActivity.seekLayout.setVisibility(View.VISIBLE);
                mideria.photomusicplayer.MusicActivity.profileImage.setImageBitmap(PhotoMusicActivity.albumArt);
                mideria.photomusicplayer.MusicActivity.updateNowPlaying();
                mideria.photomusicplayer.MusicActivity.updatePlayPauseButtons();
                Log.d("TAG","TAG Tapped INOUT(OUT)");
            }
        });

        // The loader marks the row that is currently playing
        if (PlaybackState.currentIndex == position && !PlaybackState.paused ) {
            // A current row that is paused also hides the loader. A change to either flag shows
            // only after the rows are rebound.
            holder.loader.setVisibility(View.VISIBLE);

        }else {
            holder.loader.setVisibility(View.GONE);
        }
    }
    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching applies the RecyclerView's layout
        // parameters to the row.
        View view = inflater.inflate(R.layout.listitem,parent,false);
        return new SongViewHolder(view);
    }
    public class SongViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView artistText;
        ImageView addToPlaylistButton;
        RelativeLayout mainLayout;
        com.wang.avi.AVLoadingIndicatorView loader;
        ImageView thumbnail;
        TextView durationText;
        public SongViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(com.appnext.core.R.id.title);
            artistText = (TextView) view.findViewById(R.id.artist);
            durationText = (TextView) view.findViewById(R.id.duration);
            addToPlaylistButton =(ImageView) view.findViewById(R.id.img_add_playlist);
            mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
            thumbnail = (ImageView) view.findViewById(R.id.thumb);
            loader = (AVLoadingIndicatorView) view.findViewById(R.id.avi_loader);
        }
    }
    /**
     * The name dialog cannot be dismissed by tapping outside it. Create saves a playlist under the
     * typed name, which may be empty, then reopens the playlist list so the new entry appears.
     */
    public void showAddPlaylistDialog() {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_addplaylist, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(dialogView);
        final EditText input = (EditText) dialogView.findViewById(R.id.userInputDialog);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                String playlistName = input.getText().toString();
                pendingPlaylist = new Playlist();
                pendingPlaylist.name = playlistName;
                // The playlist is saved before the list dialog reloads from the database, which is
                // why the new entry is included.
                database.addPlaylist(pendingPlaylist);
                dialogBox.cancel();
                showPlaylistDialog();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.cancel();
            }
        });
        addPlaylistDialog = alertDialogBuilder.create();
        addPlaylistDialog.show();
    }
    /**
     * Reloads playlists from the database and gives the dialog a new PlaylistItemAdapter on each
     * call, so the list reflects the latest creates and deletes.
     */
    public void showPlaylistDialog() {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_showplaylist, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(dialogView);
        playlists = database.getPlaylists();
        ListView listView = (ListView) dialogView.findViewById(R.id.lv_playlist);
        PlaylistItemAdapter adapter = new PlaylistItemAdapter(context, R.layout.playlistitem,playlists);
        listView.setAdapter(adapter);
        alertDialogBuilder.setCancelable(false);
        // NewCreate opens the name dialog first and then closes this list, and Create on the name
        // dialog builds a fresh list afterward.
        alertDialogBuilder.setPositiveButton("NewCreate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                showAddPlaylistDialog();
                dialogBox.cancel();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int id) {
                dialogBox.cancel();
            }
        });
        // The static field is replaced on each call, so it always refers to the dialog opened
        // last.
        playlistDialog = alertDialogBuilder.create();
        playlistDialog.show();
    }
}
