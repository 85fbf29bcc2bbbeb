package talledex.hdvideoplayer.videoxxplayer.videoservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON: replaced by the real floating player (issue 6)
public class videoFloatingVideoView extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
