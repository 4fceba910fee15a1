/*
 * Device and host stand-in, for the start and the tests only: puts songs on the device (media
 * store rows and the media info Robolectric's MediaPlayer plays them with), and does the system's
 * part of starting a service, which Robolectric leaves to its caller.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class Device {
    private static final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();

    /**
     * A fresh device: an empty media store and no running services.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        running.clear();
    }

    public static void addSong(String path, String title, String artist, String album, long albumId, int durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Starts the service that the app last asked to start, if any, as the system would: creates it
     * the first time, runs onStartCommand, and lists it among the running services.
     */
    public static <T extends Service> ServiceController<T> startRequestedService(Class<T> serviceClass,
            ServiceController<T> controller) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return controller;
        }
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass, intent).create();
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, serviceClass);
            running.add(info);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        }
        // Every start here passes flags 0 and start id 1, unlike Android, which gives each start
        // request a new, rising start id.
        return controller.withIntent(intent).startCommand(0, 1);
    }

    /**
     * Destroys the service if the app asked to stop it, as the system would, and takes it off the
     * running services; returns null then.
     */
    public static <T extends Service> ServiceController<T> stopRequestedService(ServiceController<T> controller) {
        Application app = RuntimeEnvironment.getApplication();
        if (controller == null || shadowOf(app).getNextStoppedService() == null) {
            return controller;
        }
        controller.destroy();
        // Empties the whole list and takes any pending stop as this service's, unlike Android,
        // which drops only the stopped service from the running services.
        running.clear();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        return null;
    }
}
