/*
 * Holds, for each of four checks (Java crash, native crash, ANR, block), an on/off flag, an
 * analyzer and a disposer, plus a block threshold, all read through IConfig. Instances come only
 * from the nested Builder: create starts with every check on, one shared DefaultAnalyzer, one
 * shared LogDisposer and a threshold of 500. Each setter overwrites one field of that instance,
 * and build returns it.
 */
package com.netease.epay.brick.rcollect;

public class DefaultConfig implements IConfig {

    /**
     * RuntimeCollectManager reads these flags in both enter and exit, so a check is registered and
     * unregistered only while its flag is true.
     */
    private boolean enableJavaCrashCheck;
    private boolean enableNativeCrashCheck;
    private boolean enableAnrCheck;
    private boolean enableBlockCheck;
    private IAnalyzer javaCrashAnalyzer;
    private IAnalyzer nativeCrashAnalyzer;
    private IAnalyzer anrAnalyzer;
    private IAnalyzer blockAnalyzer;
    private IDisposer javaDisposer;
    private IDisposer nativeDisposer;
    private IDisposer anrDisposer;
    private IDisposer blockDisposer;
    /**
     * RuntimeCollectManager passes this to BlockCheckRegister.setBlockThreshold right after the
     * block register is set up.
     */
    private long blockThreshold;

    @Override
    public boolean isJavaCrashEnable() {
        return enableJavaCrashCheck;
    }

    @Override
    public boolean isNativeCrashEnable() {
        return enableNativeCrashCheck;
    }

    @Override
    public boolean isAnrEnable() {
        return enableAnrCheck;
    }

    @Override
    public boolean isBlockEnable() {
        return enableBlockCheck;
    }

    @Override
    public IAnalyzer getJavaCrashAnalyzer() {
        return javaCrashAnalyzer;
    }

    @Override
    public IAnalyzer getNativeCrashAnalyzer() {
        return nativeCrashAnalyzer;
    }

    @Override
    public IAnalyzer getAnrAnalyzer() {
        return anrAnalyzer;
    }

    @Override
    public IAnalyzer getBlockAnalyzer() {
        return blockAnalyzer;
    }

    @Override
    public IDisposer getJavaCrashDisposer() {
        return javaDisposer;
    }

    @Override
    public IDisposer getNativeCrashDisposer() {
        return nativeDisposer;
    }

    @Override
    public IDisposer getAnrDisposer() {
        return anrDisposer;
    }

    @Override
    public IDisposer getBlockDisposer() {
        return blockDisposer;
    }

    @Override
    public long getBlockThreshold() {
        return blockThreshold;
    }

    public static class Builder {
        /**
         * The one config this builder fills in; setters change it in place and build hands out
         * this same object, so a setter called after build still alters the returned config.
         */
        private DefaultConfig defCfg;

        /**
         * Private so that a builder is obtained only through create, which is what fills defCfg
         * before any setter runs.
         */
        private Builder() {

        }

        public static Builder create() {
            Builder builder = new Builder();

            // These two instances are shared by all four checks, so state the disposer keeps, such
            // as the last found list stored by DefaultDisposer, is shared across them too.
            DefaultAnalyzer analyzer = new DefaultAnalyzer();
            LogDisposer logDisposer = new LogDisposer();

            builder.defCfg = new DefaultConfig();

            builder.defCfg.enableJavaCrashCheck = true;
            builder.defCfg.javaDisposer = logDisposer;
            builder.defCfg.javaCrashAnalyzer = analyzer;

            builder.defCfg.enableNativeCrashCheck = true;
            builder.defCfg.nativeDisposer = logDisposer;
            builder.defCfg.nativeCrashAnalyzer = analyzer;

            builder.defCfg.enableAnrCheck = true;
            builder.defCfg.anrDisposer = logDisposer;
            builder.defCfg.anrAnalyzer = analyzer;

            builder.defCfg.enableBlockCheck = true;
            builder.defCfg.blockDisposer = logDisposer;
            builder.defCfg.blockAnalyzer = analyzer;
            // Default block threshold; blockThreshold() replaces it.
            builder.defCfg.blockThreshold = 500;

            return builder;
        }

        /**
         * Each setter returns this so calls chain, e.g.
         * create().enableAnrCheck(false).blockThreshold(1000).build() gives a config with every
         * check but ANR on and a threshold of 1000.
         */
        public Builder enableJavaCrashCheck(boolean enableJavaCrashCheck) {
            defCfg.enableJavaCrashCheck = enableJavaCrashCheck;
            return this;
        }

        public Builder javaCrashAnalyzer(IAnalyzer javaCrashAnalyzer) {
            defCfg.javaCrashAnalyzer = javaCrashAnalyzer;
            return this;
        }

        public Builder javaDisposer(IDisposer javaDisposer) {
            defCfg.javaDisposer = javaDisposer;
            return this;
        }

        public Builder enableNativeCrashCheck(boolean enableNativeCrashCheck) {
            defCfg.enableNativeCrashCheck = enableNativeCrashCheck;
            return this;
        }

        public Builder nativeCrashAnalyzer(IAnalyzer nativeCrashAnalyzer) {
            defCfg.nativeCrashAnalyzer = nativeCrashAnalyzer;
            return this;
        }

        public Builder nativeDisposer(IDisposer nativeDisposer) {
            defCfg.nativeDisposer = nativeDisposer;
            return this;
        }

        public Builder enableAnrCheck(boolean enableAnxCheck) {
            defCfg.enableAnrCheck = enableAnxCheck;
            return this;
        }

        public Builder anrAnalyzer(IAnalyzer anrAnalyzer) {
            defCfg.anrAnalyzer = anrAnalyzer;
            return this;
        }

        public Builder anrDisposer(IDisposer anrDisposer) {
            defCfg.anrDisposer = anrDisposer;
            return this;
        }

        public Builder enableBlockCheck(boolean enableBlockCheck) {
            defCfg.enableBlockCheck = enableBlockCheck;
            return this;
        }

        public Builder blockAnalyzer(IAnalyzer blockAnalyzer) {
            defCfg.blockAnalyzer = blockAnalyzer;
            return this;
        }

        public Builder blockDisposer(IDisposer blockDisposer) {
            defCfg.blockDisposer = blockDisposer;
            return this;
        }

        public Builder blockThreshold(long blockThreshold) {
            defCfg.blockThreshold = blockThreshold;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so calling build twice yields the
         * same object.
         */
        public IConfig build() {
            return defCfg;
        }
    }
}
