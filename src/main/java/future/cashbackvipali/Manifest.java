package future.cashbackvipali;

/**
 * Wrapper class for the AndroidManifest.xml
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "future.cashbackvipali.permission.C2D_MESSAGE";
    }
}
