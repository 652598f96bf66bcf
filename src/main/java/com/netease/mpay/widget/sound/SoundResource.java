package com.netease.mpay.widget.sound;

/**
 * Tracks one sound: its asset path, a short name, the SoundPool sample id, and whether decoding
 * has finished, which is set by the load callback.
 */
public class SoundResource {

    private String name;
    private String path;
    /**
     * Stays null until a SoundPool load has returned an id; playSound checks this and skips
     * playback while it is null.
     */
    private Integer loadId;
    private boolean loaded = false;

    public SoundResource(String path) {
        this.path = path;
        String[] splitRes = path.split("/");
        // The name is the last path segment with ".mp3" and ".wav" removed wherever they appear,
        // so "mpay_sounds/click.mp3" gives "click".
        name = splitRes[splitRes.length - 1]
                .replace(".mp3", "")
                .replace(".wav", "");
    }

    public String getPath() {
        return path;
    }

    public void setLoadId(Integer loadId) {
        this.loadId = loadId;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getName() {
        return name;
    }

    public Integer getLoadId() {
        return loadId;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
