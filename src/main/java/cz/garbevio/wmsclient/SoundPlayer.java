/*
 * Plays short audio feedback. The names info, warning and error pick bundled sounds, and any other
 * non-empty text is written to a cache file and played as an RTTTL melody. Each call stops and
 * releases the previous sound first, and the player cleans itself up when playback completes.
 */
package cz.garbevio.wmsclient;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SoundPlayer  {

    /**
     * Static, so a new sound from any SoundPlayer instance stops the one already playing; the temp
     * file, by contrast, belongs to each instance.
     */
    private static MediaPlayer mediaPlayer;
    private File tempFile;
    private Context _context;

    public SoundPlayer(Context context) {
        this._context = context;
    }

    public void Play(String mediaFileName) {
        // Runs first so the previous player is released and its temp file deleted before a new one
        // is created.
        StopPlayer();
        if (mediaFileName != null && !mediaFileName.isEmpty()) {
            // Matching ignores case, so Warning and WARNING pick the same sound.
            switch(mediaFileName.toLowerCase()) {
                case "info":
                    mediaPlayer = MediaPlayer.create(_context, R.raw.info);
                    break;
                case "warning":
                    mediaPlayer = MediaPlayer.create(_context, R.raw.warning);
                    break;
                case "error":
                    mediaPlayer = MediaPlayer.create(_context, R.raw.error);
                    break;
                default:
                    // Anything else is treated as RTTTL melody text
                    try {
                        tempFile = File.createTempFile("rtttl_", ".rtttl", _context.getCacheDir());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Files.write(Paths.get(tempFile.getPath()), mediaFileName.getBytes(StandardCharsets.UTF_8));
                        }
                        // MediaPlayer.create returns null when the file cannot be played, which
                        // leaves nothing to start below.
                        mediaPlayer = MediaPlayer.create(_context, Uri.fromFile(tempFile));
                    } catch (Exception e) {
                        // Any failure just leaves the player null, so the call plays nothing.
                        break;
                    }
            }
        }

        // Null after an empty or null name, because StopPlayer cleared it.
        if (mediaPlayer != null) {
            // Cleanup on completion frees the player and deletes the temp melody file without any
            // further call.
            mediaPlayer.setOnCompletionListener(mp -> StopPlayer());
            mediaPlayer.start();
        }
    }

    public void StopPlayer() {
        if (mediaPlayer != null) {
            // stop is called only while playing; release is called either way.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }
}
