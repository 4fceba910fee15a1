/*
 * Starts the app full screen. It records the screen width and the app folder in static fields,
 * then saves the bundled background image as "Original photo.png" on first run or loads the saved
 * copy on later runs. The image goes into PhotoMusicActivity.albumArt and MusicActivity is
 * started. Back must be pressed twice within two seconds to exit. A storage permission result with
 * code 111 opens MusicActivity if both permissions are granted and otherwise closes this screen.
 */
package mideria.photomusicplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    /**
     * These static fields are set in onCreate and read elsewhere; their values last until the next
     * onCreate overwrites them.
     */
    public static Activity currentActivity;
    public static File cameraImageFile;
    public static String appDirectoryPath;
    public static int screenWidth = 0;
    Display display;
    FileOutputStream outputStream;
    String pickCameraImageName = "Pick_camera_image";
    /**
     * Set by the first back press and cleared 2000 ms later by a posted runnable.
     */
    boolean exitPending = false;

    private void launchMusicActivity() {
        startActivity(new Intent(this, MusicActivity.class));
    }

    @Override
    public void onBackPressed() {
        if (this.exitPending) {
            // A second press inside the window exits; finishAffinity closes this task's whole
            // activity stack, not just this screen.
            super.onBackPressed();
            finishAffinity();
            return;
        }
        this.exitPending = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.exitPending = false;
            }
        }, 2000L);
    }

    @Override
    @SuppressLint({"WrongThread"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        currentActivity = this;
        this.display = getWindowManager().getDefaultDisplay();
        // Kept as the target width that decodeScaledBitmap uses on later runs.
        screenWidth = this.display.getWidth();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        appDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + PhotoMusicActivity.appName;
        File appDirectory = new File(appDirectoryPath);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cameraImageFile = new File(appDirectory, this.pickCameraImageName);
        }
        cameraImageFile = new File(appDirectory, this.pickCameraImageName);
        File originalPhotoFile = new File(appDirectoryPath, "Original photo.png");
        // Only the first run writes the file; PNG is lossless, so the quality argument of 100 has
        // no effect.
        if (!originalPhotoFile.exists()) {
            try {
                this.outputStream = new FileOutputStream(originalPhotoFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, this.outputStream);
                this.outputStream.flush();
                this.outputStream.close();
                // The full-size bitmap is kept on this path, while later runs get the version
                // scaled to screenWidth.
                PhotoMusicActivity.albumArt = bitmap;
            } catch (Exception e) {
                // When writing fails, albumArt is not set in this call.
                e.printStackTrace();
                try {
                    this.outputStream.close();
                } catch (Exception ignored) {
                }
            }
        } else {
            PhotoMusicActivity.albumArt = PhotoMusicActivity.decodeScaledBitmap(originalPhotoFile.getPath(), screenWidth);
        }
        // Runs on every creation, whether or not storage permissions are granted.
        startActivity(new Intent(this, MusicActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code goes to the default handling.
        if (requestCode != 111) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Map<String, Integer> perms = new HashMap<>();
        // Both start as PERMISSION_GRANTED, so a permission missing from the result counts as
        // granted. grantResults must be at least as long as permissions.
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        // Both values are unboxed from the map, so both keys must be present; the defaults put in
        // above make sure of that.
        if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Opens MusicActivity after a one-second delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.launchMusicActivity();
                }
            }, 1000L);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
