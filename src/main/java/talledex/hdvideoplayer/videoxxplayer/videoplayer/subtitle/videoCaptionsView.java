/*
 * A text view that shows subtitles by polling an attached MediaPlayer. Once the view is attached
 * to a window it schedules itself. Each run scans the cues map, which is ordered by start time,
 * for the cue covering the current playback position, renders that cue's HTML text, and schedules
 * itself again until the view is detached.
 */
package talledex.hdvideoplayer.videoxxplayer.videoplayer.subtitle;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class videoCaptionsView extends AppCompatTextView implements Runnable {
	public MediaPlayer mediaPlayer;
	/**
	 * Keyed by cue start time in milliseconds. The TreeMap iterates in ascending start order,
	 * which the early exit in run relies on.
	 */
	public TreeMap<Long, Line> cues;

	public videoCaptionsView(Context context) {
		super(context);
	}

	public videoCaptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public videoCaptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first poll waits 300 ms, and later polls run every 50 ms.
		postDelayed(this,300);
		setShadowLayer(6.0f, 6.0f, 6.0f, 0xFF000000);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the callback ends the polling loop, which would otherwise keep rescheduling
		// itself after detach.
		removeCallbacks(this);
	}

	@Override
	public void run() {
		if(mediaPlayer != null && cues != null){
			int current = mediaPlayer.getCurrentPosition() / 1000;

			String thisLine = "";
			Iterator<Map.Entry<Long, Line>> it = cues.entrySet().iterator();

			long currentMilliSeconds = mediaPlayer.getCurrentPosition();
			// Example: at 5000 ms with cues starting at 1000 (ending 3000) and 4000 (ending 6000),
			// the first has ended and the second matches, and a cue starting at 7000 stops the
			// loop. When cues overlap, the later-starting match wins.
			while(it.hasNext()){
				Map.Entry<Long, Line> entry = it.next();
				if(currentMilliSeconds < entry.getKey()){// (early exit)
					break;
				}
				if(currentMilliSeconds < entry.getValue().endTime){
					thisLine = entry.getValue().text;
				}
			}
			// When no cue covers the position, thisLine stays empty and the shown text is cleared.
			setText(Html.fromHtml(thisLine+""));
		}
		// This is rescheduled even when the player or the cues are unset, so captions start
		// showing as soon as both are assigned.
		postDelayed(this, 50);
	}

	public void setPlayer(MediaPlayer mediaPlayer){
		this.mediaPlayer = mediaPlayer;
	}

	public static class Line{
		public long endTime;
		public String text;
	}

	public interface CaptionsViewLoadListener{

	}

	public void setCaptionsViewLoadListener(CaptionsViewLoadListener captionsViewLoadListener) {

	}
}
