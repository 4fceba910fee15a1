/*
 * Shows a single full-screen button, built in code without a layout file, that starts MainActivity
 * with an explicit intent each time it is tapped.
 */
package mideria.photomusicplayer.mpalm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import mideria.photomusicplayer.MainActivity;

/**
 * The main screen that Back on the song list returns to: one button opens the player again.
 */
public class mpalmMainScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button openPlayer = new Button(this);
        openPlayer.setText("Photo Music Player");
        openPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras and no flags.
                startActivity(new Intent(mpalmMainScreen.this, MainActivity.class));
            }
        });
        setContentView(openPlayer);
    }
}
