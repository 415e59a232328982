package logging;

/**
 * Short logging entry used by the base fragments; writes through Logger.
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }
}
