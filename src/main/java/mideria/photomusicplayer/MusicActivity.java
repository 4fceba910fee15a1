/*
 * Shows the song list and a mini player for the song in PlaybackState.playlist at
 * PlaybackState.currentIndex, and lets the user swap the list for a seek arc, step through songs,
 * open playlists, or pick a gallery photo as the screen art. The views sit in static fields so the
 * static updateNowPlaying and updatePlayPauseButtons can refresh the screen from outside an
 * instance. onCreate must find the views before any listener or adapter touches them, and onResume
 * rebuilds the adapter from PlaybackState.playlist and installs the handler that feeds timing
 * values to the screen. A picked photo is copied to MainActivity.cameraImageFile, cropped, decoded
 * into PhotoMusicActivity.albumArt and saved as a PNG.
 */
package mideria.photomusicplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.playlist.SongListAdapter;
import mideria.photomusicplayer.crop.CropImage;
import mideria.photomusicplayer.mpalm.mpalmMainScreen;
import mideria.photomusicplayer.utils.PlaybackController;
import mideria.photomusicplayer.utils.PlaybackState;
import mideria.photomusicplayer.utils.SeekArc;
import mideria.photomusicplayer.utils.ServiceUtils;
import mideria.photomusicplayer.utils.SongService;
import model.Song;

public class MusicActivity extends AppCompatActivity {

    /**
     * Static view references hold the views of the most recently created instance, set in
     * findViews; the static refresh methods below read them, so they must not run before onCreate
     * has called findViews.
     */
    public static SongListAdapter songAdapter;
    public static RecyclerView songList;
    public static CircleImageView profileImage;
    public static SeekArc seekArc;
    public static RelativeLayout seekLayout;
    public static Activity currentActivity;
    public static FloatingActionMenu menu;
    static LinearLayout playingSongLayout;
    static TextView nowPlayingText;
    static ImageView albumArt, btnPlay, btnPause, btnNext, btnPrevious, btnShuffle, btnAllSong;
    static Context appContext;
    /**
     * Replaced, not filled, by reloadSongs and onResume; setupSongList hands whichever list is
     * current to a new adapter.
     */
    ArrayList<Song> songs = new ArrayList<Song>();
    RelativeLayout mainLayout;
    LinearLayoutManager layoutManager;
    TextView durationText, bufferDurationText;
    String playListName = "play_list";
    ImageView backButton;
    Animation blinkAnimation;
    /**
     * Set in onCreate and again in onResume; the crop result uses the last value to decide whether
     * to stop the song service.
     */
    Boolean serviceRunning;
    private FloatingActionButton playlistButton;
    private FloatingActionButton galleryButton;

    /**
     * Shows exactly one of the two buttons: the play button while PlaybackState.paused is true,
     * otherwise the pause button.
     */
    public static void updatePlayPauseButtons() {
        if (PlaybackState.paused) {
            btnPause.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
        } else {
            btnPause.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
        }
    }

    public static void refreshPlayback() {
        updateNowPlaying();
        updatePlayPauseButtons();
    }

