package my.com.daltetra.bingoallstar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
