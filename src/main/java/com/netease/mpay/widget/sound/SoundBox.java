/*
 * Plays short UI sounds through a single SoundPool held by a lazily created singleton. init stores
 * the context and its own AssetManager, then loads click.mp3 (id 1) and alert.mp3 (id 2) from the
 * mpay_sounds asset folder. It tries the skin manager's AssetManager first and falls back to the
 * context's own assets. SoundPool loads run asynchronously, and its completion listener marks each
 * resource as loaded. playSound stays silent until that flag is set and GlobalState.displayScale
 * lies in (0, 1]. loadSounds does nothing until init has supplied a context.
 */
package com.netease.mpay.widget.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.netease.mpay.GlobalState;
import com.netease.mpay.Logger;
import com.netease.mpay.skin.SkinManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundBox {

    private static volatile SoundBox instance;

    private Context context;
    private AssetManager assets;
    private SoundPool soundPool;
    /**
     * Keyed by the fixed sound type (1 or 2); the map below holds the same resources keyed by
     * SoundPool's sample id, so the load callback can find them.
     */
    private Map<Integer, SoundResource> soundsById = new HashMap<Integer, SoundResource>();
    private Map<Integer, SoundResource> soundsByLoadId = new HashMap<Integer, SoundResource>();

    // 已经加载资产的AssetManager hashCode
    private int loadedManagerHash = -1;

    private SoundBox() {
    }

    private boolean isValidVolume(float volume) {
        // The range excludes 0 and includes 1: 0 and 1.5 are rejected, while 0.5 and 1.0 are
        // accepted.
        return volume <= 1 && volume > 0;
    }

    private boolean loadSoundsFrom(AssetManager assetManager) {
        String errMsg = "";

        if (hasValidVolume()) {
            try {
                // If loading from the skin AssetManager fails, the context's own assets are tried;
                // that attempt releases whatever the first one partly loaded.
                if (!loadAllSounds(assetManager)) {
                    return loadAllSounds(assets);
                }
                return true;
            } catch (Exception e) {
                errMsg = "SoundBox: Could not load sound, reason: " + e.getMessage();
            }
        } else {
            errMsg = "SoundBox: Could not load sound, reason: play sound not open";
        }
        Logger.log(errMsg);
        return false;
    }

    private boolean loadSound(AssetManager assets, int soundId, String soundName) {
        // For "click.mp3" this gives the asset path "mpay_sounds/click.mp3".
        String soundFilePath = "mpay_sounds" + "/" + soundName;
        try {
            SoundResource resource = new SoundResource(soundFilePath);
            AssetFileDescriptor afd = assets.openFd(resource.getPath());
            // The returned sample id is not yet playable; the load-complete listener sets the
            // loaded flag once decoding succeeds.
            int loadId = soundPool.load(afd, 1);
            resource.setLoadId(loadId);
            Logger.log("SoundBox: load " + soundName + " from " + assets + " succeed!");
            soundsById.put(soundId, resource);
            soundsByLoadId.put(loadId, resource);
            return true;
        } catch (IOException e) {
            Logger.log("SoundBox: load " + soundName + " from " + assets + " failed!");
        } catch (Exception e) {
            Logger.log(e);
        }
        return false;
    }

    private boolean loadAllSounds(AssetManager assets) {
        boolean success = false;
        if (assets == null) {
            return success;
        } else if (assets.hashCode() == loadedManagerHash) {
            String tag = "";
            if (this.assets != null && this.assets.hashCode() == loadedManagerHash) {
                tag = "(default)";
            }
            Logger.log(
                    "SoundBox: sounds has been loaded in " + Integer.toHexString(loadedManagerHash) + tag
            );
            return true;
        }
        // Any earlier pool and its sound maps are discarded before the new pool is built.
        this.release();

        // The pool plays up to 5 streams at once on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Logger.log(
                        "SoundBoxonLoadComplete soundPool=" + (soundPool == SoundBox.this.soundPool)
                                + ", sampleId=" + sampleId + ", success=" + (status == 0));
                // Callbacks from an older pool, or with a non-zero status, are ignored, so those
                // resources stay unplayable.
                if (soundPool == SoundBox.this.soundPool && status == 0) {
                    SoundResource resource = soundsByLoadId.get(sampleId);
                    if (resource != null) {
                        resource.setLoaded(true);
                    }
                }
            }
        });

        // alert.mp3 is attempted only if click.mp3 loaded.
        if (loadSound(assets, 1, "click.mp3")) {
            if (loadSound(assets, 2, "alert.mp3")) {
                success = true;
            }
        }
        if (success) {
            // The hash is recorded only when both sounds load; after a partial failure it stays
            // -1, so the next call reloads.
            loadedManagerHash = assets.hashCode();
        }
        return success;
    }

    private boolean hasValidVolume() {
        // GlobalState.displayScale is read here as the volume, and it is read again each time a
        // sound plays.
        float soundVolume = GlobalState.displayScale;
        Logger.log("SoundBox: current soundVolume is " + soundVolume);
        return isValidVolume(soundVolume);
    }

    public static SoundBox getInstance() {
        if (instance == null) {
            synchronized (SoundBox.class) {
                if (instance == null) {
                    instance = new SoundBox();
                }
            }
        }
        return instance;
    }

    private void playClickSound() {
        playSound(1);
    }

    /**
     * 播放音效
     */
    public synchronized void playSound(int soundType) {
        if (soundsById == null) {
            return;
        }

        SoundResource resource = soundsById.get(soundType);
        if (resource == null || !resource.isLoaded()) {
            return;
        }

        // This is SoundPool's sample id, not the sound type passed in.
        Integer soundId = resource.getLoadId();
        if (soundId == null) {
            Logger.log("SoundBox: " + resource.getName() + "'s soundId is null!");
            return;
        }

        float soundVolume = GlobalState.displayScale;
        if (isValidVolume(soundVolume)) {
            // Left and right volume are equal, with priority 1, no looping and normal playback
            // rate.
            soundPool.play(soundId, soundVolume, soundVolume, 1, 0, 1f);
        }
    }

    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }

        Logger.log("SoundBox --------init--------");
        this.context = context;
        assets = context.getAssets();

        // The singleton is the same object, and the monitor is reentrant, so this runs under the
        // lock already held.
        SoundBox.getInstance().loadSounds();
    }

    public synchronized boolean loadSounds() {
        if (context == null) {
            return false;
        }

        Logger.log("SoundBox --------loadSounds--------");
        SkinManager skinManager = SkinManager.getInstance(context);
        // Returns false without loading when the volume is outside (0, 1] or both asset sources
        // fail.
        return loadSoundsFrom(skinManager.getAssetManager());
    }

    public synchronized void release() {
        Logger.log("SoundBox: soundbox release is called");
        if (soundsById != null) {
            soundsById.clear();
        }
        if (soundsByLoadId != null) {
            soundsByLoadId.clear();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Resetting the hash makes the next loadSounds reload even from the same AssetManager.
        loadedManagerHash = -1;
    }

}
