package mideria.photomusicplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    public static Activity currentActivity;
    public static File cameraImageFile;
    public static String appDirectoryPath;
    public static int screenWidth = 0;
    Display display;
    FileOutputStream outputStream;
    String pickCameraImageName = "Pick_camera_image";
    boolean exitPending = false;

    private void launchMusicActivity() {
        startActivity(new Intent(this, MusicActivity.class));
    }

    /**
     * A second BACK within 2000 ms exits every activity in the task; the first press only arms the
     * flag and shows a short toast.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        if (this.exitPending) {
            super.onBackPressed();
            finishAffinity();
            return;
        }
        this.exitPending = true;
        Toast.makeText(this, "Please click BACK again to exit", 0).show();
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                MainActivity.this.exitPending = false;
            }
        }, 2000L);
    }

    @Override
    @SuppressLint({"WrongThread"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView, or the framework throws.
        requestWindowFeature(1);
        // FLAG_FULLSCREEN.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_home);
        currentActivity = this;
        AnimationUtils.loadAnimation(this, R.anim.viewpush);
        this.display = getWindowManager().getDefaultDisplay();
        this.display.getHeight();
        // Later used to scale the saved photo on decode.
        screenWidth = this.display.getWidth();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        appDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + PhotoMusicActivity.appName;
        File appDirectory = new File(appDirectoryPath);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        String str = Environment.getExternalStorageState();
        if (!"mounted".equals(str)) {
            cameraImageFile = new File(appDirectory, this.pickCameraImageName);
        }
        // Assigned whatever the storage state is.
        cameraImageFile = new File(appDirectory, this.pickCameraImageName);
        File originalPhotoFile = new File(appDirectoryPath, "Original photo.png");
        // The first run writes the bundled bg image as PNG, where quality 100 is ignored, and uses
        // the full bitmap. Later runs decode the file scaled to screenWidth. albumArt is set only
        // if the write finishes without an exception.
        if (!originalPhotoFile.exists()) {
            try {
                this.outputStream = new FileOutputStream(originalPhotoFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, this.outputStream);
                this.outputStream.flush();
                this.outputStream.close();
                PhotoMusicActivity.albumArt = bitmap;
            } catch (Exception e2) {
                e2.printStackTrace();
                try {
                    this.outputStream.close();
                } catch (Exception e3) {
                }
            }
        } else {
            PhotoMusicActivity.albumArt = PhotoMusicActivity.decodeScaledBitmap(originalPhotoFile.getPath(), screenWidth);
        }
        // MusicActivity starts on every create, even if saving the photo failed.
        startActivity(new Intent(this, MusicActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 111) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Map<String, Integer> perms = new HashMap<>();
        // Both start as 0 (PERMISSION_GRANTED), so a permission missing from the result counts as
        // granted. grantResults must be at least as long as permissions.
        perms.put("android.permission.WRITE_EXTERNAL_STORAGE", 0);
        perms.put("android.permission.READ_EXTERNAL_STORAGE", 0);
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], Integer.valueOf(grantResults[i]));
        }
        if (perms.get("android.permission.READ_EXTERNAL_STORAGE").intValue() == 0 && perms.get("android.permission.WRITE_EXTERNAL_STORAGE").intValue() == 0) {
            // MusicActivity launches 1000 ms after both permissions are granted.
            new Handler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    MainActivity.this.launchMusicActivity();
                }
            }, 1000L);
        } else if (Build.VERSION.SDK_INT >= 23) {
            Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", 1).show();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
