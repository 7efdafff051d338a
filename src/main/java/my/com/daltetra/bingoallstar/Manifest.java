package my.com.daltetra.bingoallstar;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Custom permission that restricts delivery of this app's GCM messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="my.com.daltetra.bingoallstar.permission.C2D_MESSAGE";
    }
}
