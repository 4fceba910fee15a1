/*
 * Shows each playlist in a RecyclerView row with its name, its track count from the playlist
 * database and a highlighted background when it is in the selected list. The constructor stores
 * both lists in static fields, so every instance reads the lists of the most recently constructed
 * adapter. Binding queries the database for each row it binds.
 */
package app.playlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import database.PlaylistDatabase;
import mideria.photomusicplayer.R;
import model.Playlist;
import model.Track;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    public static ArrayList<Playlist> playlists;
    public static ArrayList<Playlist> selectedPlaylists;
    private Activity activity;
    private ArrayList<Track> items = new ArrayList<>();
    PlaylistDatabase database;
    /**
     * Both list arguments are kept by reference, so the caller's later changes to them appear on
     * the next bind.
     */
    public PlaylistAdapter(Activity activity, ArrayList<Playlist> playlists, ArrayList<Playlist> selectedPlaylists) {
        this.playlists = playlists;
        this.selectedPlaylists = selectedPlaylists;
        this.activity=activity;
        database = new PlaylistDatabase(this.activity);
    }
    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_list,null);
        PlaylistViewHolder viewHolder = new PlaylistViewHolder(v);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        Playlist playlist= playlists.get(position);
        // The tracks are fetched only to be counted; items ends up holding just the tracks of the
        // last row bound.
        items = database.getTracks(playlist.id);
        holder.titleText.setText(playlist.name);
        holder.counterText.setText("Track : "+items.size());
        // The highlight depends on how contains matches Playlist objects through their equals
        // method, and an unchanged object always matches.
        boolean isInSelectedPlaylists = selectedPlaylists.contains(playlist);
        // Both branches set a background, so a recycled row never keeps the previous playlist's
        // highlight.
        if(isInSelectedPlaylists) {
            holder.mainLayout.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.add_playlist_bg_h));
        } else {
            holder.mainLayout.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.add_playlist_bg));
        }
    }
    @Override
    public int getItemCount() {
        // A null playlists list is treated as an empty list and shows no rows.
        if(playlists!=null){return playlists.size();}else{return 0;}
    }
    /**
     * Holds the row's title, counter and background views so that binding does not search the
     * layout again.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleText;
        protected TextView counterText;
        RelativeLayout mainLayout;
        public PlaylistViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.playlist_title);
            counterText = (TextView) view.findViewById(R.id.playlist_counter);
            ImageView iconImage = (ImageView) view.findViewById(R.id.playlist_icon);
            mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        }
    }
}
