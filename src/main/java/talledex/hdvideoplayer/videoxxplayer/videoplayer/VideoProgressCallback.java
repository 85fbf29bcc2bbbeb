package talledex.hdvideoplayer.videoxxplayer.videoplayer;

/**
 * Receives playback position updates in milliseconds.
 */
public interface VideoProgressCallback
{
    /**
     * Callback to be invoked every time media progress changes.
     * @param progress the current progress in milliseconds that has elapsed since the media started.
     * @param duration the total duration in milliseconds of the media.
     */
    void onProgressChanged(int progress, int duration);
}
