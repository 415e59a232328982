package playback;

/**
 * Plays an audio file from local storage.
 */
public interface AudioPlayer {

    void play(String path);
}
