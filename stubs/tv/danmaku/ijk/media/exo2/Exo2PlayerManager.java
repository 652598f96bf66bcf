/*
 * Stands in for the GSYVideoPlayer library's ExoPlayer manager (not served): the player manager
 * class the web pages' video player is set to use.
 */
package tv.danmaku.ijk.media.exo2;

/**
 * Empty in this stub, with no methods. The library's Exo2PlayerManager is a full player manager
 * that creates and drives an ExoPlayer.
 */
public class Exo2PlayerManager {
}
