package mallstub;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: the SMS service, which can't be had here. A code is a random
 * 6-digit number kept per phone and written to standard output instead of being sent; a test in
 * the same JVM reads it with lastCode. A code is good for one use.
 */
public final class Sms {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();

    public synchronized String send(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** The code last sent to the phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True if the code is the one sent to the phone; it is then used up. */
    public synchronized boolean use(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }
}
