package in.chemist.online.n;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
