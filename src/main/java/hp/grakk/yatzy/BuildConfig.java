package hp.grakk.yatzy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
