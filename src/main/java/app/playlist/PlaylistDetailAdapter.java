/*
 * Lists tracks in a RecyclerView, showing each track's path as its title and switching the row to
 * the highlighted background when the track is in the selected list. As in PlaylistAdapter, the
 * constructor stores both lists in static fields, so all instances share the lists last passed in.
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

import mideria.photomusicplayer.R;
import model.Track;

public class PlaylistDetailAdapter extends RecyclerView.Adapter<PlaylistDetailAdapter.TrackViewHolder> {
    public static ArrayList<Track> tracks;
    public static ArrayList<Track> selectedTracks;
    private Activity activity;
    /**
     * The lists are stored by reference, and a later change by the caller shows after the adapter
     * is notified.
     */
    public PlaylistDetailAdapter(Activity activity, ArrayList<Track> tracks, ArrayList<Track> selectedTracks) {
        this.tracks = tracks;
        this.selectedTracks = selectedTracks;
        this.activity=activity;
    }
    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_list_detail,null);
        TrackViewHolder viewHolder = new TrackViewHolder(v);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(TrackViewHolder holder, int position) {
        // The path, not the file name, is what the row displays.
        Track track= tracks.get(position);
        holder.titleText.setText(track.path);
        // Membership uses the list's contains, which compares Track objects with equals.
        boolean isInSelectedTrack = selectedTracks.contains(track);
        if(isInSelectedTrack) {
            holder.mainLayout.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.add_playlist_bg_h)); // highlighted
        } else {
            holder.mainLayout.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.add_playlist_bg)); // default
        }
    }
    @Override
    public int getItemCount() {
        // A null tracks list gives zero rows instead of an exception.
        if(tracks!=null){return tracks.size();}else{return 0;}
    }
    /**
     * The holder registers itself as the click listener for the whole row view.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView titleText;
        RelativeLayout mainLayout;
        public TrackViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.playlist_title);
            ImageView iconImage = (ImageView) view.findViewById(R.id.Track_icon);
            mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
        }
    }
}
