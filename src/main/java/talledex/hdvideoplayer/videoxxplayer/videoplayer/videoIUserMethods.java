/*
 * A marker interface with no methods, so implementing it adds no obligations.
 */
package talledex.hdvideoplayer.videoxxplayer.videoplayer;

public interface videoIUserMethods {
}