    /**
     * Any lookup failure is printed and the remaining fields stay null, so later listener setup
     * would fail on them.
     */
    private void findViews() {
        try {
            mainLayout = findViewById(R.id.main_layout_musiclist);
            nowPlayingText = findViewById(R.id.textNowPlaying);
            RelativeLayout miniPlayerLayout = findViewById(R.id.mini_player_layout);
            songList = findViewById(R.id.listViewMusic);
            seekArc = findViewById(R.id.seekArc);
            seekLayout = findViewById(R.id.seek_layout);
            profileImage = findViewById(R.id.profile_image);

            RelativeLayout musicListLayout = findViewById(R.id.linearLayoutMusicList);
            btnPause = findViewById(R.id.btnPause);
            btnPlay = findViewById(R.id.btnPlay);
            btnShuffle = findViewById(R.id.btnshuffle);
            playingSongLayout = findViewById(R.id.linearLayoutPlayingSong);
            bufferDurationText = findViewById(R.id.textBufferDuration);
            durationText = findViewById(R.id.textDuration);
            albumArt = findViewById(R.id.imageViewAlbumArt);
            btnNext = findViewById(R.id.btnNext);
            btnPrevious = findViewById(R.id.btnPrevious);
            btnAllSong = findViewById(R.id.btnallsong);
            backButton = (ImageView) findViewById(R.id.back);
            menu = findViewById(R.id.menu_item_menu);
            playlistButton = findViewById(R.id.menu_playlist);
            galleryButton = findViewById(R.id.menu_gallery);
            TextView title = findViewById(R.id.title_text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over the current songs list each call, so calling it after songs is
     * reassigned is what makes the list show the new data.
     */
    private void setupSongList() {
        songAdapter = new SongListAdapter(this, this.songs);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        songList.setHasFixedSize(true);
        songList.setLayoutManager(layoutManager);
        songList.setAdapter(songAdapter);

        //Seek bar
        seekArc.setOnSeekArcChangeListener(new SeekArc.SeekArcListener() {
            // Remembers the last value from onProgressChanged, so seeking happens once when the
            // finger lifts rather than on every drag step.
            int progress;


            @Override
            public void onStopTrackingTouch(SeekArc arg0) {
                SongService.seekToPercent(this.progress);
            }

            @Override
            public void onStartTrackingTouch(SeekArc arg0) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromuser) {
                this.progress = progress;
                Log.e("Progress value:", "" + progress);

            }
        });
    }

    private void setupClickListeners() {

        albumArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menu.isOpened()) {
                    menu.close(true);
                }
                // Toggles between the song list and the seek view; when the seek view is shown,
                // its round image takes the current PhotoMusicActivity.albumArt.
                if (seekLayout.getVisibility() == View.VISIBLE) {

                    seekLayout.setVisibility(View.GONE);
                    songList.setVisibility(View.VISIBLE);


                } else {
                    songList.setVisibility(View.GONE);
                    seekLayout.setVisibility(View.VISIBLE);

                    profileImage.setImageBitmap(PhotoMusicActivity.albumArt);

                }
            }
        });
        // Returns to the full song list: stops the blink started in onResume, clears the
        // navigating flag and reloads the device songs into the playlist.
        btnAllSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menu.isOpened()) {
                    menu.close(true);
                }
                btnAllSong.setBackgroundResource(R.drawable.ic_playlist);
                songList.setVisibility(View.VISIBLE);
                seekLayout.setVisibility(View.GONE);
                btnAllSong.clearAnimation();


                // Read before reloadSongs so the current song can be found again in the new list
                // by its title.
                String currentPlayingSong = nowPlayingText.getText().toString();
                reloadSongs();
                PhotoMusicActivity.isNavigating = false;


                // The first song whose title occurs in the now-playing text wins; for text "Intro
                // Band-Live" a song titled "Intro" matches, its index becomes currentIndex and the
                // list scrolls it to the top.
                for (int i = 0; i < songs.size(); i++) {
                    if (currentPlayingSong.contains(songs.get(i).getTitle())) {
                        PlaybackState.currentIndex = i;
                        layoutManager.scrollToPositionWithOffset(
                                PlaybackState.currentIndex, 0);
                        songAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        // Each playback button forwards to PlaybackController and then redraws the list so row
        // state follows the new current song.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PlaybackController.play(MusicActivity.this);
                songAdapter.notifyDataSetChanged();
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PlaybackController.pause(MusicActivity.this);
                songAdapter.notifyDataSetChanged();

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PlaybackController.skipToNext(MusicActivity.this);
                songAdapter.notifyDataSetChanged();
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PlaybackController.skipToPrevious(MusicActivity.this);
                songAdapter.notifyDataSetChanged();
            }
        });


        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PlaybackController.shuffle(MusicActivity.this);
                songAdapter.notifyDataSetChanged();
            }
        });

        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlaylistScreen();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    //Open Image Editor
    private void startCropImage() {
        // Hands the copied gallery image to the crop screen with request code 3, which
        // onActivityResult handles below.
        Intent intent = new Intent(MusicActivity.this, CropImage.class);
        intent.putExtra("image-path", MainActivity.cameraImageFile.getPath());
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, 3);
    }

    /**
     * Reads the current song from the shared playback state; any exception, such as an index
     * outside the playlist, is printed and the rest of the update is skipped.
     */
    public static void updateNowPlaying() {
        //show song information for current song
        try {
            Song currentSong = PlaybackState.playlist.get(
                    PlaybackState.currentIndex);
            String currentTitle = currentSong.getTitle();
            String currentArtist = currentSong.getArtist();
            String currentAlbum = currentSong.getAlbum();
            // Text is title, space, artist, dash, album: title "Intro", artist "Band", album
            // "Live" gives "Intro Band-Live".
            nowPlayingText.setText(currentTitle + " " + currentArtist + "-" + currentAlbum);

            Bitmap albumImage = ServiceUtils.loadAlbumArt(appContext, currentSong.getAlbumId());

            // Falls back to the default art when loadAlbumArt returns null, so the view never
            // keeps the previous song's picture in that case.
            if (albumImage != null) {
                albumArt.setBackgroundDrawable(new BitmapDrawable(albumImage));
            } else {
                albumArt.setBackgroundDrawable(new BitmapDrawable(ServiceUtils.defaultAlbumArt(appContext)));
            }
            playingSongLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes MainActivity if one is recorded, starts mpalmMainScreen, then finishAffinity closes
     * the remaining activities of this task.
     */
    private void returnToMainScreen() {
        Activity mainActivity = MainActivity.currentActivity;
        if (mainActivity != null) {
            mainActivity.finish();
        }
        Intent intent = new Intent(MusicActivity.this, mpalmMainScreen.class);
        startActivity(intent);
        finishAffinity();
        finish();
    }

    private void startPlayListActivity() {
        Intent intent = new Intent(MusicActivity.this, PlayListActivity.class);
        startActivity(intent);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the gallery pick; the chosen image is copied into
        // MainActivity.cameraImageFile before cropping, so the crop screen works on a local file.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Both streams are closed by the try-with-resources block even when the copy
                // throws; a failed copy never reaches startCropImage.
                try (InputStream is = getContentResolver().openInputStream(data.getData());
                     FileOutputStream os = new FileOutputStream(MainActivity.cameraImageFile)) {

                    PhotoMusicActivity.copyStream(is, os);
                    os.close();
                    is.close();
                    startCropImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

        //Crop result
        if (requestCode == 3) {
            // Request code 3 is the crop result; it only proceeds when the result carries an
            // image-path extra.
            if (resultCode == RESULT_OK) {
                String resultPath = data.getStringExtra("image-path");
                if (resultPath != null) {
                    // Decodes the file at MainActivity.cameraImageFile scaled to the screen width
                    // and stores it as the shared art that onResume and the seek view use.
                    Bitmap bit = PhotoMusicActivity.decodeScaledBitmap(MainActivity.cameraImageFile.getPath(), MainActivity.screenWidth);
                    PhotoMusicActivity.albumArt = bit;
                    // Any earlier file of this name is deleted first, then the bitmap is written
                    // as PNG at quality 100.
                    File file = new File(MainActivity.appDirectoryPath, "Original photo.png");
                    if (file.exists()) {
                        file.delete();
                    }
                    try (FileOutputStream os = new FileOutputStream(file)) {
                        bit.compress(Bitmap.CompressFormat.PNG, 100, os);
                        os.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // When the song service was running at the last check, playback is paused and
                    // the service stopped.
                    if (serviceRunning) {
                        PlaybackController.pause(this);
                        Intent i = new Intent(appContext, SongService.class);
                        stopService(i);
                    }


                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; returnToMainScreen then opens the main
        // screen.
        super.onBackPressed();
        returnToMainScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_music_list);
            // appContext and currentActivity are set before anything else so the static helpers
            // have a context from the first call.
            appContext = this;
            currentActivity = this;

            findViews();

            // When no song service is running, the device songs are loaded into the playlist here;
            // otherwise the existing playlist is kept for onResume.
            serviceRunning = ServiceUtils.isServiceRunning(SongService.class.getName(), this);
            if (!serviceRunning) {
                reloadSongs();
            }
            setupClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // While the navigating flag is set, the all-songs button blinks: alpha 0 to 1 over 80
            // ms after a 20 ms offset, reversing forever until its click handler clears it.
            if (PhotoMusicActivity.isNavigating) {
                blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
                blinkAnimation.setDuration(80);
                blinkAnimation.setStartOffset(20);
                blinkAnimation.setRepeatMode(Animation.REVERSE);
                blinkAnimation.setRepeatCount(Animation.INFINITE);
                btnAllSong.startAnimation(blinkAnimation);
                btnAllSong.setBackgroundResource(R.drawable.ic_playlist);

            }

            // Points songs at the shared playlist and rebuilds the adapter each resume, so changes
            // made elsewhere show up.
            songs = PlaybackState.playlist;
            setupSongList();

            if (PhotoMusicActivity.albumArt != null) {
                mainLayout.setBackground(new BitmapDrawable(getResources(), PhotoMusicActivity.albumArt));
            }
            try {
                serviceRunning = ServiceUtils.isServiceRunning(SongService.class.getName(), this);
                if (serviceRunning) {
                    updateNowPlaying();
                } else {
                    playingSongLayout.setVisibility(View.GONE);
                }
                updatePlayPauseButtons();
                // msg.obj must be an Integer array of at least three entries: [0] goes to the
                // buffer text, [1] to the duration text, both formatted, and [2] is the seek arc
                // progress.
                PlaybackState.uiHandler = (new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        Integer[] countDurationBuffer = (Integer[]) msg.obj;
                        bufferDurationText.setText(ServiceUtils.formatDuration(countDurationBuffer[0]));
                        durationText.setText(ServiceUtils.formatDuration(countDurationBuffer[1]));
                        seekArc.setProgress(countDurationBuffer[2]);
                    }
                });

                // Each resume starts with the list visible and the seek view hidden.
                songList.setVisibility(View.VISIBLE);
                seekLayout.setVisibility(View.GONE);

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result comes back to onActivityResult with request code 2.
     */
    public void pickImageFromGallery() {
        Intent gallIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallIntent.setType("image/*");
///Open gallery
        startActivityForResult(gallIntent, 2);
    }

    public void openPlaylistScreen() {
        startPlayListActivity();
    }


    /**
     * Loads the device songs, empties the previous shared playlist in place if it has any items,
     * then makes the new list the shared playlist and rebuilds the adapter.
     */
    public void reloadSongs() {

        this.songs = ServiceUtils.loadSongs(MusicActivity.this);
        if (PlaybackState.playlist.size() > 0) {
            PlaybackState.playlist.clear();
        }
        PlaybackState.playlist = songs;
        setupSongList();
    }

}
