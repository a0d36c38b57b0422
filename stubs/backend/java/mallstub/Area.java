package mallstub;

/**
 * Stand-in for the app's backend: one feature area of it (accounts, start-up calls, ...).
 * Each area registers its routes on the router; StubServer lists the areas in one place.
 */
public interface Area {
    void register(Router r, Store s);
}
